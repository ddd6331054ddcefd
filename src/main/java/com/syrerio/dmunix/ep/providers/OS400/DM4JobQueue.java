package com.syrerio.dmunix.ep.providers.OS400;

/**
 * Native access to OS/400 job queue information.
 */
public class DM4JobQueue
{
  /**
   * Constructor.
   */
  public DM4JobQueue()
  {
  }

  /**
   * Obtain the number of jobs in the job queue.
   *
   * @param  jobQueName The name of the job queue.
   *
   * @return Number of jobs in the job queue.
   */
  public static synchronized native int getNumberOfJobs(String jobQueName);

  /**
   * Obtain the status of the specified job queue.
   *
   * @param  jobQueName The name of the job queue.
   *
   * @return The status of the job queue.
   */
  public static synchronized native String getJobQueueStatus(String jobQueName);

  /**
   * Obtain subsystem name for the specified job queue.
   *
   * @param  jobQueName The name of the job queue.
   *
   * @return The subsystem for the job queue.
   */
  public static synchronized native String getSubsystemName(String jobQueName);

  /**
   * Obtain enumeration of job queues.
   *
   * @param  subsys[] Subsystem names
   *
   * @return The job queue names.
   */
  public static synchronized native String[] getEnumeration(String subsys[]);

  /**
   * The library loads once, when the class is first initialized. If it cannot load, the first use
   * of the class fails. The static synchronized natives serialize all calls on the class lock.
   */
  static
  {
    System.loadLibrary("DM4METRICS");
  }
}
