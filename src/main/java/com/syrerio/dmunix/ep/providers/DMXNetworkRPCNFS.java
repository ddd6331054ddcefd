/*
 * Exposes int-returning native getters, named for RPC and NFS client and server counters, whose
 * bodies live in a shared library that is loaded once when the class initializes.
 */
package com.syrerio.dmunix.ep.providers;

/**
 * If the library is not on java.library.path, loadLibrary throws UnsatisfiedLinkError, class
 * initialization fails, and none of these getters can be called.
 */
public class DMXNetworkRPCNFS {

  static {
    // loadLibrary will search the java.library.path for a shared
    // library named as follows: libDMXNetworkRPCNFS.so
    // (libDMXNetworkRPCNFS.sl is used for HP_UX)  .so automatically
    //  gets appended for other supported platforms.
    System.loadLibrary("DMXNetworkRPCNFS");
  }

     /**
      * Every getter is static synchronized, so each one locks this Class object and at most one of
      * them runs at a time across all threads.
      */
     public synchronized static native int getRPCClientCalls();  
     public synchronized static native int getRPCClientBadCalls();
     public synchronized static native int getRPCClientBadXid();
     public synchronized static native int getRPCClientTimeouts();
     public synchronized static native int getRPCClientRetrans();

     public synchronized static native int getRPCServerCalls(); 
     public synchronized static native int getRPCServerBadCalls();
     public synchronized static native int getRPCServerDupChecks();
     public synchronized static native int getRPCServerDupReqs(); 

     public synchronized static native int getNFSServerCalls();
     public synchronized static native int getNFSServerBadCalls();
     public synchronized static native int getNFSServerLookup(); 
     public synchronized static native int getNFSServerGetattr(); 
     public synchronized static native int getNFSServerWrite(); 
     public synchronized static native int getNFSServerRead(); 
     public synchronized static native int getNFSServerReadlink(); 

     public synchronized static native int getNFSClientCalls();
     public synchronized static native int getNFSClientBadCalls();
}
