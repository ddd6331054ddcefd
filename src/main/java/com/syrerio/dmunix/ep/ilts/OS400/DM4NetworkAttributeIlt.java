package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4NetworkAttribute;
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

/**
 * This ILT provides the values of OS/400 network attributes, read through
 * the native DM4NetworkAttribute provider.
 */
public class DM4NetworkAttributeIlt implements ILTInterface {
    private static final String logComponent = "DM4NetworkAttributeIlt";

    /**
     * Creating this instance initializes DM4NetworkAttribute and loads its native library, so a
     * load failure surfaces when this ILT is constructed. getValue is static and synchronized, so
     * all lookups are serialized on that class.
     */
    private DM4NetworkAttribute dm4NetworkAttr = new DM4NetworkAttribute();

    private Trace trace = Trace.getTraceInstance();

    /**
     * Returns the value of a network attribute.
     *
     * @param objectIdentity a WBEM ObjectIdentity object identifies an instance.
     * @param propertyName the name of the property whose current value is being requested.
     * @param namespace the target namespace for the provider.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @return the value of the requested property.
     * @exception M12Exception This wraps the original exception.
     */
    public String getProperty(M12ObjectIdentity objectIdentity,
            String propertyName, String namespace, ParameterSet scopeParmSet)
                throws M12Exception {

        String methodName = "getProperty()";
        Object[] traceParms = new Object[]{objectIdentity, propertyName,
            namespace, scopeParmSet};
        trace.entry(2, logComponent, methodName, traceParms);

        String propertyValue = null;

        try {
            M12IdentityElement[] identityList =
                objectIdentity.getScopingPath();
            // Only the first scoping element is read; enumerateInstances builds identities with
            // exactly one. An empty path throws, and the catch wraps it as M12Exception.
            M12IdentityElement element = identityList[0];
            M12PropertySet keyProperties = element.getIdentity();

            // A missing attributeName gives a NullPointerException, which is also wrapped below.
            // Names are trimmed and upper-cased before the native lookup, e.g. " abc " becomes
            // "ABC", so callers may pass any case.
            String attributeName = keyProperties.getProperty(
                "attributeName").trim();
            attributeName = attributeName.toUpperCase();

            // Only the exact, case-sensitive property name "value" is supported. A null
            // propertyName throws and is wrapped.
            if (propertyName.equals("value")) {
                propertyValue = dm4NetworkAttr.getValue(attributeName);
            }
            else {
                // Thrown as a plain Exception so the catch below traces and wraps it like any
                // other failure.
                throw new Exception("Unknown property name parameter");
            }

        } catch (Exception e) {
            // The property name is added to the trace because the same method name covers every
            // property request.
            trace.exception(logComponent, methodName + "(" + propertyName +
                ")", e);
            throw new M12Exception(e);
        }

        // Reached only on success; the failure path is traced by the exception call instead.
        trace.exit(2, logComponent, methodName, propertyValue);
        return propertyValue;
    }

    /**
     * Not supported by this ILT; always returns null.
     *
     * @param objectIdentity a WBEM ObjectIdentity object identifies an instance.
     * @param propertyList the names of the requested properties.
     * @param namespace the target namespace for the provider.
     * @param scopeParms the implied parameter set resulting from scope processing.
     * @return always null.
     * @exception M12Exception This wraps the original exception.
     */
    public M12PropertySet getMultipleProperties(
        M12ObjectIdentity objectIdentity, Vector propertyList, String namespace,
            ParameterSet scopeParms) throws M12Exception {

        return null;
    }

    /**
     * Not supported by this ILT; always returns null.
     *
     * @param objectIdentity a WBEM ObjectIdentity object identifies an instance.
     * @param propertyName the name of the property whose current value is to be changed.
     * @param namespace the target namespace for the provider.
     * @param propertyValue the new value for the property.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @return always null.
     * @exception M12Exception This wraps the original exception.
     */
    public String setProperty(M12ObjectIdentity objectIdentity,
            String propertyName, String namespace, String propertyValue,
                ParameterSet scopeParmSet) throws M12Exception {

        return null;
    }

    /**
     * Not supported by this ILT; always returns null.
     *
     * @param classPath a WBEM ClassPath object identifies a class.
     * @param methodName the method to be invoked.
     * @param namespace the target namespace for the provider.
     * @param inParms the parameter set providing the input values.
     * @param outParms the parameter set providing the output values.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @return always null.
     * @exception M12Exception This wraps the original exception.
     */
    public String invokeMethod(M12ClassPath classPath, String methodName,
            String namespace, ParameterSet inParms, ParameterSet outParms,
                ParameterSet scopeParmSet) throws M12Exception {

        return null;
    }

    /**
     * Not supported by this ILT; always returns null.
     *
     * @param objectIdentity a WBEM ObjectIdentity object identifies an instance.
     * @param methodName the method to be invoked.
     * @param namespace the target namespace for the provider.
     * @param inParms the parameter set providing the input values.
     * @param outParms the parameter set providing the output values.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @return always null.
     * @exception M12Exception This wraps the original exception.
     */
    public String invokeMethod(M12ObjectIdentity objectIdentity,
            String methodName, String namespace, ParameterSet inParms,
                ParameterSet outParms, ParameterSet scopeParmSet)
                    throws M12Exception {

        return null;
    }

    /**
     * Not supported by this ILT; does nothing.
     *
     * @param objectIdentity a WBEM ObjectIdentity object identifies an instance.
     * @param namespace the target namespace for the provider.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @exception M12Exception This wraps the original exception.
     */
    public void create(M12ObjectIdentity objectIdentity, String namespace,
        ParameterSet scopeParmSet) throws M12Exception {

        return;
    }

    /**
     * Not supported by this ILT; does nothing.
     *
     * @param objectIdentity a WBEM ObjectIdentity object identifies an instance.
     * @param namespace the target namespace for the provider.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @exception M12Exception This wraps the original exception.
     */
    public void destroy(M12ObjectIdentity objectIdentity, String namespace,
        ParameterSet scopeParmSet) throws M12Exception {

        return;
    }

    /**
     * Returns one object identity per name in the "AttributeNames" parameter.
     *
     * @param classPath a WBEM ClassPath object identifies a class.
     * @param namespace the target namespace for the provider.
     * @param scopeParmSet the implied parameter set resulting from scope processing.
     * @return the object identities, or null if no attribute names are given.
     * @exception M12Exception This wraps the original exception.
     */
    public Enumeration enumerateInstances(M12ClassPath classPath,
            String namespace, ParameterSet scopeParmSet) throws M12Exception {

        String methodName = "enumerateInstances()";
        Object[] traceParms = new Object[]{classPath, namespace,
            scopeParmSet};
        trace.entry(2, logComponent, methodName, traceParms);
        Vector identityList = null;

        try {
            // Collects the requested names, each followed by a space, for the exit trace,
            // e.g. "A B ".
            StringBuffer log = new StringBuffer();
            identityList          = new Vector();
            // The parameter must be a Vector of Strings; any other type throws ClassCastException,
            // which is wrapped as M12Exception.
            Vector attributeNames        = (Vector) scopeParmSet.getParam(
                "AttributeNames");
            // Returns null rather than an empty enumeration, so callers must check for null. No
            // exit trace is written on this path.
            if (attributeNames == null || attributeNames.isEmpty()) {
                trace.log(1, logComponent, methodName,
                          "No AttributeNames specified.");
                return null;
            }
            M12ObjectIdentity objectIdentity = null;
            for (int i=0; i<attributeNames.size(); i++) {
                // Keys are stored exactly as given; getProperty trims and upper-cases them when it
                // reads them back.
                String key = (String) attributeNames.elementAt(i);
                log.append(key);
                log.append(" ");
                M12PropertySet propertySet = new M12PropertySet();
                propertySet.setProperty("attributeName",key);
                // Class name and namespace come from classPath, not from the namespace argument.
                M12IdentityElement identityElement =
                    new M12IdentityElement(classPath.getClassName(),
                        classPath.getNameSpace(),
                            propertySet);
                // Each identity holds a single element, matching the index 0 read in getProperty.
                objectIdentity =
                    new M12ObjectIdentity(new M12IdentityElement[] {identityElement});

                // Add the 'objectIdentity' to the return vector list.
                identityList.add(objectIdentity);
            }
            trace.exit(2, logComponent, methodName, log.toString());
            return identityList.elements();
        } catch (Exception e) {
            trace.exception(logComponent, methodName, e);
            throw new M12Exception(e);
        }

    }

}
