/*
 * Declares two synchronized static native calls whose library, DM4METRICS, loads at class
 * initialization.
 */
package com.syrerio.dmunix.ep.providers.OS400;

public class DM4ConfigurationObject {

	public synchronized static native String getStatus( String cfgObjectName );

	static {

		System.loadLibrary("DM4METRICS");

	}

   public synchronized static native String[] getEnumeration( String cfgObjectNames[] );

}
