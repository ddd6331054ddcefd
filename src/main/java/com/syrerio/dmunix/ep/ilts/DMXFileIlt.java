/*
 * Exposes file attributes as managed instances. enumerateInstances reads a list of paths from the
 * FileList or UserFiles parameter and passes it to the DMXFile provider. It returns one object
 * identity, keyed by a pathName property, for each path the provider reports. getProperty and
 * getMultipleProperties read that pathName back from an identity and send each requested property
 * name through doGet, which maps it to one provider getter and renders numbers as decimal strings.
 * The provider holds the data from its last getFiles call, so property reads on this instance
 * depend on an earlier enumerateInstances whose list included the file.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXFile;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.Enumeration;
import java.util.Vector;

public class DMXFileIlt implements ILTInterface {
 
    // Save DMXFileIlt Component name for trace logging
    private static final String LOG_COMPONENT = "DMXFileIlt"; 
    
    // Data Provider
    private DMXFile dmxFile;
    
    // Handle to trace instance
    private Trace trace;
    
    public DMXFileIlt()
    {
      // One provider per instance, so the file data loaded by enumerateInstances is the same data
      // that later property reads on this object see.
      dmxFile = new DMXFile();
      trace = Trace.getTraceInstance();
    }
    
    public void create(M12ObjectIdentity objectId, String nameSpace, ParameterSet params) throws M12Exception {

    }

    public void destroy(M12ObjectIdentity objectId, String nameSpace, ParameterSet params) throws M12Exception {
                
    }

    /**
     * Returns an empty enumeration when neither parameter is present. Otherwise the result has one
     * entry per name the provider returns, in the order of the provider's array rather than the
     * order of the request.
     */
    public Enumeration enumerateInstances(M12ClassPath classPath, String nameSpace, ParameterSet params) throws M12Exception {
        
        StringBuffer temp = new StringBuffer();
        String[] fileList = null;
        Vector fileObjList = new Vector();
        final String METHOD_NAME = "enumerateInstances";
        Object[] args = { classPath, nameSpace, params };
        trace.entry(2, LOG_COMPONENT, METHOD_NAME, args);
                      
        Vector listUserFilesVector = null;
        params.parametersNames();
        
        // check to see if there is a list of files to collect 
        listUserFilesVector = (Vector)params.getParam("FileList");
        // FileList takes precedence, and UserFiles is read only when FileList is absent. Whichever
        // is used must be a Vector of Strings, or the casts throw ClassCastException.
        if (listUserFilesVector == null)
            listUserFilesVector = (Vector)params.getParam("UserFiles");
        
        // An empty Vector still takes this branch, so the provider is called with a zero-length
        // array.
        if (listUserFilesVector != null ) {
            fileList = new String[listUserFilesVector.size()];
            for (int x = 0; x < listUserFilesVector.size(); x++) {
                fileList[x] = (String)listUserFilesVector.elementAt(x);
                temp.append(fileList[x]);
                temp.append(" ");
            }
            trace.log(3, LOG_COMPONENT, METHOD_NAME, "User-specified files to collect: " + temp.toString());
        }
        else {
            trace.log(1, LOG_COMPONENT, METHOD_NAME, "No files were specified in the FileList parameter.");
            trace.exit(2, LOG_COMPONENT, METHOD_NAME, "Enumeration of size " + fileObjList.size());
            return fileObjList.elements();
        }
        
        // Get jni FileList data
        String[] fileNames = dmxFile.getFiles(fileList);
            
        if (fileNames != null) {
                
            for (int i = 0; i < fileNames.length; i++) {

                M12PropertySet fileDataPropSet = new M12PropertySet();
            
                fileDataPropSet.setProperty("pathName", fileNames[i]); 
               
                // Each identity has a single element whose property set holds only pathName.
                // getProperty and getMultipleProperties rely on this shape by reading element [0]
                // and its pathName.
                M12IdentityElement fileDataIdObj = new M12IdentityElement(classPath.getClassName(), classPath.getNameSpace(), fileDataPropSet);
                M12IdentityElement[] fileDataIdObjArray = {fileDataIdObj};
                M12ObjectIdentity fileDataObjIdObj = new M12ObjectIdentity(fileDataIdObjArray);
                fileObjList.add(fileDataObjIdObj);             
            }
        }
        else {
            trace.log(1, LOG_COMPONENT, METHOD_NAME, "No files were returned from the data provider.");
        }
         
        trace.exit(2, LOG_COMPONENT, METHOD_NAME, "Enumeration of size " + fileObjList.size());
    
        return fileObjList.elements();
    }

    public String invokeMethod(M12ClassPath classPath, String methodName, String nameSpace, ParameterSet inParams, ParameterSet outParams,
            ParameterSet params) throws M12Exception {
        return null;
    }

    public String invokeMethod(M12ObjectIdentity objectId, String methodName, String nameSpace, ParameterSet inParams, ParameterSet outParams,
            ParameterSet params) throws M12Exception {
        return null;
    }

    public String setProperty(M12ObjectIdentity objectId, String propertyName, String nameSpace, String propertyValue, ParameterSet params) throws M12Exception {
        return null;
    }

    /**
     * The value comes from provider data loaded by the last enumerateInstances on this instance. A
     * file outside that list yields "-1" for numeric properties and an empty string for owner,
     * group and mode.
     */
    public String getProperty(M12ObjectIdentity objectId, String propertyName, String nameSpace, ParameterSet params) throws M12Exception {
        String value = null;
        
        
        final String METHOD_NAME = "getProperty";
        Object[] args = { objectId, propertyName, nameSpace, params };
        trace.entry(2, LOG_COMPONENT, METHOD_NAME, args);
           
        // The pathName key identifies the file in the data provider
        M12PropertySet keyPropSet = objectId.getScopingPath()[0].getIdentity();
        String fName = keyPropSet.getProperty("pathName");
        
        trace.log(3, LOG_COMPONENT, METHOD_NAME, "[key]pathName = " + fName);

        // doGet throws for unknown property names, and a provider read before any enumeration
        // fails on the provider's unset map. Both are caught here, logged and rethrown as
        // M12Exception.
        try {
            value = doGet(fName, propertyName);
        }
        catch (Exception e) {
            trace.exception(LOG_COMPONENT, METHOD_NAME, e);
            throw new M12Exception(e);
        }
        
        trace.exit(2, LOG_COMPONENT, METHOD_NAME, value);
        
        return value;
    }

    /**
     * Fails as a whole: one unknown name aborts the loop, and no partial set is returned. An empty
     * Vector of names gives an empty property set.
     */
    public M12PropertySet getMultipleProperties(M12ObjectIdentity objectId, Vector propertyNames, String nameSpace, ParameterSet params) throws M12Exception {
        
        M12PropertySet outPropertySet = new M12PropertySet();
        
        final String METHOD_NAME = "getMultipleProperties";
        Object[] args = { objectId, propertyNames, nameSpace, params};
        trace.entry(2, LOG_COMPONENT, METHOD_NAME, args);
        
        // The pathName key identifies the file in the data provider
        M12PropertySet keyPropSet = objectId.getScopingPath()[0].getIdentity();
        String fName = keyPropSet.getProperty("pathName");
        
        trace.log(3, LOG_COMPONENT, METHOD_NAME, "[key]pathName = " + fName);
               
        try {
        
            M12PropertySet propsSet = new M12PropertySet();
            
            for (int i = 0; i < propertyNames.size(); i++) {
                String propertyName = (String)propertyNames.elementAt(i);
                propsSet.setProperty(propertyName, doGet(fName, propertyName));                
            }    
            
            outPropertySet = propsSet;   
        } 
        catch (Exception e) {
            trace.exception(LOG_COMPONENT, METHOD_NAME, e);
            throw new M12Exception(e);
        }
        
        // The dump string is built only for this exit trace.
        trace.exit(2, LOG_COMPONENT, METHOD_NAME, dump(outPropertySet));
        
        return outPropertySet;           
    }

    /**
     * Maps a property name to one provider getter by exact, case-sensitive match. Numeric results
     * become decimal text: a size of 2048 gives "2048", and a missing file's size of -1 gives
     * "-1".
     */
    private String doGet (String fName, String propertyName) throws Exception {
        
        String value = null;
        
        final String METHOD_NAME = "doGet";
        Object[] args = { propertyName };
        trace.entry(2, LOG_COMPONENT, METHOD_NAME, args);
                   
        if (propertyName.equals("owner"))
            value = dmxFile.getOwner(fName);
        else if (propertyName.equals("group"))
            value = dmxFile.getGroup(fName);
        else if (propertyName.equals("mode"))
            value = dmxFile.getMode(fName);         
        else if (propertyName.equals("numMode"))
            value = new Integer(dmxFile.getNumMode(fName)).toString();           
        else if (propertyName.equals("size"))
            value = new Long(dmxFile.getSize(fName)).toString();           
        else if (propertyName.equals("accessTime"))
            value = new Long(dmxFile.getAccessTime(fName)).toString();          
        else if (propertyName.equals("modificationTime"))
            value = new Long(dmxFile.getModificationTime(fName)).toString();           
        else if (propertyName.equals("changeTime"))
            value = new Long(dmxFile.getChangeTime(fName)).toString();
        else if (propertyName.equals("crc32"))
            value = new Long(dmxFile.getCRC32(fName)).toString();
        else 
            throw new Exception(propertyName + ": unknown property");
        
        trace.exit(2, LOG_COMPONENT, METHOD_NAME, value);
        
        return value;
    }
    
    /**
     * Renders each pair as "key = value " in the set's enumeration order. For example, owner root
     * and size 10 give "owner = root size = 10 ".
     */
    private String dump(M12PropertySet propertySet) {
 
        Enumeration keys = propertySet.propertyNames();
        StringBuffer buffer = new StringBuffer();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = propertySet.getProperty(key);
            buffer.append(key + " = " + value + " ");
        }
        return buffer.toString();
    }   
}
