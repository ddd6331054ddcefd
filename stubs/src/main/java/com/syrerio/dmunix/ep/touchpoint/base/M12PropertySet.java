/*
 * Stand-in for the touchpoint host's property set: property names to string values, kept in the
 * order they were set.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class M12PropertySet {

  private Map properties = new LinkedHashMap();

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }

  public String getProperty(String name) {
    return (String)properties.get(name);
  }

  public Enumeration propertyNames() {
    return Collections.enumeration(properties.keySet());
  }
}
