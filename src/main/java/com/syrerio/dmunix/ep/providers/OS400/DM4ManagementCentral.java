/*
 * Static bridge to the native DM4METRICS library, loaded once when the class initialises; every
 * call is synchronized on the class, and one history buffer goes through initMC, getEventsSent,
 * then cleanup.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4ManagementCentral {

    /**
     * Byte length callers allocate for that history buffer.
     */
    public static final int historySize=48;

    static{
	System.loadLibrary("DM4METRICS");
    }

    public synchronized static native int getServerJobStatus();

    public synchronized static native int getCollectionServicesJobStatus();


    public synchronized static native String[] getEventsSent(byte [] prevSent);

    public synchronized static native void initMC(byte[] eventsHistory);


    public synchronized static native void cleanup(byte[] eventsHistory);

}
