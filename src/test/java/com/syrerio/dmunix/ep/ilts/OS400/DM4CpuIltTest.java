/*
 * Checks that the CPU ILT has the single identity "spare=spare" and that each property returns the
 * value written for its native call.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import org.junit.Test;

public class DM4CpuIltTest {

  static final String[] PROPS = { "numberOfProcessors", "basicAverageCPUPct", "basicInteractiveCPUPct",
    "interactiveThresholdPct", "interactiveLimitPct", "databaseCapabilityCPUPct", "databaseThresholdPct",
    "databaseLimitPct", "secondaryWorkloadsCPUPct" };

  @Test
  public void oneInstanceAndEachPropertyReadsItsNative() throws Exception {
    IltCall.dm4Data("DM4Cpu.initDm4Cpu=0");
    for (int i = 0; i < PROPS.length; i++)
      IltCall.dm4Append("DM4Cpu.get" + Character.toUpperCase(PROPS[i].charAt(0)) + PROPS[i].substring(1) + "=" + (i + 1));
    IltCall call = new IltCall(new DM4CpuIlt(), "Cpu");
    Object cpu = IltCall.of(call.enumerate(), "spare=spare");
    for (int i = 0; i < PROPS.length; i++)
      assertEquals(PROPS[i], (i + 1) + (PROPS[i].endsWith("Pct") ? ".0" : ""), call.get(cpu, PROPS[i]));
  }
}
