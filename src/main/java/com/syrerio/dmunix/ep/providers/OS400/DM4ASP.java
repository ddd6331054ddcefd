/*
 * Binds Java calls to the DM4METRICS native library, which reports ASP storage figures and the
 * list of existing ASP numbers.
 */
package com.syrerio.dmunix.ep.providers.OS400;

/**
 * Every method is static synchronized, so all calls lock DM4ASP.class and run one at a time across
 * threads.
 */
public class DM4ASP
{

  // load the native library
  //////////////////////////

  static
  {
    // Runs once when the class is initialized; if the library cannot be loaded, the class fails to
    // initialize and none of its methods can be called.
    System.loadLibrary("DM4METRICS");
  }

  // native methods
  /////////////////
   public static synchronized native int getTotalMBytes(int aspNum);
   public static synchronized native int getTotalAvailableMBytes(int aspNum); 
   public static synchronized native int getProtectedMBytes(int aspNum);  
   public static synchronized native int getProtectedAvailableMBytes(
     int aspNum);
   public static synchronized native int getUnprotectedMBytes(int aspNum);
   public static synchronized native int getUnprotectedAvailableMBytes(
     int aspNum); 
   public static synchronized native int getOverflowStorageMBytes(int aspNum); 
   public static synchronized native int getNumberDiskUnits(int aspNum);
   public static synchronized native int getAllocatedToSystemStorageMBytes(
     int aspNum); 
   public static synchronized native String getAssignedDisks(int aspNum); 
   /**
    * DM4ASPIlt uses this list both to check requested ASP numbers and, for *ALL, as the instances
    * to return.
    */
   public static synchronized native int[] getEnumeration(); 
}
