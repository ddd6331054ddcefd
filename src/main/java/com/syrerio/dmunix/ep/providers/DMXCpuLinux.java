package com.syrerio.dmunix.ep.providers;

import com.syrerio.javautils.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/** Provides functionality to query various CPU statistics. */
public class DMXCpuLinux {

    private Trace trace;
    private static final String LOG_COMPONENT = "DMXCpuLinux";
    /**
     * Divisor for turning /proc/stat tick counts into seconds: 12345 ticks becomes 123.45 seconds.
     */
    private static final int JIFFIES_IN_A_SECOND = 100;
    private static final String LOADAVG_FILE = "/proc/loadavg";
    private static final String STAT_FILE = "/proc/stat";

    private float idleTime;
    private float niceTime;
    private float sysTime;
    private float userTime;
    private float loadAvg1;
    private float loadAvg5;
    private float loadAvg15;

    /**
    * Reads the CPU times and load averages once; values that could not be
    * read stay at -1.
    */
    public DMXCpuLinux() {
        trace = Trace.getTraceInstance();
        // -1 marks "unknown"; fields must start at -1 because a failed read below leaves them
        // untouched.
        idleTime = -1;
        niceTime = -1;
        sysTime = -1;
        userTime = -1;
        loadAvg1 = -1;
        loadAvg5 = -1;
        loadAvg15 = -1;

        final String methodName = "DMXCpuLinux";
        trace.entry(2, LOG_COMPONENT, methodName);
        // Values are read only here, so every getter returns this one snapshot, never fresh data.
        getTimes();
        getAverages();
        trace.exit(2, LOG_COMPONENT, methodName);
    }

    /**
    * Returns the time spent in the idle task.
    *
    * @return <i>float</i>         the idle time in seconds, or -1 if unknown.
    */
    public float getIdleTime() {
        return idleTime;
    }
    
    /**
    * Returns the time spent in the system (kernel).
    *
    * @return <i>float</i>         the system time in seconds, or -1 if unknown.
    */
    public float getSysTime() {
        return sysTime;
    }
    
    /**
    * Returns the time spent in user space, including niced processes.
    *
    * @return <i>float</i>         the user time in seconds, or -1 if unknown.
    */
    public float getUserTime() {
        float time = -1;
        // Sums only when both parts are known, so a missing part gives -1 rather than a total off
        // by one.
        if (niceTime != -1 && userTime != -1) {
            time = niceTime + userTime;
        }
        return time;
    }
    
    /**
    * Returns the system load average over the last minute.
    *
    * @return <i>float</i>         the load average, or -1 if unknown.
    */
    public float getLoadAvg1() {
        return loadAvg1;
    }
    
    /**
    * Returns the system load average over the last 5 minutes.
    *
    * @return <i>float</i>         the load average, or -1 if unknown.
    */
    public float getLoadAvg5() {
        return loadAvg5;
    }
    
    /**
    * Returns the system load average over the last 15 minutes.
    *
    * @return <i>float</i>         the load average, or -1 if unknown.
    */
    public float getLoadAvg15() {
        return loadAvg15;
    }
    
    /** Retrieves the system CPU times in seconds. */
    private void getTimes() {
        BufferedReader br = null;
        final String methodName = "getTimes";
        trace.entry(2, LOG_COMPONENT, methodName);
        try {
            String line = null;
            br = new BufferedReader(new FileReader(STAT_FILE));
            while ((line = br.readLine()) != null) {
                // check tag
                StringTokenizer st = new StringTokenizer(line, " ");
                // Only the aggregate line whose first token is exactly "cpu" matches; per-CPU
                // lines like "cpu0" are skipped. A blank line throws NoSuchElementException, which
                // ends the scan through the generic catch.
                if (! st.nextToken().equals("cpu")) {
                    // this is not the CPU line, skip
                    continue;
                }
                // get times
                String userTimeString = st.nextToken();
                // Token order is user, nice, system, idle; a line with fewer tokens throws before
                // any field is set.
                String niceTimeString = st.nextToken();
                String sysTimeString = st.nextToken();
                String idleTimeString = st.nextToken();
                try {
                    // convert jiffies to seconds
                    userTime = Float.parseFloat(userTimeString) / JIFFIES_IN_A_SECOND;
                    niceTime = Float.parseFloat(niceTimeString) / JIFFIES_IN_A_SECOND;
                    sysTime = Float.parseFloat(sysTimeString) / JIFFIES_IN_A_SECOND;
                    idleTime = Float.parseFloat(idleTimeString) / JIFFIES_IN_A_SECOND;
                    trace.log(3, LOG_COMPONENT, methodName,
                                new StringBuffer("idleTime:  ").append(idleTime)
                                .append(", niceTime:  ").append(niceTime)
                                .append(", userTime:  ").append(userTime)
                                .append(", sysTime:  ").append(sysTime).toString());
                } catch (NumberFormatException nfe) {
                    // The loop stops after the first "cpu" line whether parsing worked or not.
                    trace.log(0, LOG_COMPONENT, methodName,
                                "Error:  The format of the CPU statistics file is not valid");
                }
                // we found what we're looking for, we're done
                break;
            }
        } catch (FileNotFoundException fnfe) {
            trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  The CPU statistics file is not present.");
            trace.exception(LOG_COMPONENT, methodName, fnfe);
        } catch (IOException ioe) {
            trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  I/O error reading the CPU statistics file.");
            trace.exception(LOG_COMPONENT, methodName, ioe);
        } catch (Exception e) {
            // Also catches NoSuchElementException and other runtime errors from tokenizing, so the
            // constructor never throws for a bad file.
            trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  Exception occurred while reading the CPU statistics file.");
            trace.exception(LOG_COMPONENT, methodName, e);
        } finally {
            // Closing happens on every path; br is still null if the open failed.
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                trace.log(0, LOG_COMPONENT, methodName,
                            "Error closing the CPU statistics file.");
                trace.exception(LOG_COMPONENT, methodName, e);
            }
        }
        trace.exit(2, LOG_COMPONENT, methodName);
    }

    /** Retrieves the system load average. */
    private void getAverages() {
        BufferedReader br = null;
        final String methodName = "getAverages";
        trace.entry(2, LOG_COMPONENT, methodName);
        try {
            String line = null;
            br = new BufferedReader(new FileReader(LOADAVG_FILE));
            
            // Only the first line is read; on an empty file it is null and the tokenizer throws
            // NullPointerException, which the generic catch below logs.
            line = br.readLine();
            // Only a single space separates tokens here, as in /proc/loadavg.
            StringTokenizer st = new StringTokenizer(line, " ");
            try {
                // get load average
                String loadAverage1 = st.nextToken();
                String loadAverage5 = st.nextToken();
                String loadAverage15 = st.nextToken();
                // Parsing starts only after all three tokens exist, so a short line leaves all
                // three at -1. A bad middle value leaves loadAvg1 set and the rest at -1.
                loadAvg1 = Float.parseFloat(loadAverage1);
                loadAvg5 = Float.parseFloat(loadAverage5);
                loadAvg15 = Float.parseFloat(loadAverage15);
                trace.log(3, LOG_COMPONENT, methodName,
                                new StringBuffer("loadAvg1:  ").append(loadAvg1)
                                .append(", loadAvg5:  ").append(loadAvg5)
                                .append(", loadAvg15:  ").append(loadAvg15).toString());
            } catch (NoSuchElementException ex) {
                trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  An error occurred while reading the average load statistics.");
                trace.exception(LOG_COMPONENT, methodName, ex);
            } catch (NumberFormatException nfe) {
                trace.log(0, LOG_COMPONENT, methodName,
                        "Error: the format of average load statistics file is not valid");
                trace.exception(LOG_COMPONENT, methodName, nfe);
            }
        } catch (FileNotFoundException fnfe) {
            trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  The average load statistics file is not present.");
            trace.exception(LOG_COMPONENT, methodName, fnfe);
        } catch (IOException ioe) {
            trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  I/O error reading the average load statistics file.");
            trace.exception(LOG_COMPONENT, methodName, ioe);
        } catch (Exception e) {
            trace.log(0, LOG_COMPONENT, methodName,
                        "Error:  Exception occurred while reading the average load statistics file.");
            trace.exception(LOG_COMPONENT, methodName, e);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                trace.log(0, LOG_COMPONENT, methodName,
                            "Error closing the average load statistics file.");
                trace.exception(LOG_COMPONENT, methodName, e);
            }
        }
        trace.exit(2, LOG_COMPONENT, methodName);
    }

}
