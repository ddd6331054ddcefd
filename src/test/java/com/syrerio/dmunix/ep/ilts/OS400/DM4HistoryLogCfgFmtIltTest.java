/*
 * Checks how the history-log ILT groups newly matched messages by IndicationFormat: 1 gives one
 * entry per job, 2 one per job and message ID, and 4 one entry for the whole poll. Each test seeds
 * one log line, creates the ILTs, then appends lines. The expected counts show that only lines
 * appended after creation are reported.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Map;

import org.junit.Test;

public class DM4HistoryLogCfgFmtIltTest {

  @Test
  public void newMessagesPerJobAndPerCycle() throws Exception {
    IltCall.dm4Data("DM4HistoryLog.message=QSYSARB;CPF1124;before the start");
    IltCall perJob = new IltCall(new DM4HistoryLogCfgFmtIlt(), "HistoryLog", "IndicationFormat=1", "MatchParms=QSYS*,CPF");
    IltCall perCycle = new IltCall(new DM4HistoryLogCfgFmtIlt(), "HistoryLog", "IndicationFormat=4", "MatchParms=QSYS*,CPF");
    // QBATCH fails the QSYS* job pattern, so three lines match: two for QSYSARB and one for
    // QSYSWRK.
    IltCall.dm4Append("DM4HistoryLog.message=QSYSARB;CPF1124;Job started.",
      "DM4HistoryLog.message=QSYSWRK;CPF1164;Job ended.",
      "DM4HistoryLog.message=QBATCH;CPF1124;Job started.",
      "DM4HistoryLog.message=QSYSARB;CPF1164;Job ended.");
    Map jobs = perJob.enumerate();
    // There is one entry per matching job, numbered from entryID=0 in order of first appearance.
    assertEquals(2, jobs.size());
    Object arb = IltCall.of(jobs, "entryID=0");
    assertEquals("QSYSARB;", perJob.get(arb, "listOfJobs"));
    // The seeded CPF1124 line is not counted, which is why each ID appears once and the count is
    // 2.
    assertEquals("CPF1124;CPF1164;", perJob.get(arb, "listOfMessageIDs"));
    assertEquals("2", perJob.get(arb, "numberOfMessages"));
    assertEquals("QSYSWRK;", perJob.get(IltCall.of(jobs, "entryID=1"), "listOfJobs"));
    Object cycle = IltCall.of(perCycle.enumerate(), "entryID=0");
    // The single cycle entry lists every matching job once and counts all three messages.
    assertEquals("QSYSARB;QSYSWRK;", perCycle.get(cycle, "listOfJobs"));
    assertEquals("3", perCycle.get(cycle, "numberOfMessages"));
    // Enumerating again with nothing appended is expected to give null.
    assertNull(perJob.enumerate());
  }

  @Test
  public void aJobOrMessageIdWithinAnotherIsKeptApart() throws Exception {
    IltCall.dm4Data("DM4HistoryLog.message=QSYSARB;CPF1124;before the start");
    IltCall perJob = new IltCall(new DM4HistoryLogCfgFmtIlt(), "HistoryLog", "IndicationFormat=1", "MatchParms=QSYS*,CPF");
    IltCall perPair = new IltCall(new DM4HistoryLogCfgFmtIlt(), "HistoryLog", "IndicationFormat=2", "MatchParms=QSYS*,CPF");
    IltCall perCycle = new IltCall(new DM4HistoryLogCfgFmtIlt(), "HistoryLog", "IndicationFormat=4", "MatchParms=QSYS*,CPF");
    // QSYS is a prefix of QSYSARB and CPF116 of CPF1164, so these lines check that names are
    // compared whole rather than by substring.
    IltCall.dm4Append("DM4HistoryLog.message=QSYSARB;CPF1164;Job ended.",
      "DM4HistoryLog.message=QSYS;CPF116;Job ended.",
      "DM4HistoryLog.message=QSYSARB;CPF116;Job ended.");
    Map jobs = perJob.enumerate();
    assertEquals("CPF1164;CPF116;", perJob.get(IltCall.of(jobs, "entryID=0"), "listOfMessageIDs"));
    assertEquals("QSYS;", perJob.get(IltCall.of(jobs, "entryID=1"), "listOfJobs"));
    // The three lines form three distinct job and message ID pairs.
    assertEquals(3, perPair.enumerate().size());
    Object cycle = IltCall.of(perCycle.enumerate(), "entryID=0");
    assertEquals("QSYSARB;QSYS;", perCycle.get(cycle, "listOfJobs"));
    assertEquals("CPF1164;CPF116;", perCycle.get(cycle, "listOfMessageIDs"));
  }
}
