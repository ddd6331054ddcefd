/*
 * Exposes CPU times and load averages through native methods, all synchronized on the class so
 * that no two native calls run at once.
 */
package com.syrerio.dmunix.ep.providers;

/** Provides functionality to query various CPU statistics. */
public class DMXCpu {

    static {
        System.loadLibrary("DMXCpu");
        // Runs once, after loadLibrary, because a native method called before its library is
        // loaded throws UnsatisfiedLinkError.
        initCpu();
    }

    private static synchronized native void initCpu();

    public static synchronized native int refresh();

    public static synchronized native float getIdleTime();

    public static synchronized native float getSysTime();

    public static synchronized native float getUserTime();

    public static synchronized native float getLoadAvg1();

    public static synchronized native float getLoadAvg5();

    public static synchronized native float getLoadAvg15();

}
