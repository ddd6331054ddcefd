/*
 * Stand-in for the maker's SNMP library: a request or reply PDU. operation 0 is a GET; errorStatus
 * is the reply's SNMP error status (0 is no error) or SnmpSession.NO_ANSWER.
 */
package com.syrerio.snmp;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.VariableBinding;

public class SnmpPDU implements SnmpMetaPDU {

  public int operation;
  public int errorStatus;
  List oids = new ArrayList();
  private List varBinds = new ArrayList();

  public void addVarBind(String oid) {
    oids.add(oid);
  }

  public SnmpVarBind varBindAt(int index) {
    return (SnmpVarBind)varBinds.get(index);
  }

  void addReplyVarBind(VariableBinding vb) {
    varBinds.add(new SnmpVarBind(vb.getVariable()));
  }

  public String toString() {
    return "PDU errorStatus=" + errorStatus + " oids=" + oids;
  }
}
