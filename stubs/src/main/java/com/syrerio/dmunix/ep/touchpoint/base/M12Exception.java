/*
 * Stand-in for the touchpoint host's exception: what an ILT throws back to the host.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

public class M12Exception extends Exception {

  public M12Exception(Exception cause) {
    super(cause.getMessage(), cause);
  }
}
