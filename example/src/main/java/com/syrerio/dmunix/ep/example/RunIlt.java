package com.syrerio.dmunix.ep.example;

import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Does the touchpoint host's part for one ILT, as an example:
 * RunIlt [-n N] IltClass ClassName [NAME=VALUE ...] [property ...]
 * Each NAME=VALUE appends VALUE (a Double when it is a decimal number with a point) to the Vector
 * under NAME in the one ParameterSet that goes to every call. Each poll enumerates the instances
 * and prints, for each, its identity and "name = value" for each property; polls are a second apart.
 */
public class RunIlt {

  public static void main(String[] args) throws Exception {
    int polls = 1;
    int i = 0;
    if (args.length > 1 && args[0].equals("-n")) {
      polls = Integer.parseInt(args[1]);
      i = 2;
    }
    if (args.length < i + 2) {
      System.err.println("usage: RunIlt [-n N] IltClass ClassName [NAME=VALUE ...] [property ...]");
      System.exit(2);
    }
    ILTInterface ilt = (ILTInterface)Class.forName(args[i]).getDeclaredConstructor().newInstance();
    String className = args[i + 1];
    ParameterSet params = new ParameterSet();
    Vector properties = new Vector();
    for (i += 2; i < args.length; i++)
      if (!addParam(params, args[i]))
        properties.add(args[i]);
    for (int poll = 1; poll <= polls; poll++) {
      if (poll > 1)
        Thread.sleep(1000);
      System.out.println("poll " + poll);
      Enumeration ids = ilt.enumerateInstances(new M12ClassPath(className, "dmunix"), className, params);
      if (ids == null) {
        System.out.println("  no instance found");
        continue;
      }
      while (ids.hasMoreElements()) {
        M12ObjectIdentity id = (M12ObjectIdentity)ids.nextElement();
        System.out.println("instance" + identity(id));
        for (int p = 0; p < properties.size(); p++) {
          String name = (String)properties.get(p);
          String value;
          try {
            value = ilt.getProperty(id, name, className, params);
          }
          catch (M12Exception e) {
            value = "error: " + e.getMessage();
          }
          System.out.println("  " + name + " = " + value);
        }
      }
    }
  }

  /**
   * Appends VALUE of a NAME=VALUE argument to the Vector under NAME; false for any other argument.
   */
  public static boolean addParam(ParameterSet params, String arg) {
    int eq = arg.indexOf('=');
    if (eq <= 0)
      return false;
    String name = arg.substring(0, eq);
    String value = arg.substring(eq + 1);
    Vector values = (Vector)params.getParam(name);
    if (values == null) {
      values = new Vector();
      params.setParam(name, values);
    }
    values.add(value.matches("-?[0-9]*\\.[0-9]+") ? Double.valueOf(value) : value);
    return true;
  }

  public static String identity(M12ObjectIdentity id) {
    StringBuffer buf = new StringBuffer();
    M12IdentityElement[] path = id.getScopingPath();
    for (int e = 0; e < path.length; e++) {
      M12PropertySet set = path[e].getIdentity();
      for (Enumeration names = set.propertyNames(); names.hasMoreElements();) {
        String name = (String)names.nextElement();
        buf.append(" " + name + "=" + set.getProperty(name));
      }
    }
    return buf.toString();
  }
}
