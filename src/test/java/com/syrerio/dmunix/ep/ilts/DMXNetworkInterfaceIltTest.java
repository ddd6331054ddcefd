package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class DMXNetworkInterfaceIltTest {

  @Test
  public void loopbackCountsTrafficSentToIt() throws Exception {
    IltCall call = new IltCall(new DMXNetworkInterfaceIlt(), "NetworkInterface");
    call.enumerate();
    DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    for (int i = 0; i < 5; i++)
      socket.send(new DatagramPacket(new byte[100], 100, socket.getLocalSocketAddress()));
    socket.close();
    Object lo = IltCall.of(call.enumerate(), "networkInterface=lo");
    assertEquals("LOOPBACK", call.get(lo, "type"));
    assertEquals("UP_RUNNING", call.get(lo, "status"));
    assertTrue(Long.parseLong(call.get(lo, "deltaInPackets")) >= 5);
    assertTrue(Long.parseLong(call.get(lo, "deltaOutPackets")) >= 5);
    assertTrue(Long.parseLong(call.get(lo, "deltaInBytes")) >= 500);
    assertTrue(Long.parseLong(call.get(lo, "deltaOutBytes")) >= 500);
  }

  /** The ILT reads os.name in its constructor only. */
  private static DMXNetworkInterfaceIlt onAix() {
    String osName = System.getProperty("os.name");
    System.setProperty("os.name", "AIX");
    try {
      return new DMXNetworkInterfaceIlt();
    }
    finally {
      System.setProperty("os.name", osName);
    }
  }

  /**
   * The SNMP branch (os.name AIX): needs the agent of stubs/snmpd.conf on 127.0.0.1:161, which
   * .ci/run starts. Without it the enumeration times out and returns null, so this fails.
   */
  @Test
  public void loopbackCountsTrafficThroughSnmpAndAWrongCommunityFindsNothing() throws Exception {
    IltCall call = new IltCall(onAix(), "NetworkInterface", "communityName=dmunix");
    call.enumerate();
    DatagramSocket socket = new DatagramSocket();
    for (int i = 0; i < 100; i++)
      socket.send(new DatagramPacket(new byte[8], 8, InetAddress.getByName("127.0.0.1"), 9));
    socket.close();
    Thread.sleep(3500); // snmpd rereads the interface counters at most every 3 seconds
    Object lo = IltCall.of(call.enumerate(), "networkInterface=lo");
    assertEquals("LOOPBACK", call.get(lo, "type"));
    long delta = Long.parseLong(call.get(lo, "deltaInPackets"));
    assertTrue("deltaInPackets " + delta, delta >= 100);
    // An interface that is down here (as ifb0 on this machine) is down through SNMP too.
    IltCall linux = new IltCall(new DMXNetworkInterfaceIlt(), "NetworkInterface");
    Map found = linux.enumerate();
    Map snmp = call.enumerate();
    for (Iterator i = found.keySet().iterator(); i.hasNext();) {
      String nic = (String)i.next();
      if (linux.get(found.get(nic), "status").equals("DOWN"))
        assertEquals(nic, "DOWN", call.get(IltCall.of(snmp, nic), "status"));
    }
    assertNull(new IltCall(onAix(), "NetworkInterface", "communityName=wrong").enumerate());
  }
}
