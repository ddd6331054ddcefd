/*
 * Checks that the object ILT reads natives only for paths that exist on the file system. A missing
 * path answers -1 for its size and a not-found text for its owner.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class DM4ObjectIltTest {

  @Test
  public void existingPathReadsTheNativesAndMissingOneIsNotFound() throws Exception {
    // A temporary file gives a path that surely exists.
    String path = File.createTempFile("dm4object", ".file").getPath();
    new File(path).deleteOnExit();
    IltCall.dm4Data("DM4Object.getObjectSize." + path + "=4096", "DM4Object.getObjectOwner." + path + "=QSYS",
      "DM4Object.getLastChangedDate." + path + "=2025-03-01-10.00.00", "DM4Object.getLastUsedDate." + path + "=2025-03-14-09.30.00",
      "DM4Object.getObjectSize./QSYS.LIB/NOSUCH.LIB=8192");
    IltCall call = new IltCall(new DM4ObjectIlt(), "Object", "Objects=" + path, "Objects=/QSYS.LIB/NOSUCH.LIB");
    Map found = call.enumerate();
    Object there = IltCall.of(found, "objectName=" + path);
    assertEquals("4096", call.get(there, "objectSize"));
    assertEquals("QSYS", call.get(there, "objectOwner"));
    assertEquals("2025-03-01-10.00.00", call.get(there, "lastChangedDate"));
    assertEquals("2025-03-14-09.30.00", call.get(there, "lastUsedDate"));
    Object missing = IltCall.of(found, "objectName=/QSYS.LIB/NOSUCH.LIB");
    // Natives hold a size of 8192 for this path, yet -1 is expected, so existence is checked
    // before the natives are read.
    assertEquals("-1", call.get(missing, "objectSize"));
    assertEquals("File Not Found!", call.get(missing, "objectOwner"));
  }
}
