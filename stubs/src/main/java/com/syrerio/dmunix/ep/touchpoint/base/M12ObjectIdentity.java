/*
 * Stand-in for the touchpoint host's object identity: the scoping path of identity elements that an
 * ILT's enumeration hands back and that the host passes to getProperty.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

public class M12ObjectIdentity {

  private M12IdentityElement[] scopingPath;

  public M12ObjectIdentity(M12IdentityElement[] scopingPath) {
    this.scopingPath = scopingPath;
  }

  public M12IdentityElement[] getScopingPath() {
    return scopingPath;
  }
}
