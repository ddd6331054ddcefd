package com.syrerio.dmunix.ep.providers.OS400;

/**
 * Native access to network attribute values, backed by the DM4METRICS library.
 */
public class DM4NetworkAttribute {

/**
 * this method gets the Attribute value, given an attribute name.
 *
 * @param sz_AttributeName the attribute name.
 * @return String result.
 */

  public native static synchronized String getValue(String sz_AttributeName);

  static {
      // Runs once, at class initialization. A missing library throws UnsatisfiedLinkError, an
      // Error that Exception handlers never catch.
      System.loadLibrary("DM4METRICS");
  }
}
