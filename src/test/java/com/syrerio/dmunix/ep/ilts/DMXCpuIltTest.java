/*
 * Checks the Linux CPU ILT against the kernel: the idle, system and user fractions of the
 * "spare=Total" instance must add up to one, and the three load averages must match /proc/loadavg.
 * A second test runs the same checks with the ARCH system property set to aix.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DMXCpuIltTest {

  @Test
  public void fractionsSumToOneAndLoadAveragesAreRead() throws Exception {
    IltCall call = new IltCall(new DMXCpuIlt(), "Cpu");
    // The first enumeration and the 300 ms pause come before the enumeration that is checked, so
    // the figures cover a stretch of time.
    call.enumerate();
    Thread.sleep(300);
    Object cpu = IltCall.of(call.enumerate(), "spare=Total");
    float sum = Float.parseFloat(call.get(cpu, "idleTime")) + Float.parseFloat(call.get(cpu, "sysTime"))
      + Float.parseFloat(call.get(cpu, "userTime"));
    assertEquals(1.0f, sum, 0.05f);
    // The first three fields of /proc/loadavg are the 1, 5 and 15 minute loads, which are compared
    // within 0.5.
    String[] load = new String(Files.readAllBytes(Paths.get("/proc/loadavg"))).split(" ");
    assertEquals(Float.parseFloat(load[0]), Float.parseFloat(call.get(cpu, "loadAvg1")), 0.5f);
    assertEquals(Float.parseFloat(load[1]), Float.parseFloat(call.get(cpu, "loadAvg5")), 0.5f);
    assertEquals(Float.parseFloat(load[2]), Float.parseFloat(call.get(cpu, "loadAvg15")), 0.5f);
  }

  @Test
  public void nativePathGivesTheSameFigures() throws Exception {
    String arch = System.getProperty("ARCH");
    // The ILT is built after this call, so it sees "aix"; the finally block puts the earlier value
    // back for later tests.
    System.setProperty("ARCH", "aix");
    try {
      fractionsSumToOneAndLoadAveragesAreRead();
    }
    finally {
      System.setProperty("ARCH", arch);
    }
  }
}
