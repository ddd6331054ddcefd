/*
 * Checks that the output-queue ILT selects queues by generic name and that every property reads
 * its own native getter. Getter names are built from the property names in PROPS.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4OutputQueueIltTest {

  /**
   * Each name maps to a native key: get, the name with its first letter upper-cased, then the
   * queue name.
   */
  static final String[] PROPS = { "status", "numberOfFiles", "numberStartedWriters", "writerJobStatus",
    "printerDeviceName", "operatorControlled", "dataQueueName", "authority", "authorityToCheck",
    "remoteSystemName", "remotePrinterQueue", "spooledFilesASPAttribute", "spooledFilesASP" };

  @Test
  public void genericNameSelectsQueuesAndEachPropertyReadsItsNative() throws Exception {
    IltCall.dm4Data("DM4OutputQueue.getEnumeration=QPRINT,PRT01,QPRINT2");
    for (int i = 0; i < PROPS.length; i++)
      IltCall.dm4Append("DM4OutputQueue.get" + Character.toUpperCase(PROPS[i].charAt(0)) + PROPS[i].substring(1) + ".QPRINT2=" + (i + 1));
    IltCall call = new IltCall(new DM4OutputQueueIlt(), "OutputQueue", "OutputQueues=QPRINT*");
    Map found = call.enumerate();
    // PRT01 fails QPRINT*; the order follows the native enumeration.
    assertEquals(Arrays.asList("outputQueueName=QPRINT", "outputQueueName=QPRINT2"), new ArrayList(found.keySet()));
    for (int i = 0; i < PROPS.length; i++)
      assertEquals(PROPS[i], String.valueOf(i + 1), call.get(IltCall.of(found, "outputQueueName=QPRINT2"), PROPS[i]));
    // QPRINT has no natives, so the numeric property answers -1.
    assertEquals("-1", call.get(IltCall.of(found, "outputQueueName=QPRINT"), "numberOfFiles"));
    // No queue selected: an empty enumeration, not null.
    assertTrue(new IltCall(new DM4OutputQueueIlt(), "OutputQueue", "OutputQueues=NONE*").enumerate().isEmpty());
  }
}
