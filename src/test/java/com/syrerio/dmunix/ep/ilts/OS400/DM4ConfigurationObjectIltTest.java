/*
 * Checks that the generic name ETH* selects configuration objects by prefix, keeps the system's
 * order and returns each object's status text as given.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4ConfigurationObjectIltTest {

  @Test
  public void genericNameSelectsObjectsWithTheirStatus() throws Exception {
    IltCall.dm4Data("DM4ConfigurationObject.getEnumeration=ETHLINE,QESLINE,ETHLINE2",
      "DM4ConfigurationObject.getStatus.ETHLINE=ACTIVE", "DM4ConfigurationObject.getStatus.ETHLINE2=VARIED OFF");
    // ETH* matches ETHLINE and ETHLINE2 but not QESLINE.
    IltCall call = new IltCall(new DM4ConfigurationObjectIlt(), "ConfigurationObject", "ConfigurationObjects=ETH*");
    Map found = call.enumerate();
    assertEquals(Arrays.asList("cfgObjectName=ETHLINE", "cfgObjectName=ETHLINE2"), Arrays.asList(found.keySet().toArray()));
    assertEquals("ACTIVE", call.get(IltCall.of(found, "cfgObjectName=ETHLINE"), "status"));
    assertEquals("VARIED OFF", call.get(IltCall.of(found, "cfgObjectName=ETHLINE2"), "status"));
  }
}
