package com.syrerio.dmunix.ep.providers.OS400;

/**
  * <p>Provides a set of utility routines to return the value of a variety of metrics
	* that have been sampled by the DM4METRICS shared library/DLL.  Works with
	* OS/400 only.</p>
	*/
public class DM4System {

/**
	* Loads the native metrics library
	*/
	static {
		// Runs once, when the class is first initialised, and must succeed before any native
		// getter can link. The name is mapped per platform (System.mapLibraryName) and looked up
		// on java.library.path. If it cannot be loaded, UnsatisfiedLinkError surfaces as
		// ExceptionInInitializerError on first use and as NoClassDefFoundError on every later use,
		// so the class stays unusable within that class loader. Every getter below is static
		// synchronized and therefore locks DM4System.class: only one native read runs at a time
		// across all threads, and a slow read delays every other metric. The Java side does no
		// caching, conversion or range checking, so counts and Mbytes arrive as int and
		// percentages as float exactly as the library returns them.
		System.loadLibrary("DM4METRICS");
	}

/**
	* <p>This method returns the value of a metric representing the number
	* of users signed on</p>
	* @return int Number of users currently signed on.
	*/
	public synchronized static native int getUsersSignedOn();

/**
	* <p>This method returns the value of a metric representing the number
	* of users temporarily signed off</p>
	* @return int Number of users currently temporarily signed off.
	*/
	public synchronized static native int getUsersTemporarilySignedOff();

/**
	* <p>This method returns the value of a metric representing the number
	* of users suspended by a system request</p>
	* @return int Number of users currently suspended by a system request.
	*/
	public synchronized static native int getUsersSuspendedBySystemRequest();

/**
	* <p>This method returns the value of a metric representing the number
	* of users suspended by group jobs</p>
	* @return int Number of users currently suspended by group jobs.
	*/
	public synchronized static native int getUsersSuspendedByGroupJobs();

/**
	* <p>This method returns the value of a metric representing the number
	* of users signed off with waiting printer output</p>
	* @return int Number of users currently signed off with waiting printer output.
	*/
	public synchronized static native int getUsersSignedOffWithWaitingPrinterOutput();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs waiting for a message</p>
	* @return int Number of batch jobs currently waiting for a message.
	*/
	public synchronized static native int getBatchJobsWaitingForMessage();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs running</p>
	* @return int Number of batch jobs currently running.
	*/
	public synchronized static native int getBatchJobsRunning();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs held while running</p>
	* @return int Number of batch jobs currently held while running.
	*/
	public synchronized static native int getBatchJobsHeldWhileRunning();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs waiting to run</p>
	* @return int Number of batch jobs currently waiting to run.
	*/
	public synchronized static native int getBatchJobsWaitingToRun();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs held on job queues</p>
	* @return int Number of batch jobs currently held on job queues.
	*/
	public synchronized static native int getBatchJobsHeldOnJobQueue();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs on held job queues</p>
	* @return int Number of batch jobs on held job queues.
	*/
	public synchronized static native int getBatchJobsOnHeldJobQueue();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs on unassigned queues</p>
	* @return int Number of batch jobs on unassigned queues.
	*/
	public synchronized static native int getBatchJobsOnUnassignedQueue();

/**
	* <p>This method returns the value of a metric representing the number
	* of batch jobs ended with waiting printer output</p>
	* @return int Number of batch jobs ended with waiting printer output.
	*/
	public synchronized static native int getBatchJobsEndedWithWaitingPrinterOutput();

/**
	* <p>This method returns the value of a metric representing the number
	* of jobs in the system</p>
	* @return int Number of jobs currently in the system.
	*/
	public synchronized static native int getJobsInSystem();

/**
	* <p>This method returns the value of a metric representing the percentage
	* of permanent addresses used on the system</p>
	* @return float Percentage of total available permanent addresses used.
	*/
	public synchronized static native float getPermanentAddressesPct();

/**
	* <p>This method returns the value of a metric representing the percentage
	* of temporary addresses used on the system</p>
	* @return float Percentage of total available temporary addresses used.
	*/
	public synchronized static native float getTemporaryAddressesPct();

/**
	* <p>This method returns the value of a metric representing the amount of
	* storage in the system ASP, in Mbytes</p>
	* @return int Number of Mbytes of storage in the system ASP.
	*/
	public synchronized static native int getSystemASPMbytes();

/**
	* <p>This method returns the value of a metric representing the percentage
	* of storage used in the system ASP</p>
	* @return float Percentage of storage used in the system ASP.
	*/
	public synchronized static native float getSystemASPUsedPct();

/**
	* <p>This method returns the value of a metric representing the number
	* of Mbytes of total auxiliary storage</p>
	* @return int Number of Mbytes of auxiliary storage.
	*/
	public synchronized static native int getTotalAuxiliaryStorageMbytes();

/**
	* <p>This method returns the value of a metric representing the number
	* of Mbytes of auxiliary storage that is currently available</p>
	* @return int Number of Mbytes of auxiliary storage that is available.
	*/
	public synchronized static native int getTotalAuxiliaryStorageAvailableMbytes();

/**
	* <p>This method returns the value of a metric representing the number
	* of Mbytes of unprotected storage currently in use</p>
	* @return int Number of Mbytes of unprotected storage currently in use.
	*/
	public synchronized static native int getUnprotectedStorageUsedMBytes();

/**
	* <p>This method returns the value of a metric representing the maximum
	* number of Mbytes of unprotected storage used</p>
	* @return int Maximum number of Mbytes of unprotected storage used.
	*/
	public synchronized static native int getMaximumUnprotectedStorageUsedMBytes();

}
