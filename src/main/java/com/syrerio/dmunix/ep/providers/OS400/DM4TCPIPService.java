package com.syrerio.dmunix.ep.providers.OS400;

/**
 * This class provides means to load the native libraries needed
 * to collect the status of TCPIP daemon processes.
 *
 * It also contains the headers for the native methods
 *
 */ 
public class DM4TCPIPService 
{
  static 
  {
    // Library containing the native methods
    System.loadLibrary("DM4METRICS"); 
    
  }
  
  /**
   * Static synchronized, so status queries from all threads are serialized on the class lock.
   */
  public static synchronized native String getServiceStatus(String serviceName);
}
