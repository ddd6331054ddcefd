/*
 * Declares the native queries behind the output queue provider: each attribute query takes an
 * output queue name and returns one value, and getEnumeration returns an array of names that its
 * caller treats as instances.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4OutputQueue {

static
{
	// Runs once when the class is initialized, so the library is loaded before any native method
	// below can be called.
	System.loadLibrary("DM4METRICS"); 
}

  public DM4OutputQueue ()
  {
  }

  
  /**
   * Static synchronized means every call to these methods holds the single lock on the
   * DM4OutputQueue class, so no two native queries run at the same time.
   */
  public native static synchronized String getStatus(String OutputQueueName);
  public native static synchronized int getNumberOfFiles(String OutputQueueName);
  public native static synchronized int getNumberStartedWriters(String OutputQueueName);
  public native static synchronized String getWriterJobStatus(String OutputQueueName);
  public native static synchronized String getPrinterDeviceName(String OutputQueueName);
  public native static synchronized String getOperatorControlled(String OutputQueueName);
  public native static synchronized String getDataQueueName(String OutputQueueName);
  public native static synchronized String getAuthority(String OutputQueueName);
  public native static synchronized String getAuthorityToCheck(String OutputQueueName);
  public native static synchronized String getRemoteSystemName(String OutputQueueName);
  public native static synchronized String getRemotePrinterQueue(String OutputQueueName);
  public native static synchronized String getSpooledFilesASPAttribute(String OutputQueueName);
  public native static synchronized int getSpooledFilesASP(String OutputQueueName);

  public native static synchronized String[] getEnumeration(String[] OutputQueueNames);

}
