/*
 * Stand-in for the maker's SNMP library: a session to one host's agent on UDP port 161 with a
 * community name. send makes an SNMP v1 request through SNMP4J and answers with the reply, or with
 * a PDU whose errorStatus is NO_ANSWER when the agent did not answer.
 */
package com.syrerio.snmp;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpSession {

  public static final int NO_ANSWER = -1;
  private static final int PORT = 161;

  private Snmp snmp;
  private CommunityTarget target = new CommunityTarget();
  private String commName = "public";

  SnmpSession(String host) throws IOException {
    snmp = new Snmp(new DefaultUdpTransportMapping());
    snmp.listen();
    target.setAddress(new UdpAddress(InetAddress.getByName(host), PORT));
    target.setVersion(SnmpConstants.version1);
    target.setTimeout(1000);
    target.setRetries(1);
  }

  public void changeCommName(String name) {
    commName = name;
  }

  public String getCommName() {
    return commName;
  }

  public SnmpPDU makePDU() {
    return new SnmpPDU();
  }

  public SnmpPDU send(SnmpPDU request) {
    PDU pdu = new PDU();
    pdu.setType(request.operation == 0 ? PDU.GET : PDU.GETNEXT);
    for (int i = 0; i < request.oids.size(); i++)
      pdu.add(new VariableBinding(new OID((String)request.oids.get(i))));
    target.setCommunity(new org.snmp4j.smi.OctetString(commName));
    SnmpPDU reply = new SnmpPDU();
    reply.operation = request.operation;
    reply.errorStatus = NO_ANSWER;
    try {
      ResponseEvent event = snmp.send(pdu, target);
      PDU response = event == null ? null : event.getResponse();
      if (response != null) {
        reply.errorStatus = response.getErrorStatus();
        for (int i = 0; i < response.size(); i++)
          reply.addReplyVarBind(response.get(i));
      }
    } catch (IOException e) {
      reply.errorStatus = NO_ANSWER;
    }
    return reply;
  }
}
