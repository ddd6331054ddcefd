package com.syrerio.dmunix.ep.example;

import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls an ILT the way RunIlt does, for the tests: one ParameterSet built from NAME=VALUE
 * arguments, enumerateInstances, then getProperty on each identity.
 */
public class IltCall {

  public final ILTInterface ilt;
  public final String className;
  public final ParameterSet params = new ParameterSet();

  public IltCall(ILTInterface ilt, String className, String... nameValues) {
    this.ilt = ilt;
    this.className = className;
    for (int i = 0; i < nameValues.length; i++)
      RunIlt.addParam(params, nameValues[i]);
  }

  /** The identities by their RunIlt text (" key=value ..."), in order; null for a null enumeration. */
  public Map enumerate() throws M12Exception {
    Enumeration ids = ilt.enumerateInstances(new M12ClassPath(className, "dmunix"), className, params);
    if (ids == null)
      return null;
    Map found = new LinkedHashMap();
    for (M12ObjectIdentity id; ids.hasMoreElements();) {
      id = (M12ObjectIdentity)ids.nextElement();
      found.put(RunIlt.identity(id).trim(), id);
    }
    return found;
  }

  public String get(Object identity, String property) throws M12Exception {
    return ilt.getProperty((M12ObjectIdentity)identity, property, className, params);
  }

  /** Writes the lines as the made-up OS/400 system that the DM4METRICS stand-in serves to the tests. */
  public static void dm4Data(String... lines) throws IOException {
    Files.write(Paths.get(System.getenv("DM4METRICS_DATA")), Arrays.asList(lines));
  }

  /** Appends the lines to that data file. */
  public static void dm4Append(String... lines) throws IOException {
    Files.write(Paths.get(System.getenv("DM4METRICS_DATA")), Arrays.asList(lines), StandardOpenOption.APPEND);
  }

  /** The identity whose RunIlt text is the given one, failing the test when it is not listed. */
  public static Object of(Map found, String text) {
    if (found == null || !found.containsKey(text))
      throw new AssertionError(text + " not in " + (found == null ? null : found.keySet()));
    return found.get(text);
  }
}
