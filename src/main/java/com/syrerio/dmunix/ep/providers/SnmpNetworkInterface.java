/*
 * Reads network interface data from the local SNMP agent. getNetworkInterfaces must run first: on
 * its first successful call it sets up the SNMP library and session, switches the session to the
 * first configured community whose interface-count query gets a reply, then reads each interface
 * name and records it in nicIndex against its interface index. The per-interface getters look up
 * that index, append it to a column OID, and send one GET through performRequest. They then map
 * the reply to a label or a long. The session, its chosen community name, the initialized flag and
 * nicIndex are shared by all these calls.
 */
package com.syrerio.dmunix.ep.providers;

import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;
import com.syrerio.snmp.SnmpMetaPDU;
import com.syrerio.snmp.SnmpPDU;
import com.syrerio.snmp.SnmpSession;
import com.syrerio.snmp.SnmpSessionFactory;
import com.syrerio.snmp.SnmpV1API;
import com.syrerio.snmp.data.OctetString;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Network interface provider that reads interface data from the local
 * SNMP agent.
 */
public class SnmpNetworkInterface {

	// SNMP ifType values.
	private static final int AIX_ETHER_TYPE=6;
	private static final int FDDI_TYPE=15;
	private static final int HP_ETHER_TYPE=7;
	private static final int LOOP_TYPE=24;
	private static final int TOKEN_TYPE=9;
	
	// SNMP port and community Strings.
	private static final int SNMP_PORT=161;
	/**
	 * Parameter name whose value must be a Vector of community strings; every matching parameter's
	 * Vector is appended to the list that is tried in order.
	 */
	private static final String COMMUNITY_PARM="communityName";
	
	/**
	 * Every request goes to the agent on this host through the one session built in initialize.
	 */
	private static final String HOST="localhost";

	private static final String LOG_COMPONENT = "SnmpNetworkInterface.java";
	// ifOperStatus codes: up(1), down(2), dormant(5).
	private static final String DM_IF_UPNOTRUNNING = "5";
	private static final String DM_IF_UPRUNNING = "1";
	private static final String DM_IF_DOWN = "2";
	/**
	 * Scalar OID for the MIB-II interface count, read once per discovery to bound the name loop.
	 */
	private static final String OID_CFG_NNETS = "1.3.6.1.2.1.2.1.0";
	/**
	 * Columns of the MIB-II ifTable; a row is read by appending its interface index, e.g.
	 * OID_IFTYPE + ".3" gives 1.3.6.1.2.1.2.2.1.3.3.
	 */
	private static final String OID_IFINDX = "1.3.6.1.2.1.2.2.1.1";
	private static final String OID_IFNAME = "1.3.6.1.2.1.2.2.1.2";
	private static final String OID_IFTYPE = "1.3.6.1.2.1.2.2.1.3";
	private static final String OID_IFSTATUS = "1.3.6.1.2.1.2.2.1.8";
	private static final String OID_IFINPKTS = "1.3.6.1.2.1.2.2.1.11";
	private static final String OID_IFOUTPKTS = "1.3.6.1.2.1.2.2.1.17";
	private static final String OID_IFINERR = "1.3.6.1.2.1.2.2.1.14";
	private static final String OID_IFOUTERR = "1.3.6.1.2.1.2.2.1.20";
	private static final String OID_IFINOCTETS = "1.3.6.1.2.1.2.2.1.10";
	private static final String OID_IFOUTOCTETS= "1.3.6.1.2.1.2.2.1.16";
	
	/**
	 * Set only after initialize returns without an exception, so a failed setup is retried on the
	 * next getNetworkInterfaces call.
	 */
	private boolean initialized=false;
	/**
	 * Keeps the community name last set by the discovery loop, so every getter's request uses that
	 * community.
	 */
	private SnmpSession session;
	
	// Maps interface names to their SNMP interface index.
	private Hashtable nicIndex=new Hashtable();
	
	private Trace trace = null;

	
	// The default constructor.
	public SnmpNetworkInterface(){
		trace = Trace.getTraceInstance();
	}	
	
	// Initialize SNMP globals.
	private void initialize() throws Exception {

		// Initialize the SNMP library.
		SnmpV1API.initialize(-1);

	 /**
	  * Build the session.
	  */
		session = SnmpSessionFactory.makeSession(HOST);
	}
	

	/**
	 * This routine gets the list of names of the network interfaces
	 * available on the system.
	 *
	 * @param parameterSet List of community parameters.
	 *
	 * @return The list of network interfaces
	 * available on the system, or null if none were found.
	 */
	public String[] getNetworkInterfaces(ParameterSet parameterSet) {
		String methodName= "getNetworkInterfaces()";
		trace.entry(2, LOG_COMPONENT,methodName);
		String[] interfaces = null;
		int nicCount=0;
		String index;
		String nic = null;
		String countReply = null;
		StringBuffer nics = new StringBuffer("");
		Vector nicList =  new Vector();
		Vector communities = null;
		Enumeration parameterNames;
		String community = null;

		// Setup is lazy; if it throws, the exception is traced and initialized stays false.
		if (!initialized){
			try {
				initialize();
				initialized=true;
			} catch (Exception exception){
				trace.exception(LOG_COMPONENT,methodName,exception);
			}
		}
		// When setup failed, no request is sent and the method returns null.
		if (initialized) {
			communities = new Vector();
			/**
			 * Build community name list from the parameters list.
			 */
			for (parameterNames=parameterSet.parametersNames(); parameterNames.hasMoreElements();){
				String name=(String)parameterNames.nextElement();
				// The match is exact and case-sensitive; the cast on the next line requires the
				// parameter's value to be a Vector of strings.
				if (name.compareTo(COMMUNITY_PARM)==0){
					communities.addAll((Vector)parameterSet.getParam(name));
				}
			}

			/**
			 * Find the NIC count, trying each community until one answers.
			 */
			for (int i = 0; i < communities.size() && countReply == null; i++) {
				community = (String) communities.get(i);
				session.changeCommName(community);
				trace.log(2,LOG_COMPONENT,methodName,"SNMP community name:  " + session.getCommName());
				// The loop ends at the first non-null reply, even if that reply does not parse as
				// an integer; nicCount then stays 0 and no names are read. With no communities, or
				// none answering, nicCount is also 0 and the method returns null.
				countReply = performRequest(OID_CFG_NNETS);
				if (countReply != null) {
					try {
						nicCount=Integer.parseInt(countReply);
					} catch (NumberFormatException ex){
						trace.exception(LOG_COMPONENT,methodName,ex);
					}
				}
			}

			/**
			 * Look up the name of each interface and remember its index.
			 */
			// Interface indexes are taken as 1 through the reported count. An index whose name
			// request returns null is skipped.
			for (int i=1; i <=nicCount; i++) {
				// Interfaces are assumed to be numbered 1 to nicCount, e.g. a count of 3 queries
				// indexes "1", "2" and "3".
				index = new Integer(i).toString();   
					
				nic = performRequest(OID_IFNAME+"."+index);
				if (nic != null) {
					// Strip at any semicolon.
					int j = nic.indexOf(';');
					// Example: a reply of "lo0; Loopback" becomes "lo0" here.
					if (j!=-1){
						nic=nic.substring(0,j);
					}

					// This prefix check runs after the semicolon cut but before the space cut, so
					// any name starting with "ent" or "software " is dropped entirely. Otherwise
					// e.g. "en0 Ethernet" is kept as "en0".
					if(!nic.startsWith("ent") && !nic.startsWith("software ")) {
						// Strip at any space.
						int k = nic.indexOf(' ');
						if (k!=-1){
							nic=nic.substring(0,k);
						}
						nicList.addElement(nic);
						// Duplicate names all go into nicList but share one map entry holding the
						// later index.
						nicIndex.put(nic,index);          
					}
				}
			}
			// An empty result is returned as null rather than as a zero-length array.
			if (nicList.isEmpty()) {
				interfaces= null;
			} else {
				interfaces = new String[nicList.size()];
				nicList.copyInto(interfaces);
				for (int i=0; i<interfaces.length; ++i){
					   nics.append(interfaces[i] + " ");
				}
			}
			trace.exit(2,LOG_COMPONENT,methodName,nics.toString());
		} else {
			trace.exit(2,LOG_COMPONENT,methodName,"No supported NICs found.");			
		}
		trace.exit(2,LOG_COMPONENT,methodName,nics.toString());
		return interfaces;
	}
	
	public String getType(String networkInterface) {
		String methodName="getType(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		int type=0;
		String reply="";
		String index = null ;
		String nicType;

		// The name must have been recorded by getNetworkInterfaces; otherwise index is null and
		// the OID ends in the text "null".
		index = (String) nicIndex.get(networkInterface);
		reply = performRequest(OID_IFTYPE+"."+index);

		// A null or non-numeric reply makes parseInt throw NumberFormatException, so the type
		// falls back to 0 and is reported as NOTSUPPORTED.
		try {
			type=Integer.parseInt(reply);
		} catch (NumberFormatException ex) {
			type=0;
		}
		
		//Convert the type into string
		if (type==HP_ETHER_TYPE || type==AIX_ETHER_TYPE) {
			nicType = "ETHERNET";
		} else if (type==LOOP_TYPE) {
			nicType = "LOOPBACK";
		} else if (type==TOKEN_TYPE) {
			nicType = "TOKENRING";
		} else if (type==FDDI_TYPE) {
			nicType = "FDDI";
		} else {
			nicType = "NOTSUPPORTED";
		}
				
		trace.exit(2,LOG_COMPONENT,methodName,nicType);
	
		return nicType;
	}
	
	public String getStatus(String networkInterface) {
		
		String methodName="getStatus(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		String index = null ;
		String status = null;
		String nicStatus;

		index = (String) nicIndex.get(networkInterface);
		status = performRequest(OID_IFSTATUS+"."+index);

		//Convert the status into string
		if (DM_IF_UPNOTRUNNING.equalsIgnoreCase(status)) {
			nicStatus = "UP_NOTRUNNING";
		} else if (DM_IF_UPRUNNING.equalsIgnoreCase(status)) {
			nicStatus = "UP_RUNNING";
		} else if (DM_IF_DOWN.equalsIgnoreCase(status)) {
			nicStatus = "DOWN";
		} else {
			nicStatus = "UNKNOWN"; 
		}
		
		trace.exit(2,LOG_COMPONENT,methodName,nicStatus);
		return nicStatus;
	}
	
	public long getInPackets(String networkInterface) {
		String methodName="getInPackets(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		long count=0;
		String reply;
		String index = (String)nicIndex.get(networkInterface);

		// The reply is the decimal text of the counter. A null or unparsable reply makes parseLong
		// throw NumberFormatException and the count becomes 0, the same rule as in the other
		// counter getters.
		reply = performRequest(OID_IFINPKTS+"."+index);

		try {
			count=Long.parseLong(reply);
		} catch (NumberFormatException ex){
			count=0;
		}			
		trace.exit(2,LOG_COMPONENT,methodName,new Long(count));
		return count;
	}
	
	public long getInPacketsErr(String networkInterface) {
		String methodName="getInPacketsErr(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		long count=0;
		String reply;
		String index = (String)nicIndex.get(networkInterface);
		reply = performRequest(OID_IFINERR+"."+index);
		try {
			count=Long.parseLong(reply);
		} catch (NumberFormatException ex){
			count=0;
		}			
		trace.exit(2,LOG_COMPONENT,methodName,new Long(count));
		return count;
	}
	
	public long getOutPackets(String networkInterface) {
		String methodName="getOutPackets(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		long count=0;
		String reply;			
		String index = (String)nicIndex.get(networkInterface);
		reply = performRequest(OID_IFOUTPKTS+"."+index); 
		try {
			count=Long.parseLong(reply);
		} catch (NumberFormatException ex){
			count=0;
		}			
		trace.exit(2,LOG_COMPONENT,methodName,new Long(count));
		return count;
	}

	public long getOutBytes(String networkInterface) {
		String methodName="getOutBytes(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		long count=0;
		String reply;			
		String index = (String)nicIndex.get(networkInterface);
		reply = performRequest(OID_IFOUTOCTETS+"."+index);
		try {
			count=Long.parseLong(reply);
		} catch (NumberFormatException ex){
			count=0;
		}			
		trace.exit(2,LOG_COMPONENT,methodName,new Long(count));
		return count;
	}
	
	public long getInBytes(String networkInterface) {
		String methodName="getInBytes(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		long count=0;
		String reply;
		String index = (String)nicIndex.get(networkInterface);

		reply = performRequest(OID_IFINOCTETS+"."+index);

		try {
			count=Long.parseLong(reply);
		} catch (NumberFormatException ex){
			count=0;
		}			
		trace.exit(2,LOG_COMPONENT,methodName,new Long(count));
		return count;
	}
	
	public long getOutPacketsErr(String networkInterface) {
		String methodName="getOutPacketsErr(String networkInterface)";
		Object[]parms={networkInterface};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		long count=0;
		String reply;			
		String index = (String)nicIndex.get(networkInterface);
		reply = performRequest(OID_IFOUTERR+"."+index); 
		try {
			count=Long.parseLong(reply);
		} catch (NumberFormatException ex){
			count=0;
		}			
		trace.exit(2,LOG_COMPONENT,methodName,new Long(count));
		return count;
	}
	
	public long getCollisions(String networkInterface) {
		// Returns 0 without sending any request.
		return 0;
	}
	
	/**
	 * This routine does the actual SNMP GET request.
	 * 
	 * @param oid	The SNMP oid to try the get.
	 * @return	The returned string from the SNMP request or null.
	 */
	private String performRequest(String oid){
		String methodName="performRequest(String oid)";
		Object[]parms={oid};
		trace.entry(2, LOG_COMPONENT,methodName,parms);
		SnmpPDU pdu;
		SnmpMetaPDU metaPDU;
		Serializable value;
		String results=null;

	    pdu = session.makePDU();
	    pdu.operation = 0;

	    // The PDU made by the session is handled as an SnmpMetaPDU so that it can carry a variable
	    // binding. Only one OID is added, which is why the reply is read at binding 0.
	    metaPDU = (SnmpMetaPDU)pdu;
	    metaPDU.addVarBind(oid);
	    pdu = session.send(pdu);
		// A nonzero error status from the agent is logged, and null is returned to the caller.
		if (pdu.errorStatus == 0) {
			value = ((SnmpMetaPDU)pdu).varBindAt(0).getVar();
			// Octet strings such as interface names are turned into display text. Other values use
			// toString, which gives the decimal text that the numeric getters parse.
			if (value instanceof OctetString) {
				results =((OctetString)value).toDisplayString();
			} else {
				results = value.toString();
			}
		}  else {
			trace.log(2, LOG_COMPONENT, methodName, "Bad PDU.  Error status:  " + pdu.errorStatus + " Msg:  " + pdu);	
		}
		trace.exit(2,LOG_COMPONENT,methodName,results);		
		return results;
	}
}
