/*
 * Serves OS/400 activity and storage metrics to the endpoint by mapping each requested property
 * name to a static native getter on DM4System and returning the result as text. The constructor
 * must run first: it sets the trace and DM4System fields that getProperty and enumerateInstances
 * use without null checks. enumerateInstances returns a single identity built from the requested
 * class path, carrying one property. Both traced methods log any failure and rethrow it wrapped in
 * an M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4System;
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
 * <p>Lookup Table Interface implementation that allows the endpoint
 * to request activity and status metrics of an OS/400 system.  Only
 * property reads and instance enumeration are implemented.</p>
 *
 */

public class DM4SystemIlt implements ILTInterface {

	/**
	 * Every getter called through this reference is static native, so the instance only serves as
	 * a receiver; creating it also triggers DM4System's class initialization, which loads the
	 * native library.
	 */
	private DM4System dm4system = null;
	/**
	 * Left null until the constructor runs, and used unguarded by both traced methods.
	 */
	private Trace trace = null;
	/**
	 * Component name passed with every trace call from this class.
	 */
	private static final String logComponent = "DM4SystemIlt";

public String setProperty(M12ObjectIdentity oi, String propertyName, String namespace,
						  String initialValue, ParameterSet parameters)
	throws M12Exception {
	return null;
}

public String getProperty(M12ObjectIdentity oi, String propertyName, String namespace,
						  ParameterSet parameters)
	throws M12Exception {
	String value = null;
	String method = "getProperty()";
	// Arguments recorded at trace level 2 on entry.
	Object[] objs = {oi, propertyName, namespace, parameters};
	trace.entry(2, logComponent, method, objs);
	try {
		// Names match exactly and case-sensitively; a null propertyName throws a
		// NullPointerException here, which the catch below wraps like any other failure.
		if (propertyName.equals("usersSignedOn")) {
				value = String.valueOf(dm4system.getUsersSignedOn());
		} else if (propertyName.equals("usersTemporarilySignedOff")) {
				value = String.valueOf(dm4system.getUsersTemporarilySignedOff());
		} else if (propertyName.equals("usersSuspendedBySystemRequest")) {
				value = String.valueOf(dm4system.getUsersSuspendedBySystemRequest());
		} else if (propertyName.equals("usersSuspendedByGroupJobs")) {
				value = String.valueOf(dm4system.getUsersSuspendedByGroupJobs());
		} else if (propertyName.equals("usersSignedOffWithWaitingPrinterOutput")) {
				value = String.valueOf(dm4system.getUsersSignedOffWithWaitingPrinterOutput());
		} else if (propertyName.equals("batchJobsWaitingForMessage")) {
				value = String.valueOf(dm4system.getBatchJobsWaitingForMessage());
		} else if (propertyName.equals("batchJobsRunning")) {
				value = String.valueOf(dm4system.getBatchJobsRunning());
		} else if (propertyName.equals("batchJobsHeldWhileRunning")) {
				value = String.valueOf(dm4system.getBatchJobsHeldWhileRunning());
		} else if (propertyName.equals("batchJobsWaitingToRun")) {
				value = String.valueOf(dm4system.getBatchJobsWaitingToRun());
		} else if (propertyName.equals("batchJobsHeldOnJobQueue")) {
				value = String.valueOf(dm4system.getBatchJobsHeldOnJobQueue());
		} else if (propertyName.equals("batchJobsOnHeldJobQueue")) {
				value = String.valueOf(dm4system.getBatchJobsOnHeldJobQueue());
		} else if (propertyName.equals("batchJobsOnUnassignedQueue")) {
				value = String.valueOf(dm4system.getBatchJobsOnUnassignedQueue());
		} else if (propertyName.equals("batchJobsEndedWithWaitingPrinterOutput")) {
				value = String.valueOf(dm4system.getBatchJobsEndedWithWaitingPrinterOutput());
		} else if (propertyName.equals("jobsInSystem")) {
				value = String.valueOf(dm4system.getJobsInSystem());
		} else if (propertyName.equals("permanentAddressesPct")) {
				// Percentage getters return float, so the text keeps a decimal part, e.g. 42.5f
				// becomes "42.5", while int counts such as 17 become "17".
				value = String.valueOf(dm4system.getPermanentAddressesPct());
		} else if (propertyName.equals("temporaryAddressesPct")) {
				value = String.valueOf(dm4system.getTemporaryAddressesPct());
		} else if (propertyName.equals("systemASPMbytes")) {
				value = String.valueOf(dm4system.getSystemASPMbytes());
		} else if (propertyName.equals("systemASPUsedPct")) {
				value = String.valueOf(dm4system.getSystemASPUsedPct());
		} else if (propertyName.equals("totalAuxiliaryStorageMbytes")) {
				value = String.valueOf(dm4system.getTotalAuxiliaryStorageMbytes());
		} else if (propertyName.equals("totalAuxiliaryStorageAvailableMbytes")) {
				value = String.valueOf(dm4system.getTotalAuxiliaryStorageAvailableMbytes());
		} else if (propertyName.equals("unprotectedStorageUsedMBytes")) {
				value = String.valueOf(dm4system.getUnprotectedStorageUsedMBytes());
		} else if (propertyName.equals("maximumUnprotectedStorageUsedMBytes")) {
				value = String.valueOf(dm4system.getMaximumUnprotectedStorageUsedMBytes());
		} else {
				// An unrecognised name is thrown as a plain Exception so that it passes through
				// the same logging and wrapping as native-call failures.
				throw new Exception("Unknown property name parameter");
		}
	} catch (Exception e) {
			trace.exception(logComponent,
					method+"("+propertyName+")", e);
			// Callers only ever see M12Exception, with the original cause inside.
			throw new M12Exception(e);
	}
		// Reached only on success, so a failed call logs an exception but no exit record.
		trace.exit(2, logComponent, method, value);
		return value;
}

public M12PropertySet getMultipleProperties(M12ObjectIdentity oi, Vector properties,
								String namespace, ParameterSet parameters)
	throws M12Exception {
	return null;
}

public void create(M12ObjectIdentity oi, String namespace, ParameterSet parameters)
	throws M12Exception {
}

public void destroy(M12ObjectIdentity oi, String namespace, ParameterSet parameters)
	throws M12Exception {
}

public String invokeMethod(M12ClassPath classpath, String methodName,
													 String namespace, ParameterSet inParameters,
													 ParameterSet outParameters, ParameterSet parameters)
	throws M12Exception {
	return null;
}

public String invokeMethod(M12ObjectIdentity oi, String methodName,
													 String namespace, ParameterSet inParameters,
													 ParameterSet outParameters, ParameterSet parameters)
	throws M12Exception {
	return null;
}

/**
* The enumerateInstances method returns a single placeholder instance
*/

public Enumeration enumerateInstances(M12ClassPath classpath, String namespace,
																			ParameterSet parameters)
	throws M12Exception {
	String methodName = "enumerateInstances()";
	Object[] objs = {classpath, namespace, parameters};
	trace.entry(2, logComponent, methodName, objs);
	try {
	 // A single fake object identity is returned.
	Vector v = new Vector();
	// The identity needs a property set, so it carries one placeholder entry whose key and value
	// are both "spare".
	M12PropertySet pset = new M12PropertySet();
	pset.setProperty("spare", "spare");

	// Class name and namespace come from the caller's class path; a null classpath fails here and
	// is wrapped as M12Exception.
	M12IdentityElement ielem = new M12IdentityElement(classpath.getClassName(),
																										classpath.getNameSpace(),
																										pset);
	v.add(new M12ObjectIdentity(new M12IdentityElement[] {ielem}));
	trace.log(3, logComponent, methodName,"spare");
	 // The enumeration always yields exactly one identity, whatever namespace or parameters were
	 // passed.
	 return v.elements();
	} catch (Exception e) {
	trace.exception(logComponent,
									methodName, e);
	throw new M12Exception(e);
	}
}



/************************************
 *
 *    Constructor
 *
 ************************************/

public DM4SystemIlt() {
	// Set before dm4system so that tracing is available as soon as the object exists.
	trace = Trace.getTraceInstance();
	// The first instantiation runs DM4System's static block, which loads DM4METRICS; a load
	// failure surfaces from this constructor as an Error, not as an M12Exception.
	dm4system = new DM4System();
}

}
