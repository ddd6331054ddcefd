/*
 * Checks that the history-log ILT reports each job with new matching messages once per read and
 * resets afterwards. Matching ignores case and spaces, and a MatchParms value without a comma
 * selects nothing here.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import org.junit.Test;

public class DM4HistoryLogIltTest {

  @Test
  public void jobsWithNewMatchingMessagesOnceEach() throws Exception {
    IltCall.dm4Data("DM4HistoryLog.message=QSYSARB;CPF1124;before the start");
    IltCall call = new IltCall(new DM4HistoryLogIlt(), "HistoryLog",
      "MatchParms=qsys*, cpf11", "MatchParms=no comma", "MatchParms=QPADEV0001,ended");
    Object log = IltCall.of(call.enumerate(), "spare=spare");
    IltCall.dm4Append("DM4HistoryLog.message=QSYSARB;CPF1124;Job started.",
      "DM4HistoryLog.message=QBATCH;CPF1124;Job started.",
      "DM4HistoryLog.message=QPADEV0001;CPI1234;Job ended.",
      "DM4HistoryLog.message=QSYSWRK;CPF1164;Job ended.",
      "DM4HistoryLog.message=QSYSARB;CPF1164;Job ended.");
    // QBATCH fails every pattern, and QSYSARB is listed once although two of its lines match.
    assertEquals("QSYSARB;QPADEV0001;QSYSWRK;", call.get(log, "listOfJobs"));
    // A second read with nothing new gives an empty string.
    assertEquals("", call.get(log, "listOfJobs"));
  }
}
