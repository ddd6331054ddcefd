/*
 * Exposes iSeries system values as instances through the ILTInterface contract. enumerateInstances
 * turns each name in the SystemValues parameter into a one-element identity carrying a
 * systemValueName property. getProperty later reads that property from the first scoping element
 * and fetches the current value through the native DM4SystemValue call. Only the value property is
 * readable, and the other interface methods do nothing or return null. Failures in the two working
 * methods are traced and rethrown wrapped in M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4SystemValue;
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

/** <p>iSeries System Value Instrumentation</p>
 * <br><b>Title:</b> DM4SystemValueIlt.java
 * <br><b>Description:</b>
 *
 *  Instrumentation for SystemValue resources in iSeries.
 *
 */
public class DM4SystemValueIlt implements ILTInterface {

    private static final String logComponent = "DM4SystemValueIlt";
    private Trace trace = Trace.getTraceInstance();

    /**
     *  Get the system value. <p>
     */
    public String getProperty( M12ObjectIdentity id, String resourceName,
                               String namespace, ParameterSet parameters )
    throws M12Exception  {
        String methodName = "getProperty()";
        Object []entryParms = { id, resourceName, namespace, parameters };
        trace.entry(2, logComponent, methodName, entryParms);

        String result = null;
        try  {
            // Reads the name from the first scoping element, the one enumerateInstances builds;
            // trimming and upper-casing make ' qdate ' and 'QDATE' reach the native lookup as the
            // same name. A missing property or empty scoping path fails here and is wrapped below.
            String systemValueName = id.getScopingPath()[0].getIdentity().getProperty("systemValueName").trim().toUpperCase();
            if( resourceName.equals("value") ) {
                result = DM4SystemValue.getValue(systemValueName);
            } else {
                // Any other property name becomes an M12Exception rather than a null result.
                throw new Exception("Unknown property name parameter");
            }
        } catch (Exception e) {
            trace.exception(logComponent, methodName+"("+resourceName+")", e);
            // This also wraps errors from the native call, so callers handle only M12Exception;
            // the exit trace is skipped on this path.
            throw new M12Exception(e);
        }
        trace.exit(2, logComponent, methodName, result);

        return result;
    }

    /** <p>
     *  Read the requested system value names from the "SystemValues" parameter and
     *	return one M12ObjectIdentity per system value.
     */
    public Enumeration enumerateInstances(M12ClassPath classPath, String namespace,
                             ParameterSet parameters) throws M12Exception {

        String methodName = "enumerateInstances()";
        Object[] parmList = { classPath, namespace, parameters };
        trace.entry(2, logComponent, methodName, parmList);

        Enumeration retval = null;
        try  {
            StringBuffer systemValues = new StringBuffer();
            Vector instances = new Vector();
            // A parameter that is not a Vector raises ClassCastException, which the catch wraps in
            // M12Exception.
            Vector systemValueNames = (Vector) parameters.getParam("SystemValues");
            // A missing or empty list yields null, not an empty enumeration, so callers must check
            // for null.
            if (systemValueNames == null || systemValueNames.size() == 0) {
                trace.log(1, logComponent, methodName,
                          "No SystemValues specified.");
                return null;
            }

            for (int i=0; i<systemValueNames.size(); i++) {

                // Names are stored as given; trimming and upper-casing happen only later, in
                // getProperty.
                String systemValueName = (String)systemValueNames.elementAt(i);
                // Names are joined with trailing spaces, for example 'QDATE QTIME ', only for the
                // level-3 trace below.
                systemValues.append(systemValueName);
                systemValues.append(" ");

                M12PropertySet props = new M12PropertySet();
                props.setProperty("systemValueName", systemValueName);

                // Class name and namespace come from classPath, not from the namespace argument.
                M12IdentityElement id = new M12IdentityElement(classPath.getClassName(), classPath.getNameSpace(), props);

                // A one-element scope matches getProperty, which reads only index 0.
                M12IdentityElement[] scope = new M12IdentityElement[1];
                scope[0] = id;

                M12ObjectIdentity obj = new M12ObjectIdentity(scope);

                instances.add(obj);
            }

            trace.log(3, logComponent, methodName,
                      systemValues.toString());

            // The enumeration walks the Vector built above, in the same order as the SystemValues
            // parameter.
            retval = instances.elements();
        } catch (Exception e) {
            trace.exception(logComponent, methodName, e);
            throw new M12Exception(e);
        }

        return retval;
    }

    // These methods currently are not implemented by this ILT.
    public void create(M12ObjectIdentity id, String curNamespace, ParameterSet parameters) throws M12Exception {  }
    public void destroy(M12ObjectIdentity id, String curNamespace, ParameterSet parameters) throws M12Exception {  }

    // These methods currently have nothing to do.
    public M12PropertySet getMultipleProperties(M12ObjectIdentity id, Vector propertyNames,
                                                String namespace,
                                                ParameterSet parameters) throws M12Exception {
        return null;
    }
    public String setProperty(M12ObjectIdentity id, String resourceName, String namespace, String setValue, ParameterSet parameters) throws M12Exception {
        return null;
    }
    public String invokeMethod(M12ClassPath classPath, String methodName, String namespace, ParameterSet parms, ParameterSet inputParms, ParameterSet outputParms) throws M12Exception {
        return null;
    }
    public String invokeMethod(M12ObjectIdentity id, String methodName, String namespace, ParameterSet parms, ParameterSet inputParms, ParameterSet outputParms) throws M12Exception {
        return null;
    }

}
