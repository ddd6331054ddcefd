/*
 * Binds the JNI library DMXFileSystem at class initialization; every query takes a mount point as
 * raw bytes, and static synchronized serializes all native calls on the class lock.
 */
package com.syrerio.dmunix.ep.providers;

public class DMXFileSystem {
    
  static {
    System.loadLibrary("DMXFileSystem");
  }
      
  public native static synchronized Object[]  getMountPoints();
  public native static synchronized double getTotalKBytes(byte[] mountPoint);
  public native static synchronized double getUsedKBytes(byte[] mountPoint);
  public native static synchronized double getAvailKBytes(byte[] mountPoint);
  public native static synchronized double getTotalInodeNumber(byte[] mountPoint);
  public native static synchronized double getUsedInodeNumber(byte[] mountPoint);
  public native static synchronized double getAvailInodeNumber(byte[] mountPoint);

}
