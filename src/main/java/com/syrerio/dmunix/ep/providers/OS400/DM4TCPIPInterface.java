/*
 * Loads native library DM4METRICS on class load; getInterfaceStatus calls into it.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4TCPIPInterface
{
    static { System.loadLibrary("DM4METRICS"); }
    public static synchronized native String getInterfaceStatus (String interfaceId);
}
