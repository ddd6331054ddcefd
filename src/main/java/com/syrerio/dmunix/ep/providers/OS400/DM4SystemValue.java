/*
 * Loads DM4METRICS at class initialization; getValue's synchronization serializes native lookups.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4SystemValue {

    static {
        System.loadLibrary("DM4METRICS");
    }

    public synchronized native static String getValue(String systemValue);


}
