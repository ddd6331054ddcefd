package com.syrerio.dmunix.ep.providers;

/**
 * Static wrappers over a native library. Every method is synchronized on the class, so native
 * calls from different threads never overlap.
 */
public class DMXMemory {
	static {
		// The library is loaded and initialized once, during class initialization. A load failure
		// makes this class unusable for the rest of the JVM's life.
		System.loadLibrary("DMXMemory");
		initialize();
	}

	/**
	 * Initializes the native library.
	 */
	private synchronized static native void initialize();

	/**
	 * Reads the system performance data and updates
	 * the counters in the library.
	 */
	public synchronized static native int refresh();

	/**
	 * Retrieves the current pageins counter.
	 * 
	 * @return The current pageins counter.
	 */
	public synchronized static native long getPageIns();

	/**
	 * Retrieves the current pageouts counter.
	 * 
	 * @return The current pageouts counter.
	 */
	public synchronized static native long getPageOuts();

	/**
	 * Retrieves the total system virtual storage.
	 * 
	 * @return Total system virtual storage.
	 */
	public synchronized static native long getTotalVirtualStorage();

	/**
	 * Retrieves the used system virtual storage.
	 * 
	 * @return Used system virtual storage.
	 */
	public synchronized static native long getUsedVirtualStorage();

	/**
	 * Retrieves the available system virtual storage.
	 * 
	 * @return Available system virtual storage.
	 */
	public synchronized static native long getAvailVirtualStorage();

	/**
	 * Retrieves the total system swap space.
	 * 
	 * @return Total system swap space.
	 */
	public synchronized static native long getTotalSwapSpace();

	/**
	 * Retrieves the used system swap space.
	 * 
	 * @return Used system swap space.
	 */
	public synchronized static native long getUsedSwapSpace();

	/**
	 * Retrieves the available system swap space.
	 * 
	 * @return Available system swap space.
	 */
	public synchronized static native long getAvailSwapSpace();

}
