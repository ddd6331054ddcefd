/*
 * Checks the memory ILT against /proc/meminfo. Total virtual storage is MemTotal plus SwapTotal in
 * kilobytes, used plus available must equal each total, and the paging rates must have been read.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class DMXMemoryIltTest {

  /** The KB value of a /proc/meminfo line. */
  private static long meminfo(String name) throws Exception {
    List lines = Files.readAllLines(Paths.get("/proc/meminfo"));
    for (int i = 0; i < lines.size(); i++) {
      String[] f = ((String)lines.get(i)).split(" +");
      if (f[0].equals(name + ":"))
        return Long.parseLong(f[1]);
    }
    throw new AssertionError(name + " not in /proc/meminfo");
  }

  @Test
  public void totalsAgreeWithMeminfo() throws Exception {
    IltCall call = new IltCall(new DMXMemoryIlt(), "Memory");
    // The first enumeration and a short pause come before the one that is checked, so the paging
    // rates have an interval to be measured over.
    call.enumerate();
    Thread.sleep(100);
    Object mem = IltCall.of(call.enumerate(), "spare=Total");
    long total = Long.parseLong(call.get(mem, "totalVirtualStorage"));
    long swap = Long.parseLong(call.get(mem, "totalSwapSpace"));
    assertEquals(meminfo("MemTotal") + meminfo("SwapTotal"), total);
    assertEquals(meminfo("SwapTotal"), swap);
    // Used and available are compared as exact sums, so both must come from the same reading.
    assertEquals(total, Long.parseLong(call.get(mem, "usedVirtualStorage")) + Long.parseLong(call.get(mem, "availVirtualStorage")));
    assertEquals(swap, Long.parseLong(call.get(mem, "usedSwapSpace")) + Long.parseLong(call.get(mem, "availSwapSpace")));
    // -1 would mean the /proc/vmstat counters were not read
    assertNotEquals("-1.0", call.get(mem, "pageInsRate"));
    assertNotEquals("-1.0", call.get(mem, "pageOutsRate"));
  }
}
