/*
 * Serves subsystem data through ILTInterface by handing each request to the static native calls in
 * DM4Subsystem. enumerateInstances turns the names in the "Subsystems" search parameter into
 * object identities, each holding one identity element with a subsystemName property. getProperty
 * reads that same property back from the first element of an identity's scoping path and picks a
 * native call by property name. Both trace entry and exit, and any exception is traced and
 * rethrown wrapped in M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4Subsystem;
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

public class DM4SubsystemIlt implements ILTInterface
{
    private static final String logComponent = "DM4SubsystemIlt";
    /**
     * Constructing this field runs DM4Subsystem's static initializer, so the native library is
     * loaded when this adapter is created rather than at the first query.
     */
    private DM4Subsystem dm4Subsystem = new DM4Subsystem();
    private Trace trace = Trace.getTraceInstance();

    public String getProperty(M12ObjectIdentity oid, String propertyName, String namespace, ParameterSet extraInfo) throws M12Exception
    {
        String methName = "getProperty()";
        trace.entry(2, logComponent, methName, new Object[] { oid, propertyName, namespace, extraInfo });

        String val = null;

        try {
            // Identities built by enumerateInstances have exactly one element, so index 0 holds
            // the subsystem key.
            M12IdentityElement ie = oid.getScopingPath()[0];
            String subsystemName = ie.getIdentity().getProperty("subsystemName");

            // Integer results go through String.valueOf, so a native count of 5 is returned as
            // "5". Any name not matched here reaches the generic Exception, which the catch below
            // wraps.
            if (propertyName.equals("status"))
                val = DM4Subsystem.getStatus(subsystemName);
            else if (propertyName.equals("maximumActiveJobs"))
                val = String.valueOf(DM4Subsystem.getMaximumActiveJobs(subsystemName));
            else if (propertyName.equals("currentActiveJobs"))
                val = String.valueOf(DM4Subsystem.getCurrentActiveJobs(subsystemName));
            else if (propertyName.equals("signonDeviceFileQualifiedName"))
                val = DM4Subsystem.getSignonDeviceFileQualifiedName(subsystemName);
            else if (propertyName.equals("currentJobs"))
                val = DM4Subsystem.getCurrentJobs(subsystemName)[0];
            else
                throw new Exception("Unknown property name parameter");
        }
        catch (Exception e) {
            // The property name is appended to the method name, giving e.g.
            // "getProperty()(status)" in the trace.
            trace.exception(logComponent, methName+"("+propertyName+")", e);
            throw new M12Exception(e);
        }

        trace.exit(2, logComponent, methName, val);
        return val;
    }

    public Enumeration enumerateInstances(M12ClassPath classPath, String namespace, ParameterSet searchCriteria) throws M12Exception
    {
        String methName = "enumerateInstances()";
        trace.entry(2, logComponent, methName, new Object[] { classPath, namespace, searchCriteria });

        try {
            // The parameter must be a Vector of String; any other element type fails the cast
            // below and surfaces as M12Exception.
            Vector subSystemVector = (Vector)searchCriteria.getParam("Subsystems");

            // Null is returned here, not an empty enumeration, so callers must check for null.
            if (subSystemVector == null || subSystemVector.size() == 0) {
                trace.log(1, logComponent, methName, "No Subsystems specified.");
                return null;
            }

            String[] selectedSubsystems = new String[subSystemVector.size()];

            // The Vector is copied into a String array because the native call takes an array.
            for (int i=0; i<subSystemVector.size(); i++)
                selectedSubsystems[i] = (String)subSystemVector.elementAt(i);

            String[] subsystems = DM4Subsystem.getEnumeration(selectedSubsystems);

            // A null array from the native call is also reported to the caller as null.
            if (subsystems == null) {
                trace.log(1, logComponent, methName, "No instances found.");
                return null;
            }

            // This buffer only collects the names for the level-3 trace message.
            StringBuffer out = new StringBuffer();
            Vector identities = new Vector();

            for (int i=0; i<subsystems.length; i++) {
                M12PropertySet propertySet = new M12PropertySet();
                propertySet.setProperty("subsystemName", subsystems[i]);

                // The identity takes its class name and namespace from the requested class path
                // and carries subsystemName, the key that getProperty later reads.
                M12IdentityElement ie = new M12IdentityElement(classPath.getClassName(), classPath.getNameSpace(), propertySet);
                identities.add(new M12ObjectIdentity(new M12IdentityElement[] { ie }));

                out.append(subsystems[i]).append(" ");
            }

            trace.log(3, logComponent, methName, out.toString());
            // Each element of the enumeration is an M12ObjectIdentity.
            return identities.elements();
        }
        catch (Exception e) {
            trace.exception(logComponent, methName, e);
            throw new M12Exception(e);
        }
    }

    /**
     * Only getProperty and enumerateInstances do any work; this and the remaining interface
     * methods return null or have empty bodies.
     */
    public String setProperty(M12ObjectIdentity oid, String propertyName, String namespace, String value, ParameterSet extraInfo) throws M12Exception
    {
        return null;
    }
    public M12PropertySet getMultipleProperties(M12ObjectIdentity oid, Vector propertyArray, String namespace, ParameterSet extraInfo) throws M12Exception
    {
        return null;
    }

    public String invokeMethod(M12ClassPath classPath, String methodName, String namespace, ParameterSet inParameters, ParameterSet outParameters, ParameterSet extraInfo) throws M12Exception
    {
        return null;
    }

    public String invokeMethod(M12ObjectIdentity oid, String methodName, String namespace, ParameterSet inParameters, ParameterSet outParameters, ParameterSet extraInfo) throws M12Exception
    {
        return null;
    }

    public void create(M12ObjectIdentity oid, String namespace, ParameterSet extraInfo) throws M12Exception { }

    public void destroy(M12ObjectIdentity oid, String namespace, ParameterSet extraInfo) throws M12Exception { }
}
