/*
 * Stand-in for the maker's SNMP library entry point. The requests themselves go through SNMP4J
 * (see SnmpSession), which needs no global start, so initialize only accepts the call.
 */
package com.syrerio.snmp;

public class SnmpV1API {

  public static void initialize(int debugLevel) {
  }
}
