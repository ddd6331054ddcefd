/*
 * Stand-in for the touchpoint host's parameter set: named parameters (a Vector of values each, as the
 * host hands them) that go with every call to an ILT.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterSet {

  private Map params = new LinkedHashMap();

  public void setParam(String name, Object value) {
    params.put(name, value);
  }

  public Object getParam(String name) {
    return params.get(name);
  }

  public Enumeration parametersNames() {
    return Collections.enumeration(params.keySet());
  }
}
