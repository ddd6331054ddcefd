/*
 * Checks that the system ILT yields one instance whose properties each read their own native
 * getter. Names are built from PROPS and each gets a distinct value, so a miswired getter fails.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import org.junit.Test;

public class DM4SystemIltTest {

  /**
   * A getter name is get plus the name with its first letter upper-cased, e.g. getUsersSignedOn.
   */
  static final String[] PROPS = { "usersSignedOn", "usersTemporarilySignedOff", "usersSuspendedBySystemRequest",
    "usersSuspendedByGroupJobs", "usersSignedOffWithWaitingPrinterOutput", "batchJobsWaitingForMessage",
    "batchJobsRunning", "batchJobsHeldWhileRunning", "batchJobsWaitingToRun", "batchJobsHeldOnJobQueue",
    "batchJobsOnHeldJobQueue", "batchJobsOnUnassignedQueue", "batchJobsEndedWithWaitingPrinterOutput",
    "jobsInSystem", "permanentAddressesPct", "temporaryAddressesPct", "systemASPMbytes", "systemASPUsedPct",
    "totalAuxiliaryStorageMbytes", "totalAuxiliaryStorageAvailableMbytes", "unprotectedStorageUsedMBytes",
    "maximumUnprotectedStorageUsedMBytes" };

  @Test
  public void oneInstanceAndEachPropertyReadsItsNative() throws Exception {
    // Starts the native data with a line that holds no property value, so every value comes from
    // the loop below.
    IltCall.dm4Data("# DM4System");
    for (int i = 0; i < PROPS.length; i++)
      IltCall.dm4Append("DM4System.get" + Character.toUpperCase(PROPS[i].charAt(0)) + PROPS[i].substring(1) + "=" + (i + 1));
    IltCall call = new IltCall(new DM4SystemIlt(), "System");
    // The lone instance is keyed spare=spare.
    Object system = IltCall.of(call.enumerate(), "spare=spare");
    for (int i = 0; i < PROPS.length; i++)
      assertEquals(PROPS[i], (i + 1) + (PROPS[i].endsWith("Pct") ? ".0" : ""), call.get(system, PROPS[i]));
  }
}
