/*
 * Takes a one-time snapshot of CPU idle, system and user time and the 1-, 5- and 15-minute load
 * averages when constructed, and hands them out through read-only getters. The constructor picks
 * the source from the ARCH system property: a new DMXCpuLinux object when the value starts with
 * "linux", otherwise the static DMXCpu provider after a refresh. Fields never change after
 * construction, so fresh readings need a new object.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXCpu;
import com.syrerio.dmunix.ep.providers.DMXCpuLinux;
import com.syrerio.javautils.Trace;

public class DMXCpuData {
  private static final String ARCH = "ARCH";  // system property
  
  private float idleTime;
  private float sysTime;
  private float userTime;
  private float loadAvg1;
  private float loadAvg5;
  private float loadAvg15;
  
  private static final String LOG_COMPONENT = "DMXCpuData";
  private Trace trace = Trace.getTraceInstance();
 
  
  public DMXCpuData() {
    final String METHOD = "DMXCpuData";
    trace.entry(2, LOG_COMPONENT, METHOD);
    if (isLinux()) {
      DMXCpuLinux cpuLinux = new DMXCpuLinux();
      idleTime = cpuLinux.getIdleTime();
      sysTime = cpuLinux.getSysTime();
      userTime = cpuLinux.getUserTime();
      loadAvg1 = cpuLinux.getLoadAvg1();
      loadAvg5 = cpuLinux.getLoadAvg5();
      loadAvg15 = cpuLinux.getLoadAvg15();
    }
    else  {
      // refresh runs before any static getter is read, and all six values come from that one
      // refresh.
      DMXCpu.refresh();
      idleTime = DMXCpu.getIdleTime();
      sysTime = DMXCpu.getSysTime();
      userTime = DMXCpu.getUserTime();
      loadAvg1 = DMXCpu.getLoadAvg1();
      loadAvg5 = DMXCpu.getLoadAvg5();
      loadAvg15 = DMXCpu.getLoadAvg15();
    }
    trace.exit(2, LOG_COMPONENT, METHOD);
  }
  
  
  public float getIdleTime() {
    return idleTime;
  }
  
  
  public float getSysTime() {
    return sysTime;
  }
  
  
  public float getUserTime() {
    return userTime;
  }
  
  
  public float getLoadAvg1() {
    return loadAvg1;
  }
  
  
  public float getLoadAvg5() {
    return loadAvg5;
  }
  
  
  public float getLoadAvg15() {
    return loadAvg15;
  }
  
  
  private boolean isLinux() {
    // The ARCH property must be set; the match is case-sensitive, so only values beginning with
    // lowercase "linux" choose the Linux source.
    return (System.getProperty(ARCH).startsWith("linux"));
  }

  
}
