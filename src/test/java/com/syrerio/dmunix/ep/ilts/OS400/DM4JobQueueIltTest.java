/*
 * Checks that the job-queue ILT selects queues by their subsystem name, not their own name. Unset
 * numbers answer -1, and no selection gives null.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4JobQueueIltTest {

  @Test
  public void genericSubsystemSelectsItsJobQueues() throws Exception {
    IltCall.dm4Data("DM4JobQueue.getEnumeration=QBATCH,QINTER,QPGMR,NIGHTJOBQ",
      "DM4JobQueue.getSubsystemName.QBATCH=QBATCH", "DM4JobQueue.getSubsystemName.QINTER=QINTER",
      "DM4JobQueue.getSubsystemName.QPGMR=QBATCHLOW",
      "DM4JobQueue.getNumberOfJobs.QBATCH=3", "DM4JobQueue.getJobQueueStatus.QBATCH=RELEASED");
    IltCall call = new IltCall(new DM4JobQueueIlt(), "JobQueue", "JobQueues=QBATCH*");
    Map found = call.enumerate();
    // QBATCH and QBATCHLOW match QBATCH*; QINTER does not, and NIGHTJOBQ has no subsystem name.
    assertEquals(Arrays.asList("jobQueueName=QBATCH", "jobQueueName=QPGMR"), Arrays.asList(found.keySet().toArray()));
    Object q = IltCall.of(found, "jobQueueName=QBATCH");
    assertEquals("3", call.get(q, "numberOfJobs"));
    assertEquals("RELEASED", call.get(q, "jobQueueStatus"));
    assertEquals("QBATCH", call.get(q, "subsystemName"));
    // QPGMR has no native job count, so -1.
    assertEquals("-1", call.get(IltCall.of(found, "jobQueueName=QPGMR"), "numberOfJobs"));
    // QSPL is not enumerated, so nothing is selected.
    assertNull(new IltCall(new DM4JobQueueIlt(), "JobQueue", "JobQueues=QSPL").enumerate());
  }
}
