/*
 * Loads file attributes through a native library and caches them by file name for later lookups.
 * getFiles replaces the cache with a new map, passes the requested names and this instance to the
 * native getValues, and returns whichever names ended up in the map; the getters then read from
 * that map. getFiles must run before any getter, because filesMap stays null until then. Every
 * public method is synchronized on the instance, so getFiles cannot swap the map while a getter is
 * reading it.
 */
package com.syrerio.dmunix.ep.providers;

import com.syrerio.javautils.Trace;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DMXFile
{

    static
    {
        // Runs once when the class is initialized. If the library cannot be found, loading fails
        // with UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("DMXFile");
    }
 
    // Save DMXFile Component name for trace logging
    private static final String LOG_COMPONENT = "DMXFile";      
    // Handle to trace instance
    private Trace trace;   
    // File data keyed by file name, filled by the native getValues call
    private Map filesMap;
    
    public DMXFile() {
       trace = Trace.getTraceInstance();
    }
    
    /**
     * Returned names follow HashMap key order, not the order of fileList. A name given twice
     * appears once, since map keys are unique, and requested names without data are simply absent.
     * A null fileList throws NullPointerException in the trace loop.
     */
    public synchronized String[] getFiles(String[] fileList) {
        String method = "getFiles";
        StringBuffer temp = new StringBuffer("");
        for (int f = 0; f < fileList.length; f++)
            temp.append(" " + fileList[f]);
        Object[] args = { temp.toString() };
        trace.entry(2, LOG_COMPONENT, method, args);
        // A fresh map on each call drops the data from any earlier call, so the getters see only
        // the latest request.
        filesMap = new HashMap();
        getValues(this, fileList);
        Set set = filesMap.keySet();
        String fileNames[] = new String[set.size()];
        Object keys[] = set.toArray();
        for (int x = 0; x < keys.length; x++)
            fileNames[x] = (String)keys[x];
        temp = new StringBuffer("");
        for (int p = 0; p < fileNames.length; p++)
            temp.append(" " + fileNames[p]);
        trace.exit(2, LOG_COMPONENT, method, temp.toString());
        return fileNames;
    }

    /**
     * No Java code here calls this, and it is the only place that adds entries to filesMap, so it
     * runs as a callback while getValues is in progress. A repeated fileName overwrites the
     * earlier entry.
     */
    private synchronized void fillData(String fileName, String owner, String group, String mode, int numMode, long size, long accessTime, long modificationTime,
            long changeTime, long crc) {
        DMXFileData data = new DMXFileData();
        data.setOwner(owner);
        data.setGroup(group);
        data.setMode(mode);
        data.setNumMode(numMode);
        data.setSize(size);
        data.setAccessTime(accessTime);
        data.setModificationTime(modificationTime);
        data.setChangeTime(changeTime);
        data.setCRC32(crc);
        filesMap.put(fileName, data);
    }

    public synchronized long getAccessTime(String fName) {
        // -1 marks a file that has no entry in filesMap, and the other numeric getters use the
        // same marker.
        long value = -1L;
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null)
            value = data.getAccessTime();
        return value;
    }

    public synchronized long getChangeTime(String fName) {
        long value = -1L;
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null)
            value = data.getChangeTime();
        return value;
    }

    public synchronized long getCRC32(String fName) {
        long value = -1L;
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null)
            value = data.getCRC32();
        return value;
    }

    public synchronized String getGroup(String fName) {
        // A name without an entry and an entry whose group is null both give an empty string.
        // getOwner and getMode follow the same rule.
        String value = "";
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null) {
            value = data.getGroup();
            if (value == null)
                value = "";
        }
        return value;
    }

    public synchronized String getOwner(String fName) {
        String value = "";
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null) {
            value = data.getOwner();
            if (value == null)
                value = "";
        }
        return value;
    }

    public synchronized String getMode(String fName) {
        String value = "";
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null) {
            value = data.getMode();
            if (value == null)
                value = "";
        }
        return value;
    }

    public synchronized long getModificationTime(String fName) {
        long value = -1L;
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null)
            value = data.getModificationTime();
        return value;
    }

    public synchronized int getNumMode(String fName) {
        int value = -1;
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null)
            value = data.getNumMode();
        return value;
    }

    public synchronized long getSize(String fName) {
        long value = -1L;
        DMXFileData data = (DMXFileData)filesMap.get(fName);
        if (data != null)
            value = data.getSize();
        return value;
    }

    private static native void getValues(DMXFile provider, String fileNames[]);
}
