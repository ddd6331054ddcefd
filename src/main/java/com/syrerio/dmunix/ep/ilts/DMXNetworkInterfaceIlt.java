package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXNetworkInterface;
import com.syrerio.dmunix.ep.providers.SnmpNetworkInterface;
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
 * <p>This class implements interface ILTInterface for instrumenting
 * and monitoring network interfaces. On AIX and HP-UX the values are
 * read through SNMP, elsewhere through JNI calls.</p>
 */
public class DMXNetworkInterfaceIlt implements ILTInterface {

    private static final String logComponent = "DMXNetworkInterfaceIlt";

    /**
     * Set only in the constructor. When true every read goes through the SNMP provider, otherwise
     * through the JNI class, so networkIntf is only touched while this is true.
     */
    private boolean aixhpFlag = false;

    /**
     * Maps an interface name to its NetIntData. Only enumerateInstances adds or removes entries,
     * so the delta properties of a name exist only after that name has been enumerated once.
     */
    private Hashtable netInt = new Hashtable();

    private SnmpNetworkInterface networkIntf = null; // need for aix and hpux
    private Trace trace = Trace.getTraceInstance();

    /**
     * Holds the raw counters from the latest enumeration and the differences to the enumeration
     * before it. The delta fields start at 0, so an interface reports 0 deltas until it has been
     * enumerated twice.
     */
    private class NetIntData {
        long inpkts;
        long inpktserr;
        long outpkts;
        long outpktserr;
        long colls;
        long deltainpkts = 0;
        long deltainpktserr = 0;
        long deltaoutpkts = 0;
        long deltaoutpktserr = 0;
        long deltacolls = 0;
        long deltaInBytes = 0;
        long inBytes = 0;
        long deltaOutBytes = 0;
        long outBytes = 0;
    }

    /**
     *   Constructor.
     */
    public DMXNetworkInterfaceIlt() {

        String thisMethod = "DMXNetworkInterfaceIlt()";
        trace.entry(2, logComponent, thisMethod);

        // Only the exact values "AIX" and "HP-UX" select SNMP; any other operating system name
        // uses the JNI calls.
        String osName = System.getProperty("os.name");
        if (osName.equals("AIX") || osName.equals("HP-UX")) {
            aixhpFlag = true;
            networkIntf = new SnmpNetworkInterface();
        }

        trace.exit(2, logComponent, thisMethod);
    }


/**
*  Get the current value for a managed object property of a specified instance.
* <p>
* If the property is 'type' then returns the interface type.
* If the property is 'status' then returns the interface status.
* If the property is 'deltaInPackets' then returns the deltaInPackets value;
*   The deltaInPackets value is the difference between the
*   inPackets value of the current iteration and the inPackets value
*   of the previous iteration.
* If the property is 'deltaInPacketsErr' then returns the deltaInPacketsErr value;
*   The deltaInPacketsErr value is the difference between the
*   inPacketsErr value of the current iteration and the inPacketsErr value
*   of the previous iteration.
* If the property is 'deltaOutPackets' then returns the deltaOutPackets value;
*   The deltaOutPackets value is the difference between the
*   outPackets value of the current iteration and the outPackets value
*   of the previous iteration.
* If the property is 'deltaOutPacketsErr' then returns the deltaOutPacketsErr value;
*   The deltaOutPacketsErr value is the difference between the
*   outPacketsErr value of the current iteration and the outPacketsErr value
*   of the previous iteration.
* If the property is 'deltaCollisions' then returns the deltaCollisions value;
*   The deltaCollisions value is the difference between the
*   collisions value of the current iteration and the collisions value
*   of the previous iteration.
* If the property is 'deltaInBytes' or 'deltaOutBytes' then returns the
*   corresponding difference of the byte counters.
*
* @param instanceName - the name of the object whose state is being accessed.
* @param propertyName - the name of the property being accessed.
* @param interfaceName - the name of the interface supplying the property.
* @param ps - additional parameters.
* @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception - thrown when the property
* cannot be retrieved.
* @return (String) value of property
*/

    public String getProperty(M12ObjectIdentity instanceName,
            String propertyName, String interfaceName, ParameterSet ps)
            throws M12Exception {

        String thisMethod = "getProperty()";
        Object[] parms = { instanceName, propertyName, interfaceName, ps };
        trace.entry(2, logComponent, thisMethod, parms);

        String ret = null;

        try {

            // get the scoping path of the instance, which consists of the
            // identity of the network interface

            M12IdentityElement[] elem = instanceName.getScopingPath();

            // get the properties of the network interface identity

            M12PropertySet props = elem[0].getIdentity();

            // get the specific property value

            String nwname = props.getProperty("networkInterface");
            // doGet throws on an unknown property name and on a delta property of a name not yet
            // enumerated, where the table lookup yields null. The catch below turns either into an
            // M12Exception.
            ret = this.doGet(nwname, propertyName);

            trace.log(3, logComponent, thisMethod,
                    "[key]networkInterface = " + nwname);

            trace.exit(2, logComponent, thisMethod, ret);
            return ret;
        } catch (Exception e) {
            trace.exception(logComponent, thisMethod, e);
            throw new M12Exception(e);
        }
    }

/**
*  Get the current value for multiple managed object properties of a specified instance.
*  The supported properties are the same as for getProperty.
* @param instanceName - the name of the object instance being accessed.
* @param propertyNames - the names of the properties being accessed.
* @param interfaceName - the name of interface supplying the properties.
* @param ps - additional parameters.
* @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception - see interface ILTInterface.
* @return com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet value of the properties retrieved.
*/

    public M12PropertySet getMultipleProperties(M12ObjectIdentity instanceName,
            Vector propertyNames, String interfaceName, ParameterSet ps)
            throws M12Exception {

        String thisMethod = "getMultipleProperties()";
        Object[] parms = { instanceName, propertyNames, interfaceName, ps };
        trace.entry(2, logComponent, thisMethod, parms);

        String ret = null;

        try {

            // get the scoping path of the instance, which consists of the
            // identity of the network interface

            M12IdentityElement[] elem = instanceName.getScopingPath();

            // get the properties of the network interface identity

            M12PropertySet props = elem[0].getIdentity();

            // get the specific property value

            String nwname = props.getProperty("networkInterface");
            M12PropertySet oPropSet = new M12PropertySet();

            trace.log(3, logComponent, thisMethod,
                    "[key]networkInterface = " + nwname);

            // A failing property aborts the whole call; the properties already set are not
            // returned.
            for (int i = 0; i < propertyNames.size(); i++) {
                String propertyName = (String) propertyNames.elementAt(i);
                ret = this.doGet(nwname, propertyName);
                oPropSet.setProperty(propertyName, ret);
            }

            trace.exit(2, logComponent, thisMethod, this.dump(oPropSet));
            return oPropSet;
        } catch (Exception e) {
            trace.exception(logComponent, thisMethod, e);
            throw new M12Exception(e);
        }
    }

/**
*  Enumerate all instances of the class underlying this ILT.
* @param  classPath - the name of the class being accessed (UnqualifiedClassPath).
* @param  interfaceName - the name of interface supplying the instances.
* @param  ps - additional parameters.
* @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception - see interface ILTInterface.
* @return (java.util.Enumeration) instances of objects whose class is contained in the classPath.
*/

    public Enumeration enumerateInstances(M12ClassPath classPath,
            String interfaceName, ParameterSet ps) throws M12Exception {

        String thisMethod = "enumerateInstances()";
        Object[] parms = { classPath, interfaceName, ps };
        trace.entry(2, logComponent, thisMethod, parms);

        // The stored keys are taken before the interfaces are read, so pruning below only looks at
        // entries from earlier enumerations.
        Enumeration en = netInt.keys();
        Vector v = new Vector();
        String[] netInterfaces = new String[0];

        if (aixhpFlag) {
            // A null list from either provider returns null instead of an empty enumeration, and
            // the stored data is left unpruned.
            netInterfaces = networkIntf.getNetworkInterfaces(ps);
            if (netInterfaces == null) {
                trace.log(
                        0,
                        logComponent,
                        thisMethod,
                        "No network interface cards found or SNMP Community Name is incorrect!");
                trace.exit(2, logComponent, thisMethod, "null");
                return null;
            }
        }

        else {
            netInterfaces = DMXNetworkInterface.getNetworkInterfaces();
            if (netInterfaces == null) {
                trace.log(0, logComponent, thisMethod, "No network interface card found!");
                trace.exit(2, logComponent, thisMethod, "null");
                return null;
            }
        }

        // drop the stored data of interfaces that no longer exist
        if ((en != null) && en.hasMoreElements()) {
            // Copies the current names into a Vector so membership can be tested with contains.
            Vector currentNames = new Vector();
            for (int i = 0; i < netInterfaces.length; i++) {
                currentNames.addElement(netInterfaces[i]);
            }
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                if (!currentNames.contains(key)) {
                    netInt.remove(key);
                }
            }
        }
        for (int i = 0; i < netInterfaces.length; i++) {
            String nwName = netInterfaces[i];
            // Reads fresh counters for every interface on each enumeration; these become the new
            // baseline below.
            NetIntData sample = this.getNetIntData(nwName);

            M12PropertySet props = new M12PropertySet();
            props.setProperty("networkInterface", nwName);
            M12IdentityElement[] id = new M12IdentityElement[] { new M12IdentityElement(
                    classPath.getClassName(), classPath.getNameSpace(), props) };
            M12ObjectIdentity oid = new M12ObjectIdentity(id);

            v.add(oid);

            // Each delta must be computed before the stored counter is overwritten, or it would
            // always be 0. Example: stored inpkts 1000, new reading 1250, gives deltainpkts 250
            // and stores 1250. A counter that reads lower than before gives a negative delta.
            if (netInt.containsKey(nwName)) {
                NetIntData stored = (NetIntData) netInt.get(nwName);
                stored.deltainpkts = sample.inpkts - stored.inpkts;
                stored.deltainpktserr = sample.inpktserr - stored.inpktserr;
                stored.deltaoutpkts = sample.outpkts - stored.outpkts;
                stored.deltaoutpktserr = sample.outpktserr - stored.outpktserr;
                stored.deltacolls = sample.colls - stored.colls;
                stored.deltaInBytes = sample.inBytes - stored.inBytes;
                stored.deltaOutBytes = sample.outBytes - stored.outBytes;
                stored.inpkts = sample.inpkts;
                stored.inpktserr = sample.inpktserr;
                stored.outpkts = sample.outpkts;
                stored.outpktserr = sample.outpktserr;
                stored.colls = sample.colls;
                stored.inBytes = sample.inBytes;
                stored.outBytes = sample.outBytes;
            } else {
                // A newly seen interface keeps its 0 deltas until the next enumeration.
                netInt.put(nwName, sample);
            }
        }

        trace.exit(2, logComponent, thisMethod, "Enumeration of size "
                + v.size());
        return v.elements();
    }

/**
*  Set the value for a managed object property of a specified instance.
*
*  Returns null.
*
* @param instanceName - the name of the object whose state is being accessed.
* @param propertyName - the name of the property being set.
* @param interfaceName - the name of the interface.
* @param value - the value of the property to be set.
* @param ps - additional parameters.
* @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception - see interface ILTInterface.
* @return (String) null
*/

    public String setProperty(M12ObjectIdentity instanceName, String propertyName,
            String interfaceName, String value, ParameterSet ps) throws M12Exception {

        // Properties cannot be set; the value is ignored.
        return null;
    }

    /**
     *  Invoke a method.
     */
    public String invokeMethod(M12ClassPath classPath, String methodName,
            String interfaceName, ParameterSet inParameters,
            ParameterSet extraData, ParameterSet outParameters)
            throws M12Exception {
        return null;
    }

    /**
     *  Invoke a method.
     */
    public String invokeMethod(M12ObjectIdentity instanceName,
            String methodName, String interfaceName, ParameterSet inParameters,
            ParameterSet extraData, ParameterSet outParameters)
            throws M12Exception {
        return null;
    }

    /**
     *  Create a new managed object.
     */
    public void create(M12ObjectIdentity instanceName, String interfaceName,
            ParameterSet ps) throws M12Exception {
    }

/**
*  Delete a managed object. Does nothing.
* @param instanceName - the name of the instance of the object being deleted.
* @param interfaceName - the name of the interface to delete the object.
* @param ps - additional parameters.
* @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception - see interface ILTInterface.
*/

    public void destroy(M12ObjectIdentity instanceName, String interfaceName,
            ParameterSet ps) throws M12Exception {
    }

    /**
     * Returns a new record holding the seven current counters from the provider chosen by
     * aixhpFlag, with all deltas 0. It does not touch the stored table.
     */
    private NetIntData getNetIntData(String nwname) {

        String thisMethod = "NetIntData getNetIntData(String netIntName)";
        Object[] parms = { nwname };
        trace.entry(2, logComponent, thisMethod, parms);

        NetIntData data = new NetIntData();

        if (aixhpFlag) {
            data.inpkts = networkIntf.getInPackets(nwname);
            data.inpktserr = networkIntf.getInPacketsErr(nwname);
            data.outpkts = networkIntf.getOutPackets(nwname);
            data.outpktserr = networkIntf.getOutPacketsErr(nwname);
            data.colls = networkIntf.getCollisions(nwname);
            data.inBytes = networkIntf.getInBytes(nwname);
            data.outBytes = networkIntf.getOutBytes(nwname);
        } else {
            data.inpkts = DMXNetworkInterface.getInPackets(nwname);
            data.inpktserr = DMXNetworkInterface.getInPacketsErr(nwname);
            data.outpkts = DMXNetworkInterface.getOutPackets(nwname);
            data.outpktserr = DMXNetworkInterface.getOutPacketsErr(nwname);
            data.colls = DMXNetworkInterface.getCollisions(nwname);
            data.outBytes = DMXNetworkInterface.getOutBytes(nwname);
            data.inBytes = DMXNetworkInterface.getInBytes(nwname);
        }

        trace.exit(2, logComponent, thisMethod, data);
        return data;
    }

    /**
     * type and status are read live from the provider on every call. The delta properties return
     * what the last enumeration stored, so they change only when enumerateInstances runs.
     */
    private String doGet(String nwName, String propertyName) throws Exception {
        String thisMethod = "doGet(String propertyName)";
        Object[] parms = { propertyName };
        trace.entry(2, logComponent, thisMethod, parms);

        String ret = null;

        // Null when nwName has not been enumerated yet; only the type and status branches work in
        // that case.
        NetIntData nw = (NetIntData) netInt.get(nwName);

        if (propertyName.equals("type")) {
            if (aixhpFlag) {
                ret = networkIntf.getType(nwName);
            }

            else {
                ret = DMXNetworkInterface.getType(nwName);
            }
        }

        else if (propertyName.equals("status")) {
            if (aixhpFlag) {
                ret = networkIntf.getStatus(nwName);
            }

            else {
                ret = DMXNetworkInterface.getStatus(nwName);
            }
        }

        else if (propertyName.equals("deltaInPackets")) {
            ret = String.valueOf(nw.deltainpkts);
        }

        else if (propertyName.equals("deltaInPacketsErr")) {
            ret = String.valueOf(nw.deltainpktserr);
        }

        else if (propertyName.equals("deltaOutPackets")) {
            ret = String.valueOf(nw.deltaoutpkts);
        }

        else if (propertyName.equals("deltaOutPacketsErr")) {
            ret = String.valueOf(nw.deltaoutpktserr);
        }

        else if (propertyName.equals("deltaCollisions")) {
            ret = String.valueOf(nw.deltacolls);
        }

        else if (propertyName.equals("deltaInBytes")) {
            ret = String.valueOf(nw.deltaInBytes);
        }

        else if (propertyName.equals("deltaOutBytes")) {
            ret = String.valueOf(nw.deltaOutBytes);
        }

        else {
            // Property names are matched exactly and case-sensitively.
            throw new Exception(propertyName + ": unknown property");
        }

        trace.exit(2, logComponent, thisMethod, ret);
        return ret;
    }

    /**
     * Builds a one-line "name = value" listing for the trace output only, in the order the
     * property set enumerates its names.
     */
    private String dump(M12PropertySet ps) {
        Enumeration names = ps.propertyNames();
        StringBuffer sb = new StringBuffer();
        while (names.hasMoreElements()) {
            String propertyName = (String) names.nextElement();
            String value = ps.getProperty(propertyName);
            sb.append(propertyName + " = " + value + " ");
        }
        return sb.toString();
    }
}
