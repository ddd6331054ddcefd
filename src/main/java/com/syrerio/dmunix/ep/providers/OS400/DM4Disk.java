/*
 * JNI bindings reading disk metrics by disk name. Each method is static, native and synchronized
 * on the class, so calls run one at a time.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4Disk
{
  public static native synchronized int getDriveCapacityMBytes(String diskName);
  
  public static native synchronized int getDriveAvailableMBytes(String diskName);
  
  public static native synchronized String getDiskProtectionType(String diskName);
  
  public static native synchronized String getMirroredUnitProtected(String diskName);
  
  public static native synchronized int getDiskNumber(String diskName);
  
  public static native synchronized String[] getEnumeration(String[] diskNames);
  
  // Native implementations of the disk metrics
  static
  {
    // A missing library fails class initialization.
    System.loadLibrary("DM4METRICS");
  }
}
