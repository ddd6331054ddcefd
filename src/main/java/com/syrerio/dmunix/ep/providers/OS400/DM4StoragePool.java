/*
 * Declares static native accessors that return per-pool metrics and pool name lists by storage
 * pool name. The accessors are implemented in the DM4METRICS library, which is loaded when the
 * class is initialized. They are static synchronized, so all calls share the class lock and run
 * one at a time across threads.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4StoragePool
{
 
   /**
    * Sizes and activity level come back as ints; the fault, page and transition figures below come
    * back as floats.
    */
   public static synchronized native int       getTotalSizeMBytes(String storagePoolName);
   public static synchronized native int       getMachinePortionMBytes(String storagePoolName);
   public static synchronized native int       getActivityLevel(String storagePoolName);
   public static synchronized native float     getDatabaseFaults(String storagePoolName);
   public static synchronized native float     getNonDatabaseFaults(String storagePoolName);
   public static synchronized native float     getDatabasePages(String storagePoolName);
   public static synchronized native float     getNonDatabasePages(String storagePoolName);
   public static synchronized native float     getActiveToWaitTransitions(String storagePoolName);
   public static synchronized native float     getWaitToIneligibleTransitions(String storagePoolName);
   public static synchronized native float     getActiveToIneligibleTransitions(String storagePoolName);
   /**
    * Takes the requested pool names and returns the matching names; the caller treats a null
    * return as no pools.
    */
   public static synchronized native String[]  getEnumeration(String[] storagePoolNames);

   /**
    * Loads DM4METRICS before any native method can run; if the library is not found, class
    * initialization fails with an UnsatisfiedLinkError.
    */
   static
   {
      // Load the native metrics library
      System.loadLibrary("DM4METRICS");
   }
}
