/*
 * Stand-in for the maker's trace library. Writes records to stderr when their level is at most the
 * one set by the system property trace.level (0, errors and exceptions, by default); 2 adds method
 * entry and exit, 3 details.
 */
package com.syrerio.javautils;

import java.util.Arrays;

public class Trace {

  private static final Trace instance = new Trace();
  private int level = Integer.getInteger("trace.level", 0).intValue();

  public static Trace getTraceInstance() {
    return instance;
  }

  public void entry(int lvl, String component, String method) {
    write(lvl, component, method, "entry");
  }

  public void entry(int lvl, String component, String method, Object args) {
    write(lvl, component, method, "entry " + text(args));
  }

  public void exit(int lvl, String component, String method) {
    write(lvl, component, method, "exit");
  }

  public void exit(int lvl, String component, String method, Object result) {
    write(lvl, component, method, "exit " + text(result));
  }

  public void log(int lvl, String component, String method, String message) {
    write(lvl, component, method, message);
  }

  public void exception(String component, String method, Throwable t) {
    write(0, component, method, "exception " + t);
  }

  private void write(int lvl, String component, String method, String message) {
    if (lvl <= level)
      System.err.println("[" + lvl + "] " + component + "." + method + ": " + message);
  }

  private static String text(Object o) {
    return o instanceof Object[] ? Arrays.deepToString((Object[])o) : String.valueOf(o);
  }
}
