/*
 * Checks that each system value name given becomes an instance, keyed by the name as written and
 * looked up trimmed and upper-cased.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4SystemValueIltTest {

  @Test
  public void eachNameGivenIsAnInstanceReadUpperCased() throws Exception {
    IltCall.dm4Data("DM4SystemValue.getValue.QSECURITY=40", "DM4SystemValue.getValue.QMODEL=820");
    IltCall call = new IltCall(new DM4SystemValueIlt(), "SystemValue",
      "SystemValues= qsecurity", "SystemValues=QMODEL", "SystemValues=QNOSUCH");
    Map found = call.enumerate();
    // The keys keep the names exactly as given, in parameter order.
    assertEquals(Arrays.asList("systemValueName= qsecurity", "systemValueName=QMODEL", "systemValueName=QNOSUCH"),
      new ArrayList(found.keySet()));
    assertEquals("40", call.get(IltCall.of(found, "systemValueName= qsecurity"), "value"));
    assertEquals("820", call.get(IltCall.of(found, "systemValueName=QMODEL"), "value"));
    // QNOSUCH has no native value, so null.
    assertNull(call.get(IltCall.of(found, "systemValueName=QNOSUCH"), "value"));
  }
}
