/*
 * Reports, as strings, how much each of eighteen RPC and NFS counters read from DMXNetworkRPCNFS
 * changed between two consecutive readings. The constructor takes the first reading into the cur
 * fields. Each enumerateInstances call reads all counters again, stores the differences in the
 * delta fields and makes the new readings the baseline for the next call. getProperty and
 * getMultipleProperties only read the delta fields through doGet, so they return what the latest
 * enumerateInstances computed, or 0 before it has run once. Property writes, method invocation,
 * create and destroy do nothing.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXNetworkRPCNFS;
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

public class DMXNetworkRPCNFSIlt implements ILTInterface
{
    /**
     * Shared trace handle; every public and private method brackets its work with entry and exit
     * calls at level 2 on it.
     */
    private Trace trace = Trace.getTraceInstance();
    /**
     * Component name passed to every trace call so this class's entries can be told apart in the
     * trace output.
     */
    private final static String logComponent = "DMXNetworkRPCNFSIlt";

    /**
     * Baseline readings from the previous snapshot, set first by the constructor and then at the
     * end of each enumerateInstances; each delta is the new reading minus the matching field here.
     */
    private int curRPCClientCalls;
    private int curRPCClientBadCalls;
    private int curRPCClientBadXid;
    private int curRPCClientTimeouts;
    private int curRPCClientRetrans;
    private int curRPCServerCalls;
    private int curRPCServerBadCalls;
    private int curRPCServerDupChecks;
    private int curRPCServerDupReqs;
    private int curNFSServerCalls;
    private int curNFSServerBadCalls;
    private int curNFSServerLookup;
    private int curNFSServerGetattr;
    private int curNFSServerWrite;
    private int curNFSServerRead;
    private int curNFSServerReadlink;
    private int curNFSClientCalls;
    private int curNFSClientBadCalls;
       
    /**
     * Change between the two latest snapshots, written only by enumerateInstances and read only by
     * doGet; as int fields they hold 0 until the first enumerateInstances call.
     */
    private int deltaRPCClientCalls;
    private int deltaRPCClientBadCalls;
    private int deltaRPCClientBadXid;
    private int deltaRPCClientTimeouts;
    private int deltaRPCClientRetrans;
    private int deltaRPCServerCalls;
    private int deltaRPCServerBadCalls;
    private int deltaRPCServerDupChecks;
    private int deltaRPCServerDupReqs;
    private int deltaNFSServerCalls;
    private int deltaNFSServerBadCalls;
    private int deltaNFSServerLookup;
    private int deltaNFSServerGetattr;
    private int deltaNFSServerWrite;
    private int deltaNFSServerRead;
    private int deltaNFSServerReadlink;
    private int deltaNFSClientCalls;
    private int deltaNFSClientBadCalls;

    public DMXNetworkRPCNFSIlt()
    { 
        String methodName = "DMXNetworkRPCNFSIlt()";
        trace.entry(2, logComponent, methodName);

        // Seeding the baseline here makes the first enumerateInstances report change since
        // construction rather than raw totals; for example, a counter at 100 now and 130 at the
        // first enumeration gives a delta of 30.
        curRPCClientCalls     = DMXNetworkRPCNFS.getRPCClientCalls();
        curRPCClientBadCalls  = DMXNetworkRPCNFS.getRPCClientBadCalls();
        curRPCClientBadXid    = DMXNetworkRPCNFS.getRPCClientBadXid();
        curRPCClientTimeouts  = DMXNetworkRPCNFS.getRPCClientTimeouts();
        curRPCClientRetrans   = DMXNetworkRPCNFS.getRPCClientRetrans();
        curRPCServerCalls     = DMXNetworkRPCNFS.getRPCServerCalls();
        curRPCServerBadCalls  = DMXNetworkRPCNFS.getRPCServerBadCalls();
        curRPCServerDupChecks = DMXNetworkRPCNFS.getRPCServerDupChecks();
        curRPCServerDupReqs   = DMXNetworkRPCNFS.getRPCServerDupReqs();
        curNFSServerCalls     = DMXNetworkRPCNFS.getNFSServerCalls();
        curNFSServerBadCalls  = DMXNetworkRPCNFS.getNFSServerBadCalls();
        curNFSServerLookup    = DMXNetworkRPCNFS.getNFSServerLookup();
        curNFSServerGetattr   = DMXNetworkRPCNFS.getNFSServerGetattr();
        curNFSServerWrite     = DMXNetworkRPCNFS.getNFSServerWrite();
        curNFSServerRead      = DMXNetworkRPCNFS.getNFSServerRead();
        curNFSServerReadlink  = DMXNetworkRPCNFS.getNFSServerReadlink();
        curNFSClientCalls     = DMXNetworkRPCNFS.getNFSClientCalls();
        curNFSClientBadCalls  = DMXNetworkRPCNFS.getNFSClientBadCalls();

        trace.exit(2, logComponent, methodName);
    }


    /**
     * Returns the value of a single property.
     *
     * @return  property value
     */
    public String getProperty(M12ObjectIdentity objIdentity, String propertyName, 
                              String namespace, ParameterSet extraParms)
        throws M12Exception
    {
        String methodName = "getProperty()";
        Object[] params = { objIdentity, propertyName, namespace, extraParms };
        // objIdentity, namespace and extraParms are only traced; the value depends solely on
        // propertyName and the deltas already stored.
        trace.entry(2, logComponent, methodName, params);

        String result = null;

        try {
            // Reads a stored delta and triggers no new counter reading, so repeated calls between
            // two enumerations return the same value.
            result = doGet(propertyName);

            trace.exit(2, logComponent, methodName, result);
        
            return result;
            
        } catch (Exception e) {
            trace.exception(logComponent, methodName, e);
            // Any failure, including the unknown-name Exception from doGet or a
            // NullPointerException from a null name, reaches the caller as an M12Exception
            // wrapping the original.
            throw new M12Exception(e);
        }
        
    }

        
    /**
     * Returns the values of multiple properties.
     *
     * @return  property set for this interval
     */
    public M12PropertySet getMultipleProperties(M12ObjectIdentity objIdentity, 
                                                Vector propertyNames, 
                                                String namespace, ParameterSet extraParms)
        throws M12Exception
    {
        String methodName = "getMultipleProperties()";
        Object[] params = { objIdentity, propertyNames, namespace, extraParms };
        trace.entry(2, logComponent, methodName, params);
        
        M12PropertySet resultSet = null;
        
        try {
            // A fresh set per call; if any name fails, the exception leaves through the catch and
            // no partial set is returned.
            resultSet = new M12PropertySet();
    
            for (int i = 0; i < propertyNames.size(); i++) {
            
                // Each element must be a String; any other type raises ClassCastException, which
                // is wrapped like an unknown name, and a null propertyNames fails on size() the
                // same way.
                String  property = (String) propertyNames.elementAt(i);
                String  result = doGet(property); 
                // Names are stored exactly as requested, so a duplicate name is set again with the
                // same value.
                resultSet.setProperty(property, result);
            }
        
            // dump builds its string on every call because its result is an argument here, even if
            // the trace level filters the exit entry out.
            trace.exit(2, logComponent, methodName, dump(resultSet));
        
            return resultSet;
            
        } catch (Exception e) {
            trace.exception(logComponent, methodName, e);
            throw new M12Exception(e);
        }
    }


    /**
     * Returns the single "Total" instance and recomputes the deltas since the
     * previous call.
     */
    public Enumeration enumerateInstances(M12ClassPath classPath, 
                                          String namespace, ParameterSet extraParms)
        throws M12Exception
    {
        String methodName = "enumerateInstances()";
        Object[] params = { classPath, namespace, extraParms };
        // Besides listing instances, this call is what advances the measuring interval: each call
        // resets the baseline, so two calls in quick succession leave small deltas for later
        // property reads.
        trace.entry(2, logComponent, methodName, params);

        Vector v = null;
        
        int            rpcClientCalls;
        int            rpcClientBadCalls;
        int            rpcClientBadXid;
        int            rpcClientTimeouts;
        int            rpcClientRetrans;
    
        int            rpcServerCalls;
        int            rpcServerBadCalls;
        int            rpcServerDupChecks;
        int            rpcServerDupReqs;

        int            nfsServerCalls;
        int            nfsServerBadCalls;
        int            nfsServerLookup;
        int            nfsServerGetattr;
        int            nfsServerWrite;
        int            nfsServerRead;
        int            nfsServerReadlink;

        int            nfsClientCalls;
        int            nfsClientBadCalls;

        {
            // The enumeration always holds exactly one identity, keyed by spare=Total, whatever
            // classPath names.
            v = new Vector();
            M12PropertySet keyProps = new M12PropertySet();
            keyProps.setProperty("spare","Total");

            M12IdentityElement element[] = new M12IdentityElement[1];
            // The identity reuses the class name and namespace of the requested classPath, so it
            // refers back to the class being enumerated.
            element[0] = new M12IdentityElement(classPath.getClassName(),
                    classPath.getNameSpace(), 
                    keyProps
                    );
            M12ObjectIdentity objIdentity = new M12ObjectIdentity(element);
            v.add(objIdentity);

            // All counters are read into locals first so that the deltas and the new baseline come
            // from the same reading; for example, with a baseline of 500 server calls and a
            // reading of 620, deltaRPCServerCalls becomes 120 and curRPCServerCalls becomes 620,
            // and a reading below the baseline gives a negative delta.
            rpcClientCalls     = DMXNetworkRPCNFS.getRPCClientCalls();
            rpcClientBadCalls  = DMXNetworkRPCNFS.getRPCClientBadCalls();
            rpcClientBadXid    = DMXNetworkRPCNFS.getRPCClientBadXid();
            rpcClientTimeouts  = DMXNetworkRPCNFS.getRPCClientTimeouts();
            rpcClientRetrans   = DMXNetworkRPCNFS.getRPCClientRetrans();
            rpcServerCalls     = DMXNetworkRPCNFS.getRPCServerCalls();
            rpcServerBadCalls  = DMXNetworkRPCNFS.getRPCServerBadCalls();
            rpcServerDupChecks = DMXNetworkRPCNFS.getRPCServerDupChecks();
            rpcServerDupReqs   = DMXNetworkRPCNFS.getRPCServerDupReqs();
            nfsServerCalls     = DMXNetworkRPCNFS.getNFSServerCalls();
            nfsServerBadCalls  = DMXNetworkRPCNFS.getNFSServerBadCalls();
            nfsServerLookup    = DMXNetworkRPCNFS.getNFSServerLookup();
            nfsServerGetattr   = DMXNetworkRPCNFS.getNFSServerGetattr();
            nfsServerWrite     = DMXNetworkRPCNFS.getNFSServerWrite();
            nfsServerRead      = DMXNetworkRPCNFS.getNFSServerRead();
            nfsServerReadlink  = DMXNetworkRPCNFS.getNFSServerReadlink();
            nfsClientCalls     = DMXNetworkRPCNFS.getNFSClientCalls();
            nfsClientBadCalls  = DMXNetworkRPCNFS.getNFSClientBadCalls();

            // -- Calculate deltas
            deltaRPCClientCalls     = rpcClientCalls    - curRPCClientCalls;
            deltaRPCClientBadCalls  = rpcClientBadCalls - curRPCClientBadCalls;
            deltaRPCClientBadXid    = rpcClientBadXid   - curRPCClientBadXid;
            deltaRPCClientTimeouts  = rpcClientTimeouts - curRPCClientTimeouts;
            deltaRPCClientRetrans   = rpcClientRetrans  - curRPCClientRetrans;
            deltaRPCServerCalls     = rpcServerCalls    - curRPCServerCalls;
            deltaRPCServerBadCalls  = rpcServerBadCalls - curRPCServerBadCalls;
            deltaRPCServerDupChecks = rpcServerDupChecks - curRPCServerDupChecks;
            deltaRPCServerDupReqs   = rpcServerDupReqs  - curRPCServerDupReqs;
            deltaNFSServerCalls     = nfsServerCalls    - curNFSServerCalls;
            deltaNFSServerBadCalls  = nfsServerBadCalls - curNFSServerBadCalls;
            deltaNFSServerLookup    = nfsServerLookup   - curNFSServerLookup;
            deltaNFSServerGetattr   = nfsServerGetattr  - curNFSServerGetattr;
            deltaNFSServerWrite     = nfsServerWrite    - curNFSServerWrite;
            deltaNFSServerRead      = nfsServerRead     - curNFSServerRead;
            deltaNFSServerReadlink  = nfsServerReadlink - curNFSServerReadlink;
            deltaNFSClientCalls     = nfsClientCalls    - curNFSClientCalls;
            deltaNFSClientBadCalls  = nfsClientBadCalls - curNFSClientBadCalls;

            // -- Save cur values
            curRPCClientCalls       = rpcClientCalls;
            curRPCClientBadCalls    = rpcClientBadCalls;
            curRPCClientBadXid      = rpcClientBadXid;
            curRPCClientTimeouts    = rpcClientTimeouts;
            curRPCClientRetrans     = rpcClientRetrans;
            curRPCServerCalls       = rpcServerCalls;
            curRPCServerBadCalls    = rpcServerBadCalls;
            curRPCServerDupChecks   = rpcServerDupChecks;
            curRPCServerDupReqs     = rpcServerDupReqs;
            curNFSServerCalls       = nfsServerCalls;
            curNFSServerBadCalls    = nfsServerBadCalls;
            curNFSServerLookup      = nfsServerLookup;
            curNFSServerGetattr     = nfsServerGetattr;
            curNFSServerWrite       = nfsServerWrite;
            curNFSServerRead        = nfsServerRead;
            curNFSServerReadlink    = nfsServerReadlink;
            curNFSClientCalls       = nfsClientCalls;
            curNFSClientBadCalls    = nfsClientBadCalls;

        }

        // Only the element count is traced, not the identity itself.
        trace.exit(2, logComponent, methodName, "Enumeration of size " + v.size());
        
        // The returned enumeration walks the local vector, so later calls never change what an
        // earlier caller iterates.
        return v.elements();
    }


    /**
     * Not used for this ILT.
     */
    public String setProperty (M12ObjectIdentity objIdentity, String propertyName, 
                               String namespace, String newPropertyValue, 
                               ParameterSet extraParms)
        throws M12Exception
    {
        // Ignores newPropertyValue and returns null; the stored deltas and baseline stay
        // unchanged.
        return null;
    }
    
    
    /**
     * Not used for this ILT.
     */
    public String invokeMethod (M12ClassPath classPath, String methodName, 
                                String namespace, ParameterSet inputParms, 
                                ParameterSet outputParms, ParameterSet extraParms)
        throws M12Exception
    {
        // Returns null without acting on inputParms or filling outputParms.
        return null;
    }

    /**
     * Not used for this ILT.
     */
    public String invokeMethod (M12ObjectIdentity objIdentity, String methodName, 
                                String namespace, ParameterSet inputParms, 
                                ParameterSet outParms, ParameterSet extraParms)
        throws M12Exception
    {
        // Same as the class-level variant: no action, null result, outParms left as passed in.
        return null;
    }

    
    /**
     * Not used for this ILT.
     */
    public void create (M12ObjectIdentity objIdentity, String namespace, 
                        ParameterSet extraParms)
        throws M12Exception
    {
    }

    
    /**
     * Not used for this ILT.
     */
    public void destroy (M12ObjectIdentity objIdentity, String namespace, 
                         ParameterSet extraParms)
        throws M12Exception
    {
    }


    /**
    * Returns the delta last computed for the given property.
    */
    private String doGet(String property)
       throws Exception
    {
        String methodName = "doGet(String propertyName)";
        Object[] params = { property };
        // Called once per property name by both getProperty and getMultipleProperties, which wrap
        // whatever it throws.
        trace.entry(2, logComponent, methodName, params);

        String result = null;

        // Names must match a delta field name exactly, with equals being case-sensitive; a null
        // property throws NullPointerException here before any branch is taken.
        if (property.equals("deltaRPCClientCalls")) {    
            // Each branch returns the int as a plain decimal string, for example 120 becomes "120"
            // and -3 becomes "-3".
            result = new Integer(deltaRPCClientCalls).toString();
        } else if (property.equals("deltaRPCClientBadCalls")) {
            result = new Integer(deltaRPCClientBadCalls).toString();
        } else if (property.equals("deltaRPCClientBadXid")) {
            result = new Integer(deltaRPCClientBadXid).toString();
        } else if (property.equals("deltaRPCClientTimeouts")) {
            result = new Integer(deltaRPCClientTimeouts).toString();
        } else if (property.equals("deltaRPCClientRetrans")) {
            result = new Integer(deltaRPCClientRetrans).toString();
        } else if (property.equals("deltaRPCServerCalls")) {
            result = new Integer(deltaRPCServerCalls).toString();
        } else if (property.equals("deltaRPCServerBadCalls")) {
            result = new Integer(deltaRPCServerBadCalls).toString();
        } else if (property.equals("deltaRPCServerDupChecks")) {
            result = new Integer(deltaRPCServerDupChecks).toString();
        } else if (property.equals("deltaRPCServerDupReqs")) {
            result = new Integer(deltaRPCServerDupReqs).toString();
        } else if (property.equals("deltaNFSServerCalls")) {
            result = new Integer(deltaNFSServerCalls).toString();
        } else if (property.equals("deltaNFSServerBadCalls")) {
            result = new Integer(deltaNFSServerBadCalls).toString();
        } else if (property.equals("deltaNFSServerLookup")) {
            result = new Integer(deltaNFSServerLookup).toString();
        } else if (property.equals("deltaNFSServerGetattr")) {
            result = new Integer(deltaNFSServerGetattr).toString();
        } else if (property.equals("deltaNFSServerWrite")) {
            result = new Integer(deltaNFSServerWrite).toString();
        } else if (property.equals("deltaNFSServerRead")) {
            result = new Integer(deltaNFSServerRead).toString();
        } else if (property.equals("deltaNFSServerReadlink")) {
            result = new Integer(deltaNFSServerReadlink).toString();
        } else if (property.equals("deltaNFSClientCalls")) {
            result = new Integer(deltaNFSClientCalls).toString();
        } else if (property.equals("deltaNFSClientBadCalls")) {
            result = new Integer(deltaNFSClientBadCalls).toString();
        } else { 
            // Names outside the eighteen listed above end here with a plain Exception carrying the
            // name; no default value is returned.
            throw new Exception(property + ": unknown property");
        }
        
        // Reached only for a known name, so the traced result is never null.
        trace.exit(2, logComponent, methodName, result);

        return result;
    }

    
    /**
     * Formats the property set as a string for tracing.
     */
    private String dump(M12PropertySet resultSet)
    {
        // Output order follows whatever order M12PropertySet enumerates its names in, not the
        // order they were requested.
        Enumeration propertyNames =  resultSet.propertyNames();
        StringBuffer s = new StringBuffer();
        
        while (propertyNames.hasMoreElements()) {
            String propertyName = (String)propertyNames.nextElement();
            String value = resultSet.getProperty(propertyName);
            // Each pair is written as name = value followed by a space, so a non-empty result ends
            // with a trailing space and an empty set gives an empty string.
            s.append(propertyName + " = " + value + " ");
        }
        
        return s.toString();
    }

} // end of class definition
