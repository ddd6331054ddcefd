/*
 * Checks that the subsystem ILT selects subsystems by generic and exact names and reads their
 * properties, answering only the first of the current jobs.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4SubsystemIltTest {

  @Test
  public void genericNameSelectsSubsystemsAndPropertiesAreRead() throws Exception {
    IltCall.dm4Data("DM4Subsystem.getEnumeration=QBATCH,QINTER,QSPL",
      "DM4Subsystem.getStatus.QSPL=*ACTIVE", "DM4Subsystem.getMaximumActiveJobs.QSPL=10",
      "DM4Subsystem.getCurrentActiveJobs.QSPL=2", "DM4Subsystem.getSignonDeviceFileQualifiedName.QSPL=QSYS/QDSIGNON",
      "DM4Subsystem.getCurrentJobs.QSPL=102220/QSPLJOB/PRT01,102221/QSPLJOB/PRT02");
    // QS* and QINTER match QSPL and QINTER; QBATCH matches neither.
    IltCall call = new IltCall(new DM4SubsystemIlt(), "Subsystem", "Subsystems=QS*", "Subsystems=QINTER");
    Map found = call.enumerate();
    // The keys follow the native enumeration order, QINTER before QSPL, not the order of the
    // parameters.
    assertEquals(Arrays.asList("subsystemName=QINTER", "subsystemName=QSPL"), new ArrayList(found.keySet()));
    Object qspl = IltCall.of(found, "subsystemName=QSPL");
    // QSPL alone has native values, so each of its properties is checked against the value seeded
    // for it.
    assertEquals("*ACTIVE", call.get(qspl, "status"));
    assertEquals("10", call.get(qspl, "maximumActiveJobs"));
    assertEquals("2", call.get(qspl, "currentActiveJobs"));
    assertEquals("QSYS/QDSIGNON", call.get(qspl, "signonDeviceFileQualifiedName"));
    // The ILT answers the first of the current jobs.
    assertEquals("102220/QSPLJOB/PRT01", call.get(qspl, "currentJobs"));
    // None selected: null.
    assertNull(new IltCall(new DM4SubsystemIlt(), "Subsystem", "Subsystems=QX*").enumerate());
  }
}
