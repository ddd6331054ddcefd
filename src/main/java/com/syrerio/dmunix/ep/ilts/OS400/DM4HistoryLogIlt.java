/*
 * Serves a single property, listOfJobs, by turning "key, value" match strings into parallel
 * upper-cased key and wildcard-wrapped value arrays. It passes these, with a per-instance history
 * buffer, to the native DM4HistoryLog.getListOfJobs and joins the returned job names with
 * semicolons. The constructor allocates that buffer and initializes it natively, so each instance
 * keeps its own history state across calls. enumerateInstances reports one placeholder identity,
 * and the other interface operations do nothing or return null.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4HistoryLog;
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
 * This class defines a TP ILT for the OS/400 job history log.
 */

public class DM4HistoryLogIlt implements ILTInterface 
{ 
    private static final String logComponent = "DM4HistoryLogIlt";
    private Trace trace = Trace.getTraceInstance();
	
	/**
	 * Holds DM4HistoryLog.historySize bytes filled natively in the constructor and passed to every
	 * getListOfJobs call on this instance.
	 */
	private byte[] historyData; 

    public String getProperty(M12ObjectIdentity obj, String propertyName, String className, ParameterSet parms) 
															throws M12Exception {
		String method = "getProperty()";
		Object [] args = {obj, propertyName, className, parms};
		trace.entry(2, logComponent, method, args);
		String result = null;

		try {
			// Any other property name is rejected here and reaches the caller as an M12Exception
			// through the catch below.
			if (!propertyName.equals("listOfJobs")) throw new Exception("Unknown property name parameter.");

			parms.parametersNames();
			// We know its a vector or error
			Vector matchParms = (Vector) parms.getParam("MatchParms"); 
			int size = matchParms.size();

			// Both arrays keep one slot per match entry, including entries skipped below, so
			// indexes stay aligned with MatchParms.
			String[] jobKeyList = new String[size];
			String[] jobValueList = new String[size];
			int realSize = 0;
			for (int i=0; i<size; i++) {
				String matchParm = (String) matchParms.elementAt(i); // "key, value"
				int commaIndex = matchParm.indexOf(',');
				// Requiring a comma after position 0 rejects empty keys; such entries get "!"
				// placeholders and do not count toward realSize. Example: " job , abc " gives key
				// "JOB" and value "*ABC*".
				if (commaIndex > 0) {
					jobKeyList[i] = matchParm.substring(0, commaIndex);
					jobKeyList[i] = jobKeyList[i].trim().toUpperCase();
					jobValueList[i] = matchParm.substring(commaIndex + 1);
					int valueSize = jobValueList[i].length();
					// The value is cut to 100 characters before trimming, so surrounding spaces
					// count toward that limit.
					if (valueSize > 100) jobValueList[i] = jobValueList[i].substring(0, 100);
					jobValueList[i] = "*" + jobValueList[i].trim().toUpperCase() + "*";
					realSize++;
				} else {	
					jobKeyList[i] = "!";
					jobValueList[i] = "!";
				}
			}
			String[] jobList = null;
			result = "";
			// With no usable entry the native call is skipped and the result stays the empty
			// string.
			if (realSize > 0) {
				jobList = DM4HistoryLog.getListOfJobs(jobKeyList, jobValueList, historyData);
			}
			if (jobList != null) {
				for (int i=0; i<jobList.length; i++) {
					// Every name is followed by ';', so jobs A and B give "A;B;".
					result += jobList[i] + ";";
				}
			}
		} catch(Exception e)  {
			// Any failure, including a bad cast of MatchParms or its elements, is traced with the
			// property name and rethrown wrapped.
			trace.exception(logComponent, method + "(" + propertyName + ")", e);
			throw new M12Exception(e);
		}
		trace.exit(2, logComponent, method, result); 
		return result;
	}
    
    public Enumeration enumerateInstances(M12ClassPath classPath, String className, ParameterSet parms) 
															throws M12Exception {
		String method = "enumerateInstances()";
		Object [] args = {classPath, className, parms};
		trace.entry(2, logComponent, method, args);
        
		try {
            Vector result = new Vector();
			// The single identity carries only a fixed "spare" property, with the class name and
			// namespace taken from the class path.
			M12PropertySet properties = new M12PropertySet();
			properties.setProperty("spare", "spare");
			M12IdentityElement identityElement = new M12IdentityElement(classPath.getClassName(), 
																			classPath.getNameSpace(), properties);
			M12IdentityElement[] identityArray = {identityElement};
			M12ObjectIdentity objId = new M12ObjectIdentity(identityArray);
			result.add(objId);
			trace.exit(2, logComponent, method, "spare"); 
			return result.elements();
		} catch(Exception e) {
			trace.exception(logComponent, method, e);
			throw new M12Exception(e);
		}
    }
    
    public M12PropertySet getMultipleProperties(M12ObjectIdentity objectIden, Vector properties, String propertyValue, ParameterSet parms) 
																				throws M12Exception {
		return null;
	}
	
    public String setProperty(M12ObjectIdentity objectIden, String propertyName, String className, 
															String propertyValue, ParameterSet parms) 
															throws M12Exception {
		return null;
	}
	
    public String invokeMethod(M12ClassPath classPath, String methodName, String className, 
								ParameterSet inParms, ParameterSet outParms, 
														ParameterSet backChannelParms) throws M12Exception {
		return null;
	}
    
    public String invokeMethod(M12ObjectIdentity objectIden, String methodName, String className, ParameterSet inParms, 
														ParameterSet outParms, ParameterSet backChannelParms) 
														throws M12Exception {
		return null;
	}

    public void create(M12ObjectIdentity objectIden, String className, ParameterSet parms) throws M12Exception {
    }
    
    public void destroy(M12ObjectIdentity objectIden, String className, ParameterSet parms) throws M12Exception {
    }

	
	public DM4HistoryLogIlt() {
		historyData = new byte[DM4HistoryLog.historySize];
		DM4HistoryLog.initDM4HistoryLog(historyData);
	}
}
