/*
 * Reads size, owner and date metrics for objects named by file path, and lists identities for a
 * caller-supplied set of those names, passing the metric lookups to the native methods of
 * DM4Object. enumerateInstances turns each name in the "Objects" parameter into a single-element
 * identity whose "objectName" property holds the name. getProperty reads that property back from
 * the first scoping element, checks that the path exists, then picks a metric by property name.
 * The other interface operations return null or do nothing. Both working methods trace entry and
 * exit and rethrow any failure as M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4Object;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class DM4ObjectIlt implements ILTInterface {
    private static final String logComponent = "DM4ObjectIlt";

    /**
     * The native methods are static, so calls made through this field resolve to the class itself
     * and the instance holds no state.
     */
    private DM4Object dm4Object = new DM4Object();
    private Trace trace = Trace.getTraceInstance();


    /**
     * Gets the value of a property identified by the parameter propertyName
     */
    public String getProperty( M12ObjectIdentity objectIdentity, String propertyName, String className, ParameterSet parameterSet) throws M12Exception {
        String methodName = "getProperty()";
        Object[] parms = {objectIdentity, propertyName, className, parameterSet};
        trace.entry(2, logComponent, methodName, parms);
        String value = null;
        
        try {
            // Reads the name that enumerateInstances stored; an empty scoping path or a missing
            // property fails here and is rethrown below as M12Exception.
            String objectName = objectIdentity.getScopingPath()[0].getIdentity().getProperty("objectName");
            File f = new File(objectName);
            // Existence is checked through java.io.File before any native call is made.
            if (f.exists()){
                if ( propertyName.equals("objectSize")) {
                    value = String.valueOf(dm4Object.getObjectSize(objectName));
                }
                else if ( propertyName.equals("objectOwner")) {
                    value = dm4Object.getObjectOwner(objectName);
                }
                else if ( propertyName.equals("lastChangedDate")) {
                    value = dm4Object.getLastChangedDate(objectName);
                }
                else if ( propertyName.equals("lastUsedDate")) {
                    value = dm4Object.getLastUsedDate(objectName);
                }
                else
                    throw new Exception("Unknown property name parameter");
            } else if ( propertyName.equals("objectSize")) {
                value = String.valueOf(-1);
            }
            else {
                value = "File Not Found!";
            }
         } catch (Exception e) {
             // The property name is added to the traced method name so the failing lookup can be
             // identified in the trace.
             trace.exception(logComponent, methodName + "(" + propertyName + ")", e);
             throw new M12Exception(e);
         }

        trace.exit(2, logComponent, methodName, value);
        return value;
    }

     /**
       * Not supported; always returns null.
       */
    public M12PropertySet getMultipleProperties( M12ObjectIdentity objectIdentity, Vector propertyNames, String className, ParameterSet parameterSet) throws M12Exception {
        return null;
    }

    /**
       * Not supported; always returns null.
       */
    public String  setProperty( M12ObjectIdentity objectIdentity, String propertyName, String className, String value, ParameterSet parameterSet) throws M12Exception {
        return null;
    }

    /**
       * Not supported; always returns null.
       */
    public String invokeMethod( M12ClassPath objectPath, String methodName, String className, ParameterSet inParameters, ParameterSet outParameters, ParameterSet parameterSet) throws M12Exception {
        return null;
    }

    /**
       * Not supported; always returns null.
       */
    public String invokeMethod( M12ObjectIdentity objectIdentity, String methodName, String className, ParameterSet inParameters, ParameterSet outParameters, ParameterSet parameterSet) throws M12Exception {
        return null;
    }

    /**
     * Does nothing and accepts any input.
     */
    public void create( M12ObjectIdentity objectIdentity, String className, ParameterSet parameterSet) throws M12Exception {
        return;
    }

    /**
     * Does nothing and accepts any input.
     */
    public void destroy( M12ObjectIdentity objectIdentity, String className, ParameterSet parameterSet) throws M12Exception {
        return;
    }

    /**
       * Gets a set of ILT identities specified by the path parameter
       */
     public Enumeration enumerateInstances( M12ClassPath objectPath, String className, ParameterSet parameterSet) throws M12Exception {
         String methodName = "enumerateInstances()";
         Object[] parms = {objectPath, className, parameterSet};
         trace.entry(2, logComponent, methodName, parms);
         try {
             StringBuffer objectNames = new StringBuffer();
             Vector v = new Vector();
             // Expects a Vector of String objects; any other element type throws
             // ClassCastException, which is wrapped below.
             Vector files = ((Vector)parameterSet.getParam("Objects"));
             // A null or empty list returns null rather than an empty enumeration, and no exit
             // trace is written.
             if (files == null || files.size() == 0) {
                 trace.log(1, logComponent, methodName, "No Objects specified.");
                 return null;
             }
             for (int fileIndex = 0; fileIndex < files.size(); fileIndex++) {
                 String objectName = (String)files.elementAt(fileIndex);
                 // The names are collected only for the exit trace; for example, ["A","B"] is
                 // traced as "A B ".
                 objectNames.append(objectName).append(" ");
                 M12PropertySet objectProperties = new M12PropertySet();
                 objectProperties.setProperty("objectName", objectName);
                 // Every identity takes its class name and namespace from objectPath, so all of
                 // them share the same class.
                 M12IdentityElement identityElement = new M12IdentityElement(objectPath.getClassName(), objectPath.getNameSpace(), objectProperties);
                 v.add(new M12ObjectIdentity(new M12IdentityElement[]{identityElement}));
             }
             trace.exit(2, logComponent, methodName, objectNames.toString());
             return v.elements();
         } catch (Exception e) {
             trace.exception(logComponent, methodName, e);
             throw new M12Exception(e);
         }
    }
}
