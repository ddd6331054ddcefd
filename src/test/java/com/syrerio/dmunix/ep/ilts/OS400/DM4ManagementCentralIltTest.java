/*
 * Checks the single management-central instance: job statuses mapped from numbers, and events
 * reported once each since the previous read.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import org.junit.Test;

public class DM4ManagementCentralIltTest {

  @Test
  public void statusesAndTheEventsSentSinceTheLastPoll() throws Exception {
    IltCall.dm4Data("DM4ManagementCentral.getServerJobStatus=0", "DM4ManagementCentral.getCollectionServicesJobStatus=1",
      "DM4ManagementCentral.event=before the start");
    IltCall call = new IltCall(new DM4ManagementCentralIlt(), "ManagementCentral");
    Object mc = IltCall.of(call.enumerate(), "spare=spare");
    // 0 maps to ACTIVE and 1 to INACTIVE.
    assertEquals("ACTIVE", call.get(mc, "serverJobStatus"));
    assertEquals("INACTIVE", call.get(mc, "collectionServicesJobStatus"));
    IltCall.dm4Append("DM4ManagementCentral.event=disk full", "DM4ManagementCentral.event=job ended");
    // The seeded event is left out; the new ones are joined, each followed by a semicolon.
    assertEquals("disk full;job ended;", call.get(mc, "eventsSent"));
    // Events already reported are not repeated.
    assertEquals("", call.get(mc, "eventsSent"));
  }
}
