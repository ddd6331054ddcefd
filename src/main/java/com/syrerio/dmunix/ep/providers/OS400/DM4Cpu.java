/*
 * Exposes the OS400 CPU metrics as native methods from the DM4METRICS library. The getters that
 * take a history array are handed a buffer of historySize bytes that was first passed to
 * initDm4Cpu.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4Cpu {
	
	public static final int historySize = 100;
	
	/**
	 * Being synchronized and static, these methods all lock the DM4Cpu class, so only one native
	 * call runs at a time.
	 */
	public synchronized static native float getBasicAverageCPUPct(byte[] history);
	public synchronized static native float getBasicInteractiveCPUPct(byte[] history);
	public synchronized static native float getInteractiveThresholdPct();
	public synchronized static native float getInteractiveLimitPct();
	public synchronized static native float getDatabaseCapabilityCPUPct(byte[] history);
	public synchronized static native float getDatabaseThresholdPct();
	public synchronized static native float getDatabaseLimitPct();
	public synchronized static native float getSecondaryWorkloadsCPUPct(byte[] history);
	public synchronized static native int getNumberOfProcessors();

	public synchronized static native int initDm4Cpu(byte[] historyData);

	static
	{
		// Runs once, when the class is first initialized; if the library cannot be loaded, that
		// initialization fails.
		System.loadLibrary("DM4METRICS");
	}
	public DM4Cpu() {
		
	}
}
