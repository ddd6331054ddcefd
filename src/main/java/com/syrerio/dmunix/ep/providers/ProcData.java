/*
 * Holds the attributes of one process as a serializable bean: its ids, name and arguments, owning
 * user and group ids, status, memory, processor share and terminal. Callers fill it through the
 * setters and read it back through the getters, and toString renders every field as text.
 */
package com.syrerio.dmunix.ep.providers;

import java.io.Serializable;

public class ProcData implements Serializable
{
	/**
	 * Stays -1 only when the no-argument constructor is used; the int constructor stores the given
	 * value.
	 */
	private int pid;
    private String name;
	private String basename;
	private String arguments;
	private int ppid;
	private int uid;
	private int gid;
	private int euid;
	private int egid;
	private String status;
	private int memUsed;
	private float percentProcessorTime;
	private String terminal; //ttyId
	
	/**
	 * Only pid is set here, so every other field keeps its Java default: 0 for the ints, 0.0 for
	 * the float and null for the Strings.
	 */
	public ProcData()
	{
		pid = -1;
	}
	
	public ProcData(int pid)
	{
		this.pid = pid;
	}
	
	public int getPid() {
		return pid;
	}
	
	public void setPid(int pid) {
		this.pid = pid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	

	public String getBasename() {
		return basename;
	}
	
	public void setBasename(String basename) {
		this.basename = basename;
	} 
	
	public String getArguments() {
		return arguments;
	}
	
	public void setArguments(String arguments) {
		this.arguments = arguments;
	}
	
	
	
	public int getPpid() {
		return ppid;
	}
	
	public void setPpid(int ppid) {
		this.ppid = ppid;
	}
	
	public int getUid()
	{
		return this.uid;
	}
	
	public void setUid(int uid)
	{
		this.uid = uid;
	}
	
	
	public int getGid()
	{
		return this.gid;
	}
	
	public void setGid(int gid)
	{
		this.gid = gid;
	}
	
	public int getEuid()
	{
		return this.euid;
	}
	
	public void setEuid(int euid)
	{
		this.euid = euid;
	}
	
	public int getEgid()
	{
		return this.egid;
	}
	
	public void setEgid(int egid)
	{
		this.egid = egid;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public int getMemUsed() {
		return memUsed;
	}
	
	public void setMemUsed(int memUsed) {
		this.memUsed = memUsed;
	}
	
	public float getPercentProcessorTime() {
		return percentProcessorTime;
	}
	
	public void setPercentProcessorTime(float percentCPU) {
		this.percentProcessorTime = percentCPU;
	}
	
	public String getTerminal() {
		return terminal;
	}
	
	public void setTerminal(String ttyId) {
		this.terminal = ttyId;
	}
	
		/**
		 * Groups fields onto three lines split by "\n", with ";" between fields on a line; null
		 * Strings print as "null", so new ProcData(7) yields a first line "pid=7" and a second
		 * line starting "name=null;basename=null".
		 */
		public String toString() { 
	 		// Build a readable description of all process fields
		    StringBuffer buf = new StringBuffer();							
			buf.append("pid=").append(pid);			
            buf.append("\nname=").append(name);
			buf.append(";basename=").append(basename);
			buf.append(";arguments=").append(arguments);
			buf.append("\nstatus=").append(status);
			buf.append(";terminal=").append(terminal);				
			buf.append(";ppid=").append(ppid);				
			buf.append(";uid=").append(uid);				
			buf.append(";gid=").append(gid);				
			buf.append(";euid=").append(euid);				
			buf.append(";egid=").append(egid);				
			buf.append(";memUsed=").append(memUsed);
            // The trailing newline keeps consecutive dumps of several processes on separate lines.
            buf.append(";percentProcessorTime=").append(percentProcessorTime).append("\n");
			return buf.toString();
		}
}
