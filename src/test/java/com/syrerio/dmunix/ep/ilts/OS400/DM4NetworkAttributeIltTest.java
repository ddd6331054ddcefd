/*
 * Checks that each given attribute name becomes an instance whose value is read under the
 * upper-cased name.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Map;

import org.junit.Test;

public class DM4NetworkAttributeIltTest {

  @Test
  public void attributeIsLookedUpUpperCased() throws Exception {
    IltCall.dm4Data("DM4NetworkAttribute.getValue.SYSNAME=AS4PROD");
    IltCall call = new IltCall(new DM4NetworkAttributeIlt(), "NetworkAttribute",
      "AttributeNames=sysName", "AttributeNames=LCLNETID");
    Map found = call.enumerate();
    assertEquals(2, found.size());
    // The key keeps the given case sysName while the lookup uses SYSNAME.
    assertEquals("AS4PROD", call.get(IltCall.of(found, "attributeName=sysName"), "value"));
    // No native value, so null.
    assertNull(call.get(IltCall.of(found, "attributeName=LCLNETID"), "value"));
  }
}
