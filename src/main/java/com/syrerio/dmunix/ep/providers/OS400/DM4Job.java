/*
 * Exposes job metrics and job lookup through static native methods backed by the DM4METRICS
 * library, which the static initializer loads when the class is first initialized. Every method is
 * static synchronized, so all calls serialize on the DM4Job class lock.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4Job
{
  static
  {
    System.loadLibrary("DM4METRICS");
  }

  synchronized public static native String getStatus(String jobQualName);

  synchronized public static native String getActiveJobStatus(String jobQualName);

  synchronized public static native String getEndingJobStatus(String jobQualName);

  synchronized public static native String getTypeCommaSubtype(String jobQualName);

  synchronized public static native float getCpuUsage(String jobQualName);

  synchronized public static native long getAuxiliaryIO(String jobQualName);

  synchronized public static native int getPriority(String jobQualName);

  synchronized public static native int getSystemPoolNumber(String jobQualName);

  synchronized public static native int getThreadCount(String jobQualName);

  synchronized public static native String getSubsystemDescriptionName(String jobQualName);

  /**
   * Takes the job names to look up and returns the names found; DM4JobIlt treats a null result as
   * no instances.
   */
  synchronized public static native String[] getEnumeration(String[] jobsToEnum);
}
