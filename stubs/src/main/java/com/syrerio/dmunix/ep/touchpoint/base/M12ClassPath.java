/*
 * Stand-in for the touchpoint host's class path: the class and name space the host asks an ILT about.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

public class M12ClassPath {

  private String className;
  private String nameSpace;

  public M12ClassPath(String className, String nameSpace) {
    this.className = className;
    this.nameSpace = nameSpace;
  }

  public String getClassName() {
    return className;
  }

  public String getNameSpace() {
    return nameSpace;
  }
}
