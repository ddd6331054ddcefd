/*
 * Exposes a single system instance whose only readable property is SystemUpTime, read from the
 * static DMXSystem provider on each request. No state is kept between calls, so enumeration and
 * property reads may come in any order. enumerateInstances builds the one identity; getProperty
 * and getMultipleProperties send each name through doGet and wrap any failure in M12Exception.
 * Setting, invoking, create and destroy do nothing.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXSystem;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Provider IntegratedLT for the System class.
 */
public class DMXSystemIlt  implements ILTInterface {
   
  private static final String logComponent = "DMXSystemIlt";
  private Trace trace  = Trace.getTraceInstance();
  
      
  /**
   * Only traces entry and exit; there is nothing to initialise.
   */
  public DMXSystemIlt() {
    final String METHOD_NAME = "DMXSystemIlt()";
    trace.entry(2, logComponent, METHOD_NAME);
    trace.exit(2, logComponent, METHOD_NAME);
  }
  
 
  public String getProperty(M12ObjectIdentity identity, String propertyName, String className, ParameterSet status)
   throws M12Exception {
    String value = null;
    
    final String METHOD_NAME = "getProperty()";
    trace.entry(2, 
                logComponent, 
                METHOD_NAME, 
                new Object[] {identity, propertyName, className, status});
    try {
      // An unknown name makes doGet throw, which surfaces to the caller as an M12Exception.
      value = doGet(propertyName);
    }
    catch (Exception e) {
      trace.exception(logComponent, METHOD_NAME, e);
      throw new M12Exception(e);
    }
    trace.exit(2, logComponent, METHOD_NAME, value);
    return value;
  }
  
 
  public M12PropertySet getMultipleProperties(M12ObjectIdentity identity, Vector propertyNames, String className, ParameterSet status) 
                                                                                               throws M12Exception {
    
    final String METHOD_NAME = "getMultipleProperties()";
    trace.entry(2, 
                logComponent, 
                METHOD_NAME, 
                new Object[] {identity, propertyNames, className, status});
    
    String value = null;
    
    try {
      M12PropertySet properties = new M12PropertySet();
      // An empty name list yields an empty set; one unknown name aborts the whole request with no
      // partial result.
      for (int i=0; i<propertyNames.size(); i++) {
        String propertyName = (String)propertyNames.elementAt(i);
        value = doGet(propertyName);
        properties.setProperty(propertyName, value);
      }
      // The exit trace is written only on success; on failure trace.exception is logged instead.
      trace.exit(2, logComponent, METHOD_NAME, dump(properties));
      return properties;
    }
    catch (Exception e) {
      trace.exception(logComponent, METHOD_NAME, e);
      throw new M12Exception(e);
    }
  }
  
 
  /**
   * Always returns one identity keyed by SystemName = "System", whatever className or params hold.
   */
  public Enumeration enumerateInstances(M12ClassPath classPath, String className, ParameterSet params)
                                                               throws M12Exception {
    final String METHOD_NAME = "enumerateInstances()";
    trace.entry(2, 
                logComponent, 
                METHOD_NAME, 
                new Object[] {classPath, className, params});
    
    // Every call builds an equal identity, so callers cannot tell enumerations apart.
    Vector objIds = new Vector();            
    M12IdentityElement [] ides = null;
    M12PropertySet propSet = null;
    
    /*
     * For the single system instance the base property value is "System".
     */          
    propSet = new M12PropertySet();
    propSet.setProperty("SystemName", "System");
    ides = new M12IdentityElement[] {
        new M12IdentityElement(classPath.getClassName(), classPath.getNameSpace(), propSet)
      };                                    
    M12ObjectIdentity objId = new M12ObjectIdentity(ides);
    objIds.add(objId);        
    trace.exit(2, logComponent, METHOD_NAME, "Enumeration of size "+objIds.size());
    return objIds.elements();                                             
  }
  
 
  public String setProperty(M12ObjectIdentity identity, String propertyName, String className, 
                            String value, ParameterSet paramSet) throws M12Exception {
    // Writes are not supported: the value is ignored and null returned.
    return null;
  }

 
  /**
   * Neither invokeMethod variant performs anything; both return null whatever the method name.
   */
  public String invokeMethod(M12ClassPath classPath, String name, String tempPath, ParameterSet paramSet, ParameterSet in, 
                             ParameterSet out)  throws M12Exception {
    return null;
  }
  
 
  public String invokeMethod(M12ObjectIdentity identity, String name, String tempPath, ParameterSet paramSet, ParameterSet in, 
                             ParameterSet out)  throws M12Exception {
    return null;
  }

 
  /**
   * create and destroy accept any identity and leave the single instance untouched.
   */
  public void create(M12ObjectIdentity identity, String name, ParameterSet paramSet)  throws M12Exception {}

 
  public void destroy(M12ObjectIdentity identity, String name, ParameterSet paramSet)  throws M12Exception {}
    
  
  /**
   * DMXSystem is queried anew on each call, so two reads of SystemUpTime can differ.
   */
  private String doGet(String propertyName) throws Exception {
    String value = null;
    
    final String METHOD_NAME = "doGet(String propertyName)";
    trace.entry(2, 
           logComponent, 
           METHOD_NAME, 
           new Object[] {propertyName});
    
    
    if (propertyName.equals("SystemUpTime")) {
      // Float.toString switches to exponent form at ten million, e.g. 12345.5 gives "12345.5" but
      // 12345678 gives "1.2345678E7".
      value = Float.toString(DMXSystem.getSystemUpTime());     
    }     
    else {
      // Matching is case-sensitive, so "systemUpTime" is rejected here.
      throw new Exception(propertyName + ": unknown property");
    }

    trace.exit(2, logComponent, METHOD_NAME, value);
    return value;
  }
      
  
  /**
   * Builds "name = value " pairs for the exit trace, in the order the property set enumerates its
   * names.
   */
  private String dump(M12PropertySet properties) {
    Enumeration propertyNames = properties.propertyNames();
    StringBuffer buf = new StringBuffer();
    
    while (propertyNames.hasMoreElements()) {
      String propertyName = (String)propertyNames.nextElement();
      String value = properties.getProperty(propertyName);
      buf.append(propertyName + " = " + value + " ");
    }
    
    return buf.toString();
  }
}
