package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4Cpu;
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
 * This class implements the <code>ILTInterface</code> for the
 * <code>DM4Cpu</code> class.  It is used when making OS400 metric calls 
 * using JNI interface.
 * @see ILTInterface
 * @see DM4Cpu 
 */
public class DM4CpuIlt implements ILTInterface {


    private static final String logComponent = "DM4CpuIlt";

    private byte[] historyData = new byte[DM4Cpu.historySize];

    /**
     * Creating this instance initializes DM4Cpu, whose static block loads the native library
     * before the constructor calls initDm4Cpu. Reading historySize alone would not load it,
     * because it is a compile-time constant.
     */
    private DM4Cpu dm4Cpu = new DM4Cpu();

    // Instantiates Trace for debugging information
    private Trace trace = Trace.getTraceInstance();

    /**
     * Allocates the history buffer and initializes the native CPU metrics with it.
     */
    public DM4CpuIlt() {
        // Field initializers run before this body, so this array replaces the one sized from
        // historySize. Each instance keeps its own buffer.
        historyData = new byte[DM4Cpu.historySize];
        // The history-based getters below are passed the same buffer that is initialized here.
        DM4Cpu.initDm4Cpu(historyData);
    }

    public M12PropertySet getMultipleProperties(M12ObjectIdentity objectidentity, Vector properties, String classQualifier, ParameterSet parameterset) throws M12Exception {
        // Always returns null; batch reads are not served by this class.
        return null;
    }

    public String setProperty(M12ObjectIdentity objectidentity, String property, String classQualifier, String value, ParameterSet parameterset) throws M12Exception {
        // Always returns null and changes nothing.
        return null;
    }

    /**
     *  Returns the value of the property named <i>property</i>.
     *  Throws M12Exception if any error conditions occur.
     *  Gathers the data from the native methods of the <code>DM4Cpu</code> class 
     *  in order to supply the property values. 
     *  @param objectidentity
     *      M12ObjectIdentity to execute against.
     *  @param property
     *      property to return.
     *  @param classQualifier
     *      Not used.
     *  @param parameterset
     *      Not used.
     *  @return 
     *      String representing the value of the property.
     *  @throws 
     *      M12Exception if any error occur. 
     */
    public String getProperty(M12ObjectIdentity objectidentity, String property, String classQualifier, ParameterSet parameterset) throws M12Exception  {

        String method_name = "getProperty()";
        Object[] traceParms = new Object[]{ objectidentity, property, classQualifier, parameterset };

        // Trace method entry with parameters.
        trace.entry(2, logComponent, method_name, traceParms);

        String property_value = null;
        try {

            // A null property throws NullPointerException here, and the catch below wraps it in
            // M12Exception like any other failure.
            if (property.equals("numberOfProcessors")) {
                // String.valueOf turns int and float results into text, e.g. 4 gives "4" and 12.5f
                // gives "12.5".
                property_value = String.valueOf(DM4Cpu.getNumberOfProcessors());
            } else if (property.equals("basicAverageCPUPct")) {
                // Only the four history-based percentages take the instance buffer; thresholds,
                // limits and the processor count do not.
                property_value = String.valueOf(DM4Cpu.getBasicAverageCPUPct(historyData));
            } else if (property.equals("basicInteractiveCPUPct")) {
                property_value = String.valueOf(DM4Cpu.getBasicInteractiveCPUPct(historyData));    
            } else if (property.equals("interactiveThresholdPct")) {
                property_value = String.valueOf(DM4Cpu.getInteractiveThresholdPct());
            } else if (property.equals("interactiveLimitPct")) {
                property_value = String.valueOf(DM4Cpu.getInteractiveLimitPct());
            } else if (property.equals("databaseCapabilityCPUPct")) {
                property_value = String.valueOf(DM4Cpu.getDatabaseCapabilityCPUPct(historyData));
            } else if (property.equals("databaseThresholdPct")) {
                property_value = String.valueOf(DM4Cpu.getDatabaseThresholdPct());
            } else if (property.equals("databaseLimitPct")) {
                property_value = String.valueOf(DM4Cpu.getDatabaseLimitPct());
            } else if (property.equals("secondaryWorkloadsCPUPct")) {
                property_value = String.valueOf(DM4Cpu.getSecondaryWorkloadsCPUPct(historyData));
            } else {
                // An unrecognized name is handled like a native failure: it is traced, then
                // wrapped in M12Exception.
                throw new Exception("Unknown property name parameter");
            }
        }
        catch (Exception e) {
            // The property name is included so the trace shows which lookup failed.
            trace.exception(logComponent, method_name + "(" + property + ")", e);
            throw new M12Exception(e);
        }
        // Trace method exit with return value.
        trace.exit(2, logComponent, method_name, property_value);

        return property_value;
    }

    /*
     * The enumerateInstances method returns an enumeration of the object identities
     * for the passed in M12ClassPath.
     * @param reference
     *     M12ClassPath to execute against.
     * @param classQualifier
     *     Not used.
     * @param paramset
     *     Not used.
     * @return
     *     Enumeration representing the list of Object Identity items.
     * @throws
     *     M12Exception if any error occur.
     */
    public Enumeration enumerateInstances(M12ClassPath reference, String classQualifier, ParameterSet paramset) throws M12Exception {
        String method_name = "enumerateInstances()";
        Object[] traceParms = new Object[]{ reference, classQualifier, paramset };

        /* Trace method entry with parameters.
         */
        trace.entry(2, logComponent, method_name, traceParms);

        try {
            // There is a single instance, so the vector holds one identity
            Vector objectIDs = new Vector();

            M12PropertySet properties = new M12PropertySet();
            // The single identity carries the placeholder key "spare"="spare". getProperty ignores
            // the identity, so every lookup returns the same CPU data.
            properties.setProperty("spare", "spare");

            M12IdentityElement element = new M12IdentityElement (reference.getClassName(), reference.getNameSpace(), properties);
            M12IdentityElement identityArray[] = new M12IdentityElement[1];
            identityArray[0] = element;

            M12ObjectIdentity identity = new M12ObjectIdentity(identityArray);

            objectIDs.add(identity);

            /*
             * Trace method exit with return value.
             */
            // Traces the placeholder key rather than the returned enumeration.
            trace.exit(2, logComponent, method_name, "spare");

            // The enumeration always holds exactly one element.
            return objectIDs.elements();
        } catch (Exception e) {
            // A null reference fails at getClassName and is rethrown here as M12Exception.
            trace.exception(logComponent, method_name, e);
            throw new M12Exception(e);
        }
    }

    /*
     * Not supported; does nothing.
     */
    public void create(M12ObjectIdentity objectidentity, String classQualifier, ParameterSet parameterset) throws M12Exception {

    }

    /*
     * Not supported; does nothing.
     */

    public void destroy(M12ObjectIdentity objectidentity, String classQualifier, ParameterSet parameterset) throws M12Exception {

    }

    /*
     * Class-level method invocation is not supported; always returns null.
     */
    public String invokeMethod(M12ClassPath reference, String method_name, String classQualifier, ParameterSet signatureParms, ParameterSet paramset, ParameterSet paramsetOut) throws M12Exception {
        return null;
    }

    /*
     * Object-level method invocation is not supported; always returns null.
     */
    public String invokeMethod(M12ObjectIdentity objectidentity, String method_name, String classQualifier, ParameterSet signatureParms, ParameterSet paramset, ParameterSet paramsetOut) throws M12Exception {
        return null;
    }
}
