/*
 * Stand-in for the maker's SNMP library: one var-bind of a reply. getVar gives an OctetString for
 * string values and the value's text (the number) for the rest.
 */
package com.syrerio.snmp;

import java.io.Serializable;

import org.snmp4j.smi.Variable;

import com.syrerio.snmp.data.OctetString;

public class SnmpVarBind {

  private Variable var;

  SnmpVarBind(Variable var) {
    this.var = var;
  }

  public Serializable getVar() {
    if (var instanceof org.snmp4j.smi.OctetString)
      return new OctetString((org.snmp4j.smi.OctetString)var);
    return var.toString();
  }
}
