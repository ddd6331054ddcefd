/*
 * Java bridge to the native DMXPhysicalDisk library, which is loaded once at class initialization.
 * fetchDiskInfo takes a sample, getPhysicalDisks lists disk names, and each float getter returns
 * one metric for a disk name. All methods are static synchronized, so each call locks the class
 * object.
 */
package com.syrerio.dmunix.ep.providers;

/**
 * Provides access to native methods to access disk info
 *
 */

public class DMXPhysicalDisk {
    /**
     * loadlibrary is a static block so it is called only once.
     */

    static {
        // If the library cannot be loaded, loadLibrary throws and initialization of this class
        // fails on first use.
        System.loadLibrary("DMXPhysicalDisk");
    }



    public synchronized native static String[] getPhysicalDisks();


    public synchronized native static void fetchDiskInfo();


    public synchronized native static float getDiskTotalBytesSec(String key);


    public synchronized native static float getDiskReadBytesSec(String key);


    public synchronized native static float getDiskWriteBytesSec(String key);


    public synchronized native static float getPercentDiskWriteTime(String key);


    public synchronized native static float getPercentDiskReadTime(String key);


    public synchronized native static float getPercentDiskTime(String key);


    public synchronized native static float getNumDiskWritesSec(String key);


    public synchronized native static float getNumDiskReadsSec(String key);


    public synchronized native static float getNumDiskXfersSec(String key);


    public synchronized native static float getAvgDiskBytesXfer(String key);


    public synchronized native static float getAvgDiskSecXfer(String key);


}
