/*
 * Checks that the system ILT's uptime for "SystemName=System" matches the first field of
 * /proc/uptime within two seconds.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;

public class DMXSystemIltTest {

  @Test
  public void uptimeAgreesWithProcUptime() throws Exception {
    IltCall call = new IltCall(new DMXSystemIlt(), "System");
    Map found = call.enumerate();
    String value = call.get(IltCall.of(found, "SystemName=System"), "SystemUpTime");
    float expected = Float.parseFloat(new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0]);
    assertEquals(expected, Float.parseFloat(value), 2.0f);
  }
}
