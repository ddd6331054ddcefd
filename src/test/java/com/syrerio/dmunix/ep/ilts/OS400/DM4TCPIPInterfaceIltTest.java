/*
 * Checks that each given TCP/IP interface becomes an instance whose name gains a default ",3"
 * suffix when it has none, with its status read under that name.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Map;

import org.junit.Test;

public class DM4TCPIPInterfaceIltTest {

  @Test
  public void eachGivenInterfaceIsAnInstanceWithDefaultSuffixAndItsStatus() throws Exception {
    IltCall.dm4Data("DM4TCPIPInterface.getInterfaceStatus.10.1.1.5,3=*ACTIVE",
      "DM4TCPIPInterface.getInterfaceStatus.10.1.1.6,4=*INACTIVE");
    IltCall call = new IltCall(new DM4TCPIPInterfaceIlt(), "TCPIPInterface",
      "TCPIPInterfaces=10.1.1.5", "TCPIPInterfaces=10.1.1.6,4", "TCPIPInterfaces=10.1.1.7");
    Map found = call.enumerate();
    assertEquals(3, found.size());
    assertEquals("*ACTIVE", call.get(IltCall.of(found, "interfaceName=10.1.1.5,3"), "interfaceStatus"));
    assertEquals("*INACTIVE", call.get(IltCall.of(found, "interfaceName=10.1.1.6,4"), "interfaceStatus"));
    assertNull(call.get(IltCall.of(found, "interfaceName=10.1.1.7,3"), "interfaceStatus"));
  }
}
