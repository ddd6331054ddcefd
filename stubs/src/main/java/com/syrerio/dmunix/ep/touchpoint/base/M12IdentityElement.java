/*
 * Stand-in for the touchpoint host's identity element: one class with the key properties of an instance.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

public class M12IdentityElement {

  private String className;
  private String nameSpace;
  private M12PropertySet identity;

  public M12IdentityElement(String className, String nameSpace, M12PropertySet identity) {
    this.className = className;
    this.nameSpace = nameSpace;
    this.identity = identity;
  }

  public M12PropertySet getIdentity() {
    return identity;
  }
}
