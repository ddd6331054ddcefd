/*
 * Exposes system memory and swap figures from the native DMXMemory library as a single managed
 * instance through the ILTInterface callbacks. enumerateInstances refreshes the library, returns
 * one identity, and turns the change in the page-in and page-out counters since the previous
 * enumeration into stored deltas. getProperty and getMultipleProperties both send each name
 * through doGet, which reads storage figures from the library or turns the stored deltas into
 * per-second rates. Rates therefore cover the interval between the two most recent enumerations,
 * and the first interval starts at construction.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXMemory;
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

public class DMXMemoryIlt implements ILTInterface {

	private static final String LOG_COMPONENT = "DMXMemoryIlt";
	private static final double MS_PER_SEC = 1000.0;

	private Trace trace = Trace.getTraceInstance();
	
	/**
	 * Counter readings and wall-clock time from the previous sample, which the next
	 * enumerateInstances call subtracts from its own readings.
	 */
	private long lastPageIns;
	private long lastPageOuts;
	private long lastTime;
	/**
	 * Differences set by the latest enumerateInstances call and read by doGet, so rates stay the
	 * same until the next enumeration.
	 */
	private long deltaPageIns;
	private long deltaPageOuts;
	private long deltaTime;

	public DMXMemoryIlt()
	{
		String methodName = LOG_COMPONENT;
		trace.entry(2, LOG_COMPONENT, methodName); 
		
		//get the initial values so we can compute a delta for pgIns and pgOuts
		lastPageIns = DMXMemory.getPageIns();
		// These readings are taken without calling refresh first, so they are whatever the library
		// holds after its static initialization.
		lastPageOuts = DMXMemory.getPageOuts();
		lastTime = System.currentTimeMillis();
		
		
		trace.exit(2, LOG_COMPONENT, methodName);
	}

	/*
	 * M12 interface methods.
	 */
	public Enumeration enumerateInstances( M12ClassPath cp,
											  	String context,
											  	ParameterSet params)
												throws M12Exception
	{
		String methodName = "enumerateInstances";
		M12PropertySet pset = new M12PropertySet();
		Vector coll = new Vector();

		Object[] args = { cp, context, params };
		trace.entry(2, LOG_COMPONENT, methodName, args);

		// Updates the library's counters. Storage and swap values read later by doGet come from
		// this refresh, because getProperty does not refresh.
		DMXMemory.refresh();

		//a single instance, keyed by a placeholder property

		pset.setProperty("spare", "Total"); 
		M12IdentityElement identityElement = new M12IdentityElement(cp.getClassName(), cp.getNameSpace(), pset);
		coll.add(new M12ObjectIdentity(new M12IdentityElement[]{identityElement})); 

		long pgIns = DMXMemory.getPageIns(); 
		long pgOuts = DMXMemory.getPageOuts(); 
		long timestamp = System.currentTimeMillis(); 

		//make sure we got valid responses from the library calls
		if ( pgIns < 0 || pgOuts < 0 || lastPageIns < 0 || lastPageOuts < 0 ) {
			// If any current or previous reading is negative, the deltas are set to zero. The zero
			// deltaTime then makes doGet report both rates as -1.
			deltaPageIns = deltaPageOuts = deltaTime = 0;
		} else {
			deltaPageIns = pgIns - lastPageIns;
			deltaPageOuts = pgOuts - lastPageOuts;
			deltaTime = timestamp - lastTime;
		}
		//make current values be convenient for next go-round
		lastPageIns = pgIns; 
		lastPageOuts = pgOuts; 
		lastTime = timestamp; 
			
		trace.exit(2, LOG_COMPONENT, methodName, "Enumeration of size " + coll.size());

		return coll.elements();
	}

	public String getProperty(M12ObjectIdentity oid,
										  String name,
										  String context,
										  ParameterSet params)
												throws M12Exception
	{
		String value = null;
		String methodName = "getProperty";
		Object[] parms = { oid, name, context, params };
		trace.entry(2, LOG_COMPONENT, methodName, parms); 
		
		try {
			// Any failure in doGet, such as an unknown or null name, is logged and rethrown
			// wrapped in an M12Exception.
			value = doGet(name);		
		} catch (Exception e) {
			trace.exception(LOG_COMPONENT, methodName, e);
			throw new M12Exception(e);
		}
			
		trace.exit(2, LOG_COMPONENT, methodName, value); 
		return value;
	}

	public M12PropertySet getMultipleProperties( M12ObjectIdentity oid,
							 										 Vector names,
							  			 								 String context,
							  			 								 ParameterSet params)
	  																	 throws M12Exception
	{
		M12PropertySet pset = new M12PropertySet();
		String methodName = "getMultipleProperties()";
		Object[] parms = { oid, names, context, params };
		trace.entry(2, LOG_COMPONENT, methodName, parms); 

		try {
			// A single bad name aborts the whole loop, so no partial set is returned. Each element
			// must be a String, or the cast fails and is wrapped like any other error.
			for ( int i = 0; i < names.size(); i++ ) {
				String name = (String) names.elementAt(i);
				String value = doGet(name);
				pset.setProperty(name, value);
			}
		} catch (Exception e) {
			trace.exception(LOG_COMPONENT, methodName, e);
			throw new M12Exception(e);
		}

		// dump is built only for the trace output.
		trace.exit(2, LOG_COMPONENT, methodName, dump(pset)); 
		
		
		return pset;
	}


	private String doGet(String name) throws Exception {

		String retValue = null;
		String methodName = "doGet";
		Object[] parms = { name };
		trace.entry(2, LOG_COMPONENT, methodName, parms); 
		
		// Names are matched exactly and are case-sensitive. Storage values are returned as decimal
		// strings of the library's longs.
		if ( name.equals("totalVirtualStorage") ) {
			retValue = new Long(DMXMemory.getTotalVirtualStorage()).toString();
		} else if ( name.equals("usedVirtualStorage") ) {
			retValue = new Long(DMXMemory.getUsedVirtualStorage()).toString();
		} else if ( name.equals("availVirtualStorage") ) {
			retValue = new Long(DMXMemory.getAvailVirtualStorage()).toString();
		} else if ( name.equals("pageInsRate") ) {
			float rate = 0;
			// Converts counts per millisecond into counts per second. For example, 500 page-ins
			// over 2000 ms gives 500 / 2000 * 1000 = 250.0. A zero interval yields -1 and avoids a
			// division by zero.
			if ( deltaTime == 0 ) rate = -1;
			else rate = (float) 
				((double) deltaPageIns/deltaTime * MS_PER_SEC);
			retValue = String.valueOf(rate);
		} else if ( name.equals("pageOutsRate") ) {
			float rate = 0;
			if ( deltaTime == 0 ) rate = -1; 
			else rate = (float) ((double) deltaPageOuts/deltaTime * MS_PER_SEC);
			retValue = String.valueOf(rate);
		} else if ( name.equals("totalSwapSpace") ) {
			retValue = new Long(DMXMemory.getTotalSwapSpace()).toString();
		} else if ( name.equals("usedSwapSpace") ) {
			retValue = new Long(DMXMemory.getUsedSwapSpace()).toString();
		} else if ( name.equals("availSwapSpace") ) {
			retValue = new Long(DMXMemory.getAvailSwapSpace()).toString();
		} else {
			// Callers wrap this exception in an M12Exception.
			throw new Exception(name + ": unknown property"); 
		} 
		

		trace.exit(2, LOG_COMPONENT, methodName, retValue); 
		
		return retValue;
	}



	private String dump(M12PropertySet pset) {
		String name; 
		String value; 
		StringBuffer retString = new StringBuffer();
		// Produces "name = value " pairs, each followed by a space, in the order the property set
		// enumerates them.
		for (Enumeration enumNames = pset.propertyNames(); enumNames.hasMoreElements(); ) {
			name = (String) enumNames.nextElement(); 
			value = pset.getProperty(name); 
			retString.append(name + " = " + value + " "); 
		} 
		
		return retString.toString();	
	}


	
	
	//not used
	public String setProperty(	M12ObjectIdentity oid,
								String name,
								String context, String value,
								ParameterSet params)
									throws M12Exception
	{
		// Always returns null and changes nothing.
		return null;
	}


// not for Memory
	public String invokeMethod( M12ClassPath cp,
								String methodName,
								String context, ParameterSet inParams,
								ParameterSet outParams, ParameterSet retParams)
									throws M12Exception
	{
		return null;
	}
// not for Memory
	public String invokeMethod( M12ObjectIdentity oid,
								String methodName,
								String context, ParameterSet inParams,
								ParameterSet outParams, ParameterSet retParams)
									throws M12Exception
	{
		return null;
	}

	/*
	* not for Memory
	*/
	public void create( M12ObjectIdentity oid,
				 		String context,
				 		ParameterSet params)
							throws M12Exception
	{
	}
	/*
	* not for Memory
	*/
	public void destroy( M12ObjectIdentity oid,		 					   
			  			 String context,
			  	 		 ParameterSet params)
							throws M12Exception
	{
	}
}
