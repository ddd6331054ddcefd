/*
 * Checks that the job ILT selects jobs by generic or exact names and answers each property from
 * that job's native value. A job with no native data answers null for text and -1 for numbers.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4JobIltTest {

  @Test
  public void selectedJobsAnswerTheirValues() throws Exception {
    IltCall.dm4Data("DM4Job.getEnumeration=QINTER,QBATCH,PAYROLL01",
      "DM4Job.getStatus.QINTER=*ACTIVE", "DM4Job.getActiveJobStatus.QINTER=DEQW",
      "DM4Job.getEndingJobStatus.QINTER=0", "DM4Job.getTypeCommaSubtype.QINTER=M,",
      "DM4Job.getCpuUsage.QINTER=1.5", "DM4Job.getAuxiliaryIO.QINTER=5000000000",
      "DM4Job.getPriority.QINTER=0", "DM4Job.getSystemPoolNumber.QINTER=2",
      "DM4Job.getThreadCount.QINTER=1", "DM4Job.getSubsystemDescriptionName.QINTER=QSYS/QINTER");
    // PAY* is a generic name and QINTER an exact one; QBATCH matches neither.
    IltCall call = new IltCall(new DM4JobIlt(), "Job", "Jobs=PAY*", "Jobs=QINTER");
    Map found = call.enumerate();
    // The keys follow the native enumeration order, QINTER before PAYROLL01, not the order of the
    // Jobs parameters.
    assertEquals(Arrays.asList("jobName=QINTER", "jobName=PAYROLL01"), Arrays.asList(found.keySet().toArray()));
    Object job = IltCall.of(found, "jobName=QINTER");
    String[] names = { "status", "activeJobStatus", "endingJobStatus", "typeCommaSubtype", "cpuUsage",
      "auxiliaryIO", "priority", "systemPoolNumber", "threadCount", "subsystemDescriptionName" };
    // 5000000000 lies above the int range, so auxiliaryIO must keep the full value.
    String[] values = { "*ACTIVE", "DEQW", "0", "M,", "1.5", "5000000000", "0", "2", "1", "QSYS/QINTER" };
    for (int i = 0; i < names.length; i++)
      assertEquals(names[i], values[i], call.get(job, names[i]));
    job = IltCall.of(found, "jobName=PAYROLL01");
    // PAYROLL01 has no native data, so status is null and the numeric threadCount is -1.
    assertNull(call.get(job, "status"));
    assertEquals("-1", call.get(job, "threadCount"));
  }
}
