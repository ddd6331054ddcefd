/*
 * Stand-in for the maker's SNMP library: makes a session to a host, handing on to SNMP4J.
 */
package com.syrerio.snmp;

import java.io.IOException;

public class SnmpSessionFactory {

  public static SnmpSession makeSession(String host) throws IOException {
    return new SnmpSession(host);
  }
}
