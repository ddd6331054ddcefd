/*
 * Stand-in for the maker's SNMP library: the var-bind view of a PDU.
 */
package com.syrerio.snmp;

public interface SnmpMetaPDU {

  void addVarBind(String oid);

  SnmpVarBind varBindAt(int index);
}
