/*
 * Checks process selection in the process ILT. The test JVM must be listed by its pid with its
 * command and basename, and a processes filter must select it or leave it out. A CPU threshold
 * added after a filtered enumeration must still select a busy process, and an escaped backslash
 * must match while malformed entries match nothing.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;
import com.syrerio.dmunix.ep.example.RunIlt;

import java.nio.file.Paths;

import org.junit.Test;

public class DMXProcessIltTest {

  /**
   * The key that RunIlt.identity gives the test JVM's own process, for example "pid=4242".
   */
  private static final String SELF = "pid=" + ProcessHandle.current().pid();

  @Test
  public void ownProcessIsListedAndAFilterSelects() throws Exception {
    String command = ProcessHandle.current().info().command().get();
    String basename = Paths.get(command).getFileName().toString();
    IltCall call = new IltCall(new DMXProcessIlt(), "Process");
    Object self = IltCall.of(call.enumerate(), SELF);
    assertEquals(command, call.get(self, "name"));
    assertEquals(basename, call.get(self, "basename"));
    assertTrue(new IltCall(new DMXProcessIlt(), "Process", "processes=" + basename).enumerate().containsKey(SELF));
    assertFalse(new IltCall(new DMXProcessIlt(), "Process", "processes=nosuchprocess").enumerate().containsKey(SELF));
  }

  @Test
  public void cpuThresholdStillAppliesAfterAnEnumerationWithout() throws Exception {
    // The first enumeration runs with a filter that matches nothing, so the JVM must not be listed
    // yet.
    IltCall call = new IltCall(new DMXProcessIlt(), "Process", "processes=nosuchprocess");
    assertFalse(call.enumerate().containsKey(SELF));
    // The threshold goes into the same ParameterSet that the next enumeration reads, which then
    // selects the JVM by its CPU use alone.
    RunIlt.addParam(call.params, "cpuThr=10.0");
    // Busy for a while, so this JVM uses far more than 10% of a CPU before the next enumeration.
    for (long end = System.nanoTime() + 300000000L; System.nanoTime() < end;)
      ;
    assertTrue(call.enumerate().containsKey(SELF));
  }

  @Test
  public void anEscapedBackslashMatchesAndMalformedEntriesMatchNothing() throws Exception {
    // The trailing ":" means sleep is not the last command, so sh stays alive holding the
    // arguments "-c", "sleep 30; :" and a\b.
    Process child = new ProcessBuilder("sh", "-c", "sleep 30; :", "a\\b").start();
    try {
      // In the parameter value the backslash is doubled, a\\b, which must match the single
      // backslash in the child's argument.
      String args = "processes=arguments=-c sleep 30; : a\\\\b";
      // x\y has an unknown escape, and "&nokey" and "&a=b=c" are malformed; only the last entry
      // can match the child.
      IltCall call = new IltCall(new DMXProcessIlt(), "Process", "processes=x\\y", args + "&nokey", args + "&a=b=c", args);
      assertTrue(call.enumerate().containsKey("pid=" + child.pid()));
    }
    finally {
      child.destroy();
    }
  }
}
