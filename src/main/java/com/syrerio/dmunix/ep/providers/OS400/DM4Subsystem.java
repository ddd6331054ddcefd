/*
 * Declares static native calls, backed by the DM4METRICS library, taking subsystem names;
 * synchronized static methods lock the class, so calls run one at a time.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4Subsystem
{

    static {
        // Runs once, at class initialization.
        System.loadLibrary("DM4METRICS");
    }

    public synchronized static native String getStatus(String subsystemName);
    public synchronized static native int getMaximumActiveJobs(String subsystemName);
    public synchronized static native int getCurrentActiveJobs(String subsystemName);
    public synchronized static native String getSignonDeviceFileQualifiedName(String subsystemName);
    public synchronized static native String[] getCurrentJobs(String subsystemName);
    public synchronized static native String[] getEnumeration(String[] subsystems);

}
