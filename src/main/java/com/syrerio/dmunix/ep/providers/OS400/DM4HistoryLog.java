package com.syrerio.dmunix.ep.providers.OS400;

/**
 *	This is a native method class.
 */
public class DM4HistoryLog {
	
	/**
	 * Length of the buffer that callers allocate and pass as history data.
	 */
	public static final int historySize = 64;

    /**
     * Native initialization of the history data buffer.
     * @param aBuffer history data
	 * @return int
     */
	public native synchronized static int initDM4HistoryLog(byte[] aBuffer);
	
	/**
	 * Synchronized static, so calls from all instances run one at a time.
	 */
	public native synchronized static String[] getListOfJobs(String[] jobKeyList, String[] jobValueList, byte[] historyData);

	public native synchronized static String[] getEnumeration(String[] jobKeyList, String[] jobValueList, byte[] historyData);
	
	static {
		System.loadLibrary("DM4METRICS");
	}
	
}
