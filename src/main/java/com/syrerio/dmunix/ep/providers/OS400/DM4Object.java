/*
 * Exposes object metrics as static native methods from the DM4METRICS library, which is loaded
 * once when the class is initialized; because the methods are synchronized, calls to them run one
 * at a time on the class.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4Object {

     static {
         //the shared library containing the native methods is loaded.
         System.loadLibrary("DM4METRICS");
     }

     public static synchronized native int getObjectSize(String objectName);
     public static synchronized native String getObjectOwner(String objectName);
     public static synchronized native String getLastChangedDate(String objectName);
     public static synchronized native String getLastUsedDate(String objectName);
}
