package com.syrerio.dmunix.ep.providers;

/**
 * <p>Title: DMX Network Interface</p>
 * <p>This class makes JNI calls to get the network interfaces
 * with their associated properties.</p>
 * <p>On AIX and HP-UX these procedures are not used by the network interface ILT;
 * it uses their SNMP equivalents instead.</p>
 *
 */

public class DMXNetworkInterface {

    /**
     * Loads the DMXNetworkInterface library.
     */
    static {
        // Runs once, when the class is first initialized, that is on the first call to any of its
        // methods. If the native library cannot be found, that first call fails with
        // UnsatisfiedLinkError. The ILT only calls this class when the operating system is not AIX
        // or HP-UX, so on those two systems the library is never loaded by it. Every method is
        // static synchronized, so all calls into the library are serialized on this class,
        // including calls from different interfaces.
        System.loadLibrary("DMXNetworkInterface");
    }

    /**
     * Get the names of all network interfaces of the host system.
     * 
     * @return the names of all network interfaces
     */
    public static synchronized native String[] getNetworkInterfaces();

    /**
     * Get the interface type.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the interface type
     */
    public static synchronized native String getType(String nwname);

    /**
     * Get the current interface up or down status.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current up or down interface status
     */
    public static synchronized native String getStatus(String nwname);

    /**
     * Get the current value of input packets received on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value of input packets received on this network
     *         interface
     */
    public static synchronized native long getInPackets(String nwname);

    /**
     * Get the current value for input packets errors on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value for input packets errors received on this
     *         network interface
     */
    public static synchronized native long getInPacketsErr(String nwname);

    /**
     * Get the current value of output packets transmitted on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value of output packets transmitted on this network
     *         interface
     */
    public static synchronized native long getOutPackets(String nwname);

    /**
     * Get the current value for output packets errors on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value of output packets errors of this network interface
     */
    public static synchronized native long getOutPacketsErr(String nwname);

    /**
     * Get the current value for collisions on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value for collisions on this network interface
     */
    public static synchronized native long getCollisions(String nwname);

    /**
     * Get the current value of input bytes received on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value of input bytes received on this network
     *         interface
     */
    public static synchronized native long getInBytes(String nwname);

    /**
     * Get the current value of output bytes transmitted on this network interface.
     * 
     * @param nwname
     *        the name of the network interface being accessed
     * @return the current value of output bytes transmitted on this network
     *         interface
     */
    public static synchronized native long getOutBytes(String nwname);
}
