/*
 * Checks that each named TCP/IP service becomes an instance answering its status, or null when
 * none is set.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Map;

import org.junit.Test;

public class DM4TCPIPServiceIltTest {

  @Test
  public void eachServiceGivenAnswersItsStatus() throws Exception {
    IltCall.dm4Data("DM4TCPIPService.getServiceStatus.TELNET=ACTIVE", "DM4TCPIPService.getServiceStatus.SMTP=INACTIVE");
    IltCall call = new IltCall(new DM4TCPIPServiceIlt(), "TCPIPService", "TCPIPServices=TELNET", "TCPIPServices=FTP");
    Map found = call.enumerate();
    // SMTP has native data but is not named, so only the two given services appear.
    assertEquals(2, found.size());
    assertEquals("ACTIVE", call.get(IltCall.of(found, "serviceName=TELNET"), "serviceStatus"));
    assertNull(call.get(IltCall.of(found, "serviceName=FTP"), "serviceStatus"));
  }
}
