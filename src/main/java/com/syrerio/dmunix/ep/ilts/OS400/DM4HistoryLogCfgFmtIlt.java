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

public class DM4HistoryLogCfgFmtIlt implements
		ILTInterface {

	private static final String logComponent = "DM4HistoryLogIltCfgFmt";

	private static final String INDICATION_PER_JOB = "1";
	private static final String INDICATION_PER_JOB_MSG_PAIR = "2";
	private static final String INDICATION_PER_MSG = "3";
	private static final String INDICATION_PER_CYCLE = "4";

	private byte[] historyData;

	//  These are the result arrays.
	private String[] jobsFound;
	private String[] msgIDsFound;
	private int[] countsFound;
	private int numFound;

	public void create(M12ObjectIdentity identity, String className, ParameterSet params)
			throws M12Exception {
	}

	public void destroy(M12ObjectIdentity identity, String className, ParameterSet params)
			throws M12Exception {
	}

	public String getProperty(M12ObjectIdentity identity, String propertyName,
			String className, ParameterSet params) throws M12Exception {
		final String methodName = "getProperty()";
		trace.entry(2, logComponent, methodName,
				new Object[] { identity, propertyName, className, params });
		String ret = null;
		// PROPERTY NAMES AND BEHAVIOR ...
		// 1.  entryId  .. String, return the id associated with this enumerated instance.
		// 2.  listOfJobs  .. the job names associated with this instance.
		// 3.  listOfMessageIDs  .. message IDs associated with the above job(s).
		// 4.  numberOfMessages   integer
		//
		final String entryIdStr = identity.getScopingPath()[0].getIdentity().getProperty("entryID");
		// This parse is outside the try, so a non-numeric entryID escapes as NumberFormatException
		// rather than M12Exception.
		int ix = Integer.valueOf(entryIdStr).intValue();
		try {
			// entryID is only valid against the results of the latest enumerateInstances call on
			// this object.
			if (ix >= numFound)
				throw new Exception(
						"Entry ID is incorrect, >= number of entries enumerated.");
			if (propertyName.equals("listOfJobs"))
				ret = jobsFound[ix];
			else if (propertyName.equals("listOfMessageIDs"))
				ret = msgIDsFound[ix];
			else if (propertyName.equals("numberOfMessages"))
				ret = String.valueOf(countsFound[ix]);
			else if (propertyName.equals("entryId"))
				ret = entryIdStr;
			else
				throw new Exception("Unknown property name parameter.");
		} catch (Exception e) {
			trace.exception(
					logComponent,
					methodName + "(" + propertyName + ")",
					e);
			throw new M12Exception(e);
		}
		trace.exit(2, logComponent, methodName, ret);
		return ret;
	}

	public String setProperty(M12ObjectIdentity identity, String propertyName,
			String className, String value, ParameterSet params) throws M12Exception {
		// No-op
		return null;
	}

	public Enumeration enumerateInstances(M12ClassPath classPath,
			String query, ParameterSet params) throws M12Exception {
		final String methodName = "enumerateInstances()";
		trace.entry(
			2,
			logComponent,
			methodName,
			new Object[] { classPath, query, params });
		try {
			// Results are cleared first, so a failure below leaves no stale entries for
			// getProperty to read.
			jobsFound = null;
			msgIDsFound = null;
			countsFound = null;
			numFound = 0;
			params.parametersNames();
			// PARAMETER LIST ...
			// 1.  MatchParms ... Vector.. of name1,name2 tuples to match ....
			// 2.  IndicationFormat.. String...
			Vector indFmtVector= (Vector)params.getParam("IndicationFormat");
			// Only the first element of IndicationFormat is read.
			String indFmtStr = (String)indFmtVector.elementAt(0);
			trace.log(3,logComponent,methodName,"IndicationFormat = "+ indFmtStr);
			Vector matchPrms = (Vector) params.getParam("MatchParms");
			int tupleCount = matchPrms.size();
			int parsedCount = 0;
			String jobs[] = new String[tupleCount];
			String msgIDs[] = new String[tupleCount];
			String tuple;
			int ix=0, commaIndex=0;
			for (ix=0; ix<tupleCount; ix++) {
				tuple = (String) matchPrms.elementAt(ix);
				commaIndex = tuple.indexOf(',');
				// No comma, or a comma at position 0, yields the "!" pair. The slot is still
				// filled so jobs and msgIDs stay index-aligned.
				if (commaIndex <= 0) {
					//No job name before the comma: mark the tuple with "!"
					jobs[ix]="!";
					msgIDs[ix]="!";
					//Not processing this tuple
				}else {
					jobs[ix] = tuple.substring(0, commaIndex);
					jobs[ix] = jobs[ix].trim();
					jobs[ix] = jobs[ix].toUpperCase();
					msgIDs[ix] = tuple.substring(commaIndex + 1);
					// Reducing the message list to maximum size of 100
					if (msgIDs[ix].length() > 100) {
						// Truncation comes before trim and wrapping, so a 150-character list
						// becomes at most 102 characters: 100 plus two '*'.
						msgIDs[ix] = msgIDs[ix].substring(0, 100);
					}

					//The message list is passed to the native api wrapped in *'s
					msgIDs[ix] = "*" + msgIDs[ix].trim().toUpperCase() + "*";
					parsedCount++;
				}
			}
			String[] rawArray=null;
			// The native call is made only when at least one tuple parsed. Otherwise rawArray
			// stays null and null is returned.
			if (parsedCount > 0) { //there was at least one jobName,msgID tuple parsed.
				rawArray = DM4HistoryLog.getEnumeration(jobs, msgIDs, historyData);
			}
			if ((rawArray==null) || (rawArray.length< 1)) {
				trace.log(1,logComponent,methodName,"No instances found.");
				// No match returns null, not an empty enumeration.
				return null;
			} else {
				//Now that we have our raw records that match our parms, we need to
				//	divvy them up ...


				divvyUpFounds(rawArray ,indFmtStr);

				// Okay, we have what we need NOW enumerate instances and build return array.
				Vector v = new Vector();

				M12IdentityElement ide;
				M12PropertySet keyProps;
				M12ObjectIdentity obj;
				for (int j = 0; j < numFound; j++) {
					keyProps = new M12PropertySet();
					// The entryID key is the slot index that getProperty and getMultipleProperties
					// use to read the result arrays.
					keyProps.setProperty("entryID", String.valueOf(j));

					ide =
						new M12IdentityElement(
							classPath.getClassName(),
							classPath.getNameSpace(),
							keyProps);
					obj = new M12ObjectIdentity(new M12IdentityElement[] { ide });
					v.add(obj);
				}

			trace.exit(2, logComponent, methodName, "Enumerated " + numFound + " instances." );
			return v.elements();
			}
		} catch (Exception e) {
			trace.exception(logComponent,methodName,e);
			throw new M12Exception(e);
		}
	}

	public DM4HistoryLogCfgFmtIlt() {
		// The same buffer is handed to every getEnumeration call, so it lives as long as this
		// object.
		historyData = new byte[DM4HistoryLog.historySize];
		DM4HistoryLog.initDM4HistoryLog(historyData);
		jobsFound = null;
		msgIDsFound = null;
		countsFound = null;
		numFound = 0;
		trace.exit(2,logComponent,"DM4HistoryLogCfgFmtIlt()","Constructor called and historyData initialized.");
	}

	/**
	 * Field initializers run before the constructor body, so trace is already set when the
	 * constructor logs.
	 */
	private Trace trace = Trace.getTraceInstance();

	// Each raw entry has the form jobName;messageID.
	// The entries are grouped according to the indication format.
	private void divvyUpFounds(String[] raw,String indFmtStr) {
		final String methodName = "divvyUp()";
		trace.log(2,logComponent,methodName,"formatParm = "+ indFmtStr);
		// Per cycle, every raw entry is folded into one instance, so numFound is 1 even before the
		// loop runs.
		if (indFmtStr.equals(INDICATION_PER_CYCLE)) {
			jobsFound = new String[1];
			jobsFound[0] = "";
			msgIDsFound = new String[1];
			msgIDsFound[0] = "";
			countsFound = new int[1];
			countsFound[0] = 0;
			numFound = 1;
		} else {
			// Each raw entry adds at most one slot, so raw.length bounds the arrays and numFound
			// counts the slots in use.
			jobsFound = new String[raw.length];
			msgIDsFound = new String[raw.length];
			countsFound = new int[raw.length];
			numFound = 0;
		}
		trace.log(3,logComponent,methodName,"Number of entries found = "+ raw.length);
		String entry = null;
		int semicolonIndex;
		for (int ix=0; ix< raw.length; ix++) {
			entry = raw[ix];
			trace.log(3,logComponent,methodName,"entry[ "+ix+" ] = "+ entry);
			String msgID = "";
			String jobName = "";
			// Each raw entry is split at its first ';', so "JOBA;MSG1" gives jobName "JOBA" and
			// msgID "MSG1".
			semicolonIndex=entry.indexOf(";");
			jobName = entry.substring(0,semicolonIndex);
			msgID = entry.substring(semicolonIndex+1);

			if (indFmtStr.equals(INDICATION_PER_MSG)) {
				jobsFound[numFound] = jobName;
				msgIDsFound[numFound] = msgID;
				countsFound[numFound] = 1;
				++numFound;
			} else if (indFmtStr.equals(INDICATION_PER_CYCLE)) {
				// everything is collected into the single entry
				if ((";" + jobsFound[0]).indexOf(";" + jobName + ";") < 0)
					jobsFound[0] += jobName + ";";
				if ((";" + msgIDsFound[0]).indexOf(";" + msgID + ";") < 0)
					msgIDsFound[0] += msgID + ";";
				++countsFound[0];
			} else {
				// Formats "1", "2" and any other value besides "3" and "4" group by job here; only
				// "2" also requires the message ID to match.
				int matched = 0;

				for (int j=0; j< numFound; j++) {
					if ((";" + jobsFound[j]).indexOf(";" + jobName + ";") < 0)
						continue; //not a match  continue trying
					//its a match, and indicator is JOB/MSG pair,
					// must match both
					if (indFmtStr.equals(INDICATION_PER_JOB_MSG_PAIR)) {
						// If the job matches but this message ID does not, the search goes on, and
						// a new slot is made if no slot holds both.
						if ((";" + msgIDsFound[j]).indexOf(";" + msgID + ";") >= 0) {
							++countsFound[j];
							matched = 1;
							break; //good
						}
						//else keep trying
					}
					// or ....  if not a pair, only job need match
					else {
						if ((";" + msgIDsFound[j]).indexOf(";" + msgID + ";") < 0)
							msgIDsFound[j] += msgID + ";";
						//else it is already in the list, we don't need to duplicate.
						++countsFound[j];
						matched = 1;
						break;
					}
				}
				if (matched == 0) {
					// Stored lists always end in ';', so later entries can be appended as "name;".
					jobsFound[numFound] = jobName + ";";
					msgIDsFound[numFound] = msgID + ";";
					countsFound[numFound] = 1;
					++numFound;
				}
			}
		} //end for
	}

	//NOT IMPLEMENTED
	public String invokeMethod(
		M12ClassPath path,
		String methodName,
		String name,
		ParameterSet inParms,
		ParameterSet outParms,
		ParameterSet ctxt)
		throws M12Exception {
		return null;
	}

	public String invokeMethod(
		M12ObjectIdentity obj,
		String methodName,
		String name,
		ParameterSet inParms,
		ParameterSet outParms,
		ParameterSet ctxt)
		throws M12Exception {
		return null;
	}

	public M12PropertySet getMultipleProperties(
		M12ObjectIdentity identity,
		Vector propertyNames,
		String className,
		ParameterSet params)
		throws M12Exception {
		final String methodName = "getMultipleProperties()";
		trace.entry(
			2,
			logComponent,
			methodName,
			new Object[] { identity, propertyNames, className, params });
		M12PropertySet pset = null;
		// PROPERTY NAMES AND BEHAVIOR ...
		// 1.  entryId  .. String, return the id associated with this enumerated instance.
		// 2.  listOfJobs  .. the job names associated with this instance.
		// 3.  listOfMessageIDs  .. message IDs associated with the above job(s).
		// 4.  numberOfMessages   integer
		//
		try {
			final String entryIdStr = identity.getScopingPath()[0].getIdentity().getProperty("entryID");
			int ix = Integer.valueOf(entryIdStr).intValue();
			if (ix >= numFound)
				throw new Exception(
					"Entry ID is incorrect, >= number of entries enumerated.");
			String name = null;
			String val = null;
			pset = new M12PropertySet();
			for (int j = 0; j < propertyNames.size(); j++) {
				name = (String) propertyNames.elementAt(j);
				if (name.equals("listOfJobs"))
					val = jobsFound[ix];
				else if (name.equals("listOfMessageIDs"))
					val = msgIDsFound[ix];
				else if (name.equals("numberOfMessages"))
					val = String.valueOf(countsFound[ix]);
				else if (name.equals("entryId"))
					val = entryIdStr;
				else
					throw new Exception("Unknown property name parameter.");
				// One unknown property name throws and discards the whole set.
				pset.setProperty(name, val);
			}
		} catch (Exception e) {
			trace.exception(logComponent,methodName,e);
			throw new M12Exception(e);
		}
		trace.exit(2, logComponent, methodName, dump(pset) );
		return pset;
	}

	private String dump(M12PropertySet pset) {
		Enumeration e = pset.propertyNames();
		StringBuffer sb = new StringBuffer();
		String name = null;
		String value = null;
		while(e.hasMoreElements()) {
			name = (String)e.nextElement();
			value = pset.getProperty(name);
			sb.append(name+" = "+ value + "; " );
		}
		return sb.toString();
	}

}
