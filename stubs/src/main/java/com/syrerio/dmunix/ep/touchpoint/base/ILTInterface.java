/*
 * Stand-in for the touchpoint host's ILT interface: the host that loads ILTs is not to be had,
 * so this declares only the eight calls every ILT implements.
 */
package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Enumeration;
import java.util.Vector;

public interface ILTInterface {

  Enumeration enumerateInstances(M12ClassPath classPath, String className, ParameterSet params) throws M12Exception;

  String getProperty(M12ObjectIdentity identity, String propertyName, String className, ParameterSet params)
    throws M12Exception;

  M12PropertySet getMultipleProperties(M12ObjectIdentity identity, Vector propertyNames, String className,
                                       ParameterSet params) throws M12Exception;

  String setProperty(M12ObjectIdentity identity, String propertyName, String className, String value,
                     ParameterSet params) throws M12Exception;

  String invokeMethod(M12ClassPath classPath, String name, String tempPath, ParameterSet params, ParameterSet in,
                      ParameterSet out) throws M12Exception;

  String invokeMethod(M12ObjectIdentity identity, String name, String tempPath, ParameterSet params, ParameterSet in,
                      ParameterSet out) throws M12Exception;

  void create(M12ObjectIdentity identity, String name, ParameterSet params) throws M12Exception;

  void destroy(M12ObjectIdentity identity, String name, ParameterSet params) throws M12Exception;
}
