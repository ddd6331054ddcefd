/*
 * Declares a native job-log match count, backed by the DM4METRICS library loaded at class
 * initialization.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4JobLog {

  /**
   * The class-level lock lets only one thread run this native call at a time.
   */
  public synchronized static native int getFoundCount(String jobNameLog, String typeArray[], String patternArray[]);
  static
  {System.loadLibrary("DM4METRICS");}
}
