/*
 * Checks that the job-log ILT counts matching messages of selected jobs over the whole log,
 * counting each message once even when several MatchParms pairs match it.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import org.junit.Test;

public class DM4JobLogIltTest {

  @Test
  public void messagesOfTheJobThatAPairTakesCountedOnce() throws Exception {
    IltCall.dm4Data("DM4Job.getEnumeration=QSYSARB,QBATCH", "DM4JobLog.message.QSYSARB=INFO;CPF1124 Job started.");
    IltCall call = new IltCall(new DM4JobLogIlt(), "JobLog", "JobNames=QSYS*",
      "MatchParms=info,cpf", "MatchParms=escape, error", "MatchParms=info,started");
    Object job = IltCall.of(call.enumerate(), "jobName=QSYSARB");
    // The INFO CPF1124 line matches both info pairs but counts once.
    assertEquals("1", call.get(job, "foundCount"));
    IltCall.dm4Append("DM4JobLog.message.QSYSARB=ESCAPE;CPF0001 Error found.",
      "DM4JobLog.message.QSYSARB=DIAG;CPF0002 Error found.", "DM4JobLog.message.QBATCH=INFO;CPF1124 Job started.");
    // ESCAPE matches the escape pair; DIAG and the unselected QBATCH do not, so the count rises
    // only to 2.
    assertEquals("2", call.get(job, "foundCount"));
    // Reading again leaves the count unchanged.
    assertEquals("2", call.get(job, "foundCount"));
  }
}
