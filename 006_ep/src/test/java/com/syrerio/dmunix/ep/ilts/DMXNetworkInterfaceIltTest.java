package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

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
}
