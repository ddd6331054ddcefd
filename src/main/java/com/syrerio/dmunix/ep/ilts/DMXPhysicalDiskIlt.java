/*
 * Serves per-disk performance metrics for the DMX_PhysicalDisk class through the ILTInterface
 * callbacks, taking its numbers from the native DMXPhysicalDisk provider. enumerateInstances is
 * the only method that samples data: it has the provider refresh, lists the current disks, drops
 * cached entries for disks no longer reported, and stores a fresh snapshot per disk in
 * diskDataStore. getProperty and getMultipleProperties read the PhysicalDisk key from the object
 * identity and format cached values through doGet. They therefore return figures from the most
 * recent enumeration, and a disk that was never enumerated has no cached data. The set, invoke,
 * create and destroy callbacks do nothing.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXPhysicalDisk;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Ilt class handles instrumenting the following attributes of DMX_PhysicalDisk:
 *
 *            DiskReadsSec
 *            DiskReadBytesSec
 *            DiskWritesSec
 *            DiskWriteBytesSec
 *            DiskXfersSec
 *            DiskBytesSec
 *            PercentDiskTime
 *            PercentDiskReadTime
 *            PercentDiskWriteTime
 *            AvgDiskBytesXfer
 *            AvgDiskSecXfer
 */


public class DMXPhysicalDiskIlt implements ILTInterface {

    /**
     * Component tag passed to every trace call in this class.
     */
    private static final String logComponent= "DMXPhysicalDiskIlt";

    /**
     * Maps a disk name (String) to its PhysicalDiskData snapshot; written only by
     * enumerateInstances and read only by doGet, so its contents change only when instances are
     * enumerated.
     */
    private Hashtable  diskDataStore = new Hashtable();
    private Trace      trace = Trace.getTraceInstance();


    /**
     * One snapshot of the eleven metrics for one disk, filled by getPhysicalDiskData; each field
     * corresponds to exactly one property name that doGet accepts.
     */
    private class PhysicalDiskData {
        float diskReadsSec;
        float diskWritesSec;
        float diskXfersSec;
        float avgDiskBytesXfer;
        float avgDiskSecXfer;
        float percentDiskTime;
        float percentDiskReadTime;
        float percentDiskWriteTime;
        float diskBytesSec;
        float diskReadBytesSec;
        float diskWriteBytesSec;
    }


    /**
     * Create a DMXPhysicalDiskIlt.
     */

    public DMXPhysicalDiskIlt() {
        final String mth= "DMXPhysicalDiskIlt()"; // method name

        trace.entry(2, logComponent, mth);
        trace.exit(2, logComponent, mth);
    }



    /**
     * Retrieve the value of the property defined by propertyName.
     *
     * @return the value for the property
     */
    
    public String getProperty(M12ObjectIdentity objectName, String propertyName, String nameSpace, ParameterSet inParams)
      throws M12Exception {
           
        final String mth= "getProperty()"; // method name
        Object inObj[]= { objectName, propertyName,
                          nameSpace, inParams };
        trace.entry(2, logComponent, mth, inObj);

        String returnValue = null;




        // Any failure in the block is traced and rethrown wrapped in M12Exception. This includes
        // an empty scoping path, a disk with no cached data, or an unknown property name.
        try {
            
            // Only the first scoping element is consulted; its PhysicalDisk property is the same
            // key enumerateInstances puts into each identity it builds.
            M12IdentityElement scopingPath[]= objectName.getScopingPath();
            M12IdentityElement element= scopingPath[0];
            M12PropertySet propSet= element.getIdentity();

            String key = propSet.getProperty("PhysicalDisk");

            // Reads the cached snapshot only; no new sample is taken from the provider here.
            returnValue = doGet(key, propertyName);

            trace.log(3, logComponent, mth,
                      "[key] physicalDisk = " + key);

            // Exit is traced only on success; the failure path records trace.exception instead.
            trace.exit(2, logComponent, mth, returnValue);
        }
        catch (Exception e) {
            trace.exception(logComponent, mth, e);
            throw new M12Exception(e);
        }

        return returnValue;
    }



    
    /**
     * Retrieve the values of the multiple properties defined 
     * by propertyNames.
     *
     * @return M12PropertySet. The name/value pairs of all of the properties.
     */

    public M12PropertySet getMultipleProperties(M12ObjectIdentity objectName,
                                                Vector propertyNames,
                                                String nameSpace,
                                                ParameterSet inParams) 
      throws M12Exception {

        final String mth= "getMultipleProperties()"; // method name
        Object inObj[]= { objectName, propertyNames,
                          nameSpace, inParams };
        trace.entry(2, logComponent, mth, inObj);

        M12PropertySet returnValue = null;

        try {
            
            M12IdentityElement scopingPath[]= objectName.getScopingPath();
            M12IdentityElement element= scopingPath[0];
            M12PropertySet propSet= element.getIdentity();

            String key = propSet.getProperty("PhysicalDisk");

            returnValue = new M12PropertySet();

            trace.log(3, logComponent, mth,
                      "[key]physicalDisk = " + key);

            // Each requested name costs one doGet lookup. A single unknown name aborts the whole
            // call with M12Exception, so no partial set is returned.
            for (int i=0; i < propertyNames.size(); i++) {
                String propertyName = (String)propertyNames.elementAt(i);
                returnValue.setProperty(propertyName, doGet(key, propertyName));
            }

            // dump turns the result into a readable string only for the trace record.
            trace.exit(2, logComponent, mth, dump(returnValue));
        }
        catch (Exception e) {
            trace.exception(logComponent, mth, e);
            throw new M12Exception(e);
        }

        return returnValue;
    }

    

    /**
     * Enumerate all of the instances for the class
     */

    public Enumeration enumerateInstances(M12ClassPath classPath,
                                          String nameSpace,
                                          ParameterSet inParams) 
      throws M12Exception {
        
        final String mth= "enumerateInstances()"; // method name
        Object inObj[]= { classPath, nameSpace,
                          inParams };
        trace.entry(2, logComponent, mth, inObj);
            
        // Holds the cache's key enumeration during pruning; the method's result is built
        // separately from objectNames.
        Enumeration e = null; 
        Vector objectNames = new Vector();

        // get a list of all the physical disks

        DMXPhysicalDisk.fetchDiskInfo();
        // fetchDiskInfo is called first so that the disk list and the per-disk getters used below
        // read a fresh sample.
        String diskNames[] = DMXPhysicalDisk.getPhysicalDisks();
        
        // With no disk list the method returns null rather than an empty enumeration, and the
        // cache is left as it was.
        if (diskNames == null) {
            trace.log(0, logComponent, mth, "No physical disks found!");
            trace.exit(2, logComponent, mth, "null");
            return null;
        }


        e = diskDataStore.keys();


        if (e != null) {

            // An empty cache has nothing to prune, so the key list is built only when entries
            // exist.
            if (e.hasMoreElements()) { //  diskDataStore is non-empty

                // Current disk names gathered into a Vector so membership can be tested with
                // contains, a linear scan per cached key.
                Vector keyList = new Vector();
                
                // build a list of KEYS from the current disk names

                for(int i=0; i < diskNames.length; i++)
                    keyList.addElement(diskNames[i]);
                    
                // drop stored data of disks that are gone
                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();

                    // Example: the cache holds diskA and diskB but the provider now reports only
                    // diskA, so diskB's entry is removed and later lookups for it fail.
                    if (! keyList.contains(name))
                        diskDataStore.remove(name);
              
                }

            }

        }


        // Add the current list of disk names to the list

        PhysicalDiskData data;
        for(int i=0; i < diskNames.length; i++) {
            String key = diskNames[i];

            // A fresh snapshot is read for every listed disk on each enumeration, whether or not
            // the disk is already cached.
            data = getPhysicalDiskData(key);
         
            M12PropertySet newSet = new M12PropertySet();          
          
            // The identity carries only the PhysicalDisk key, which getProperty and
            // getMultipleProperties later read back from scopingPath[0].
            newSet.setProperty("PhysicalDisk",key);
          
            M12IdentityElement iElement = new M12IdentityElement(
                classPath.getClassName(),
                classPath.getNameSpace(),
                newSet);
          
            objectNames.add(new M12ObjectIdentity(
              new M12IdentityElement[] {iElement}));

            // A known disk keeps its existing map entry and has all eleven fields overwritten from
            // the new snapshot, which leaves it holding the same values a replacement would.
            if(diskDataStore.containsKey(key)) {
                PhysicalDiskData oldDiskData = (PhysicalDiskData) diskDataStore.get(key);
              
                oldDiskData.diskXfersSec       = data.diskXfersSec;
                oldDiskData.diskWritesSec      = data.diskWritesSec;
                oldDiskData.diskReadsSec       = data.diskReadsSec;
                oldDiskData.diskReadBytesSec   = data.diskReadBytesSec;
                oldDiskData.diskWriteBytesSec  = data.diskWriteBytesSec;
                oldDiskData.diskBytesSec       = data.diskBytesSec;
                oldDiskData.percentDiskTime      = data.percentDiskTime;
                oldDiskData.percentDiskReadTime  = data.percentDiskReadTime;
                oldDiskData.percentDiskWriteTime = data.percentDiskWriteTime;

                oldDiskData.avgDiskBytesXfer     = data.avgDiskBytesXfer;
                oldDiskData.avgDiskSecXfer       = data.avgDiskSecXfer;
            
            }
            else {
                // A disk seen for the first time stores the new snapshot object directly.
                diskDataStore.put(key, data);
            
            }
                
        }


        trace.exit(2, logComponent, mth, "Enumeration of size " + objectNames.size());
        // One identity per disk name, in the order the provider returned them.
        return objectNames.elements();

    } // enumerateInstances


    /**
     * Set the value of the property defined by propertyName.
     *
     * @return null
     */
    
    public String setProperty(M12ObjectIdentity objectName, 
                              String propertyName, 
                              String nameSpace, 
                              String propertyValue, 
                              ParameterSet inParams)
      throws M12Exception {

        // Ignores all arguments; no property can be written through this class.
        return null;
    }

    
    
    
    /**
     * Perform method invocations against class extrinsic methods
     *
     * @return null
     */
    
    public String invokeMethod(M12ClassPath classPath,
                               String extrinsicMethodName,
                               String nameSpace,
                               ParameterSet inParams,
                               ParameterSet outParams,
                               ParameterSet ruleset) 
      throws M12Exception {

        // Does nothing and returns null for any class-level method name.
        return null;
    }

    

    
    /**
     * Perform method invocations against extrinsic methods
     *
     * @return null
     */
    
    public String invokeMethod(M12ObjectIdentity objectName,
                               String extrinsicMethodName,
                               String nameSpace,
                               ParameterSet inParams,
                               ParameterSet outParams,
                               ParameterSet ruleset) 
      throws M12Exception {

        // Does nothing and returns null for any instance-level method name.
        return null;
    }


    

    /**
     * Create an object instance.
     */
    
    public void create(M12ObjectIdentity objectName, 
                       String nameSpace,
                       ParameterSet ruleset)
      throws M12Exception {
    }
    
    
    
    
    /**
     * Remove an object instance.
     */
    
    public void destroy(M12ObjectIdentity objectName, 
                        String nameSpace, 
                        ParameterSet ruleset)
      throws M12Exception {
    }


    /**
     * Reads all eleven metrics for one disk from the provider. It is called only from
     * enumerateInstances after fetchDiskInfo, so the values come from that sample.
     */
    private PhysicalDiskData getPhysicalDiskData(String diskName) {
        final String mth= "PhysicalDiskData getPhysicalDiskData(String diskName)"; // method name
        Object inObj[]= { diskName };
        trace.entry(2, logComponent, mth, inObj);

        // A new object on every call; enumerateInstances decides whether to keep it or copy its
        // fields into the cached one.
        PhysicalDiskData data = new PhysicalDiskData();

        data.diskXfersSec      = DMXPhysicalDisk.getNumDiskXfersSec(diskName);
        data.diskReadsSec      = DMXPhysicalDisk.getNumDiskReadsSec(diskName);
        data.diskWritesSec     = DMXPhysicalDisk.getNumDiskWritesSec(diskName);
        data.diskReadBytesSec  = DMXPhysicalDisk.getDiskReadBytesSec(diskName);
        data.diskWriteBytesSec = DMXPhysicalDisk.getDiskWriteBytesSec(diskName);
        data.diskBytesSec      = DMXPhysicalDisk.getDiskTotalBytesSec(diskName);

        data.percentDiskTime      = DMXPhysicalDisk.getPercentDiskTime(diskName);
        data.percentDiskReadTime  = DMXPhysicalDisk.getPercentDiskReadTime(diskName);
        data.percentDiskWriteTime = DMXPhysicalDisk.getPercentDiskWriteTime(diskName);

        data.avgDiskBytesXfer = DMXPhysicalDisk.getAvgDiskBytesXfer(diskName);
        data.avgDiskSecXfer   = DMXPhysicalDisk.getAvgDiskSecXfer(diskName);

        trace.exit(2, logComponent, mth, data);
        return data;
    }


    private String doGet(String key, String propertyName)
      throws Exception {


        final String mth= "doGet(String propertyName)"; // method name
        Object inObj[]= { propertyName };
        trace.entry(2, logComponent, mth, inObj);

        String returnValue = null;

        // data is null when the key was never enumerated or has been pruned. Any matched property
        // then dereferences null, and the caller wraps the resulting NullPointerException in
        // M12Exception.
        PhysicalDiskData data = (PhysicalDiskData) diskDataStore.get(key);

        // Names are compared exactly and case-sensitively. A matched float is formatted with
        // String.valueOf, e.g. 12.5f becomes "12.5".
        if (propertyName.equals("AvgDiskSecXfer")) {

            returnValue = String.valueOf(data.avgDiskSecXfer);
            
        } 
        else if (propertyName.equals("AvgDiskBytesXfer")) {

            returnValue = String.valueOf(data.avgDiskBytesXfer);
            
        }
        else if (propertyName.equals("PercentDiskTime")) {

            returnValue = String.valueOf(data.percentDiskTime);
            
        }
        else if (propertyName.equals("PercentDiskReadTime")) {

            returnValue = String.valueOf(data.percentDiskReadTime);
            
        }
        else if (propertyName.equals("PercentDiskWriteTime")) {

            returnValue = String.valueOf(data.percentDiskWriteTime);
            
        }
        else if (propertyName.equals("DiskReadsSec")) {

            returnValue = String.valueOf(data.diskReadsSec);
            
        }

        else if (propertyName.equals("DiskWritesSec")) {

            returnValue = String.valueOf(data.diskWritesSec);
            
        }
        else if (propertyName.equals("DiskXfersSec")) {

            returnValue = String.valueOf(data.diskXfersSec);
            
        }
        else if (propertyName.equals("DiskReadBytesSec")) {

            returnValue = String.valueOf(data.diskReadBytesSec);
            
        }
        else if (propertyName.equals("DiskWriteBytesSec")) {

            returnValue = String.valueOf(data.diskWriteBytesSec);
            
        }
        else if (propertyName.equals("DiskBytesSec")) {

            returnValue = String.valueOf(data.diskBytesSec);
            
        }
        else
            throw new Exception(propertyName + ": unknown property ");
        
        trace.exit(2, logComponent, mth, returnValue);
        return returnValue;
    }

    /**
     * Builds "name = value " for each property in the set's enumeration order, leaving a trailing
     * space; used only for trace output.
     */
    private String dump(M12PropertySet ps){
        Enumeration names = ps.propertyNames();
        StringBuffer buf = new StringBuffer();
        while(names.hasMoreElements()){
            String name = (String)names.nextElement();
            String val = ps.getProperty(name);
            buf.append(name).append(" = ").append(val).append(" ");
        }
        return buf.toString();
    }
}
