package com.syrerio.dmunix.ep.providers;

/** Provides functionality to query various system statistics. */
public class DMXSystem {

    static {
        System.loadLibrary("DMXSystem");
    }

    public static native float getSystemUpTime();

    public static void main(String args[]) {
        // Prints the native uptime value; needs the DMXSystem library at startup.
        System.out.println("System is on since: "+getSystemUpTime()+" seconds");
    }
}
