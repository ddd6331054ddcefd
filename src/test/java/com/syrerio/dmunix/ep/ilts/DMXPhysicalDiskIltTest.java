/*
 * Checks that the physical disk ILT lists every whole disk in /proc/diskstats that has a device
 * behind it, lists nothing outside /proc/diskstats, and reports no negative rates for any disk it
 * lists. Two enumerations 200 ms apart give the rates an interval.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DMXPhysicalDiskIltTest {

  private static final String[] PROPERTIES = { "DiskReadsSec", "DiskWritesSec", "DiskXfersSec",
    "DiskReadBytesSec", "DiskWriteBytesSec", "DiskBytesSec", "PercentDiskTime", "PercentDiskReadTime",
    "PercentDiskWriteTime", "AvgDiskBytesXfer", "AvgDiskSecXfer" };

  @Test
  public void diskstatsDisksAreListedWithNonNegativeRates() throws Exception {
    IltCall call = new IltCall(new DMXPhysicalDiskIlt(), "PhysicalDisk");
    call.enumerate();
    Thread.sleep(200);
    Map found = call.enumerate();
    String names = "";
    List lines = Files.readAllLines(Paths.get("/proc/diskstats"));
    for (int i = 0; i < lines.size(); i++) {
      // The third field of a /proc/diskstats line is the device name, after the major and minor
      // numbers.
      String name = ((String)lines.get(i)).trim().split(" +")[2];
      // Each name is padded with spaces, so the contains check below matches whole names only: "
      // sda " is not found inside " sda1 ".
      names += " " + name + " ";
      // a whole disk backed by a device
      if (new File("/sys/block/" + name + "/device").exists())
        IltCall.of(found, "PhysicalDisk=" + name);
    }
    for (Iterator it = found.keySet().iterator(); it.hasNext();) {
      String key = (String)it.next();
      assertTrue(key, names.contains(" " + key.substring("PhysicalDisk=".length()) + " "));
      for (int p = 0; p < PROPERTIES.length; p++)
        assertTrue(key + " " + PROPERTIES[p], Float.parseFloat(call.get(found.get(key), PROPERTIES[p])) >= 0);
    }
  }
}
