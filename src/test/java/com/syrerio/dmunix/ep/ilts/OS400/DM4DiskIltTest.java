/*
 * Checks that listed disk names are selected in the system's order and that one disk's values come
 * back as written. A disk with no written values reports -1.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4DiskIltTest {

  @Test
  public void listedDisksAreSelectedWithTheirValues() throws Exception {
    IltCall.dm4Data("DM4Disk.getEnumeration=DD001,DD002,DD003",
      "DM4Disk.getDriveCapacityMBytes.DD001=35165", "DM4Disk.getDriveAvailableMBytes.DD001=12040",
      "DM4Disk.getDiskProtectionType.DD001=DPY", "DM4Disk.getMirroredUnitProtected.DD001=*NO",
      "DM4Disk.getDiskNumber.DD001=1");
    // DD009 is not on the system; DD003 and DD001 are returned as DD001 then DD003, the system's
    // order rather than the parameter order.
    IltCall call = new IltCall(new DM4DiskIlt(), "Disk", "Disks=DD003", "Disks=DD001", "Disks=DD009");
    Map found = call.enumerate();
    assertEquals(Arrays.asList("diskName=DD001", "diskName=DD003"), Arrays.asList(found.keySet().toArray()));
    Object disk = IltCall.of(found, "diskName=DD001");
    assertEquals("35165", call.get(disk, "driveCapacityMBytes"));
    assertEquals("12040", call.get(disk, "driveAvailableMBytes"));
    assertEquals("DPY", call.get(disk, "diskProtectionType"));
    assertEquals("*NO", call.get(disk, "mirroredUnitProtected"));
    assertEquals("1", call.get(disk, "diskNumber"));
    // No line gives DD003 a capacity, and the ILT reports "-1" for it.
    assertEquals("-1", call.get(IltCall.of(found, "diskName=DD003"), "driveCapacityMBytes"));
  }
}
