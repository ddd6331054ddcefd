/*
 * Stand-in for the maker's SNMP library: an SNMP octet string value, shown as text.
 */
package com.syrerio.snmp.data;

import java.io.Serializable;

public class OctetString implements Serializable {

  private String text;

  public OctetString(org.snmp4j.smi.OctetString value) {
    text = new String(value.getValue());
  }

  public String toDisplayString() {
    return text;
  }

  public String toString() {
    return text;
  }
}
