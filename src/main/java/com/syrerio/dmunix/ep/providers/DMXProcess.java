package com.syrerio.dmunix.ep.providers;

import java.util.ArrayList;

/*
 * The methods are implemented using JNI and a dynamic library.
 */

public class DMXProcess {

	private ArrayList 	processes = null;
	
	static
	{
		// Runs once, when the class is initialized; if the library cannot be loaded, an
		// UnsatisfiedLinkError leaves the class unusable.
		System.loadLibrary("DMXProcess");
	}
	
	/**
	* Returns the process data
	* <b>Note:</b> You must call the native method getProcesses
	* before calling this method.
	*
	* @return the process data
	*/
	public ArrayList getProcessList()
	{
		// Returns the stored list itself, not a copy; it is null until assigned.
		return processes;
	}
	

	/**
	* Gets the process data. 
	* <b>Note:</b> You must call this method first
	* <b>before</b> calling left methods
	*
	*/
	public native synchronized void getProcesses();

}
