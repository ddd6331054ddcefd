/*
 * Serves one CPU instance through ILTInterface and answers property reads with CPU-time shares and
 * load averages. Each enumerateInstances call returns the single identity (spare = "Total"), takes
 * a new DMXCpuData snapshot while keeping the previous one, and recomputes the three time deltas.
 * getProperty and getMultipleProperties then answer from that state through doGet. Reads therefore
 * depend on a prior enumeration: before one, the time shares report -1.0 and the load averages
 * fail because curCpuData is still null. Setting, method invocation, create and destroy do
 * nothing.
 */
package com.syrerio.dmunix.ep.ilts;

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
 * Provider IntegratedLT for the CPU class.
 */
public class DMXCpuIlt implements ILTInterface {
  private static final String LOG_COMPONENT = "DMXCpuIlt";
  /** 
   * Differences of the CPU time values since the previous enumeration
   * (the current values themselves on AIX). doGet divides each by their sum.
   */
  private float deltaIdleTime = 0.0f;
  private float deltaSysTime = 0.0f;
  private float deltaUserTime = 0.0f;
  /**
   * Snapshot taken by the latest enumeration; doGet reads load averages from it.
   */
  private DMXCpuData curCpuData = null;
  /**
   * Snapshot from the enumeration before the latest one; it stays null until the second call, so
   * the first non-AIX enumeration yields zero deltas.
   */
  private DMXCpuData prevCpuData = null;
  /**
   * Decided once at construction, so the delta mode cannot change for the life of this object.
   */
  private boolean aix;
  private Trace trace = Trace.getTraceInstance();
  
  public DMXCpuIlt() {
    aix = isAIX();
  }
  
    
  /**
   * Besides returning the identity, every call advances the snapshots, so the interval the shares
   * cover is the time between the last two enumerations, however short.
   */
  public Enumeration enumerateInstances(M12ClassPath cp, String dmi, ParameterSet ps) 
                                                                   throws M12Exception {
     final String METHOD = "enumerateInstances";
     trace.entry(2, LOG_COMPONENT, METHOD, new Object[] { cp, dmi, ps });

     // Negative starting values let a missing previous snapshot trip the negative check below,
     // just like an unreadable metric.
     float curIdleTime = -1.0f;
     float curSysTime = -1.0f;
     float curUserTime = -1.0f;
     float preIdleTime = -1.0f;
     float preSysTime = -1.0f;
     float preUserTime = -1.0f;
     
     M12PropertySet properties = new M12PropertySet();
     Vector result = new Vector();
     
     // There is only 1 instance...
     
     properties.setProperty("spare", "Total");

     M12IdentityElement [] ides = new M12IdentityElement[1];
     ides[0] = new M12IdentityElement(cp.getClassName(), cp.getNameSpace(), properties);
     M12ObjectIdentity o = new M12ObjectIdentity(ides);
     
     result.add(o);
     
     // The old snapshot must be saved before the new one replaces it, or the previous values would
     // be lost.
     prevCpuData = curCpuData;
     curCpuData = new DMXCpuData();
     
     curIdleTime = curCpuData.getIdleTime();
     curSysTime = curCpuData.getSysTime();
     curUserTime = curCpuData.getUserTime();

     if (aix) {
        // No previous snapshot is needed here, so even the first enumeration produces usable
        // shares.
        deltaIdleTime = curIdleTime;
        deltaSysTime = curSysTime;
        deltaUserTime = curUserTime;
     }
     else {
        if (prevCpuData != null) {
           preIdleTime = prevCpuData.getIdleTime();
           preSysTime = prevCpuData.getSysTime();
           preUserTime = prevCpuData.getUserTime();
        }
        
        // are any negative?  if so, set all deltas equal to zero
        // a negative implies that information for that particular metric cannot currently be retrieved
        if ((curIdleTime < 0)||(curSysTime < 0)||(curUserTime < 0)||
            (preIdleTime < 0)||(preSysTime < 0)||(preUserTime < 0)) {
          deltaIdleTime = 0;
          deltaSysTime = 0;
          deltaUserTime = 0;
        }
        else {
          // Example: idle 1000→1090, sys 200→205, user 300→305 give deltas 90, 5 and 5, so doGet
          // reports idleTime 0.9 and sysTime and userTime 0.05 each.
          deltaIdleTime = curIdleTime-preIdleTime;
          deltaSysTime = curSysTime-preSysTime;
          deltaUserTime = curUserTime-preUserTime;
        }
     }
     
     trace.exit(2, LOG_COMPONENT, METHOD, "Enumeration of size " + result.size());
     return result.elements();
  }
  

  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#getProperty(M12ObjectIdentity, String, String, ParameterSet)
   */
  public String getProperty(M12ObjectIdentity obj, String propertyName, String className, ParameterSet paramSet)
                                                                                       throws M12Exception {
    String value = null;
    final String METHOD = "getProperty";
    
    trace.entry(2, LOG_COMPONENT, METHOD, 
                new Object[] { obj, propertyName, className, paramSet });
    try {
      // Any failure, including an unknown property name, is traced and rethrown wrapped in an
      // M12Exception.
      value = doGet(propertyName);
    } 
    catch (Exception e) {
      trace.exception(LOG_COMPONENT, METHOD, e);
      throw new M12Exception(e);
    }
    trace.exit(2, LOG_COMPONENT, METHOD, value);
    return value;
  }
  
 
  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#getMultipleProperties(M12ObjectIdentity, Vector, String, ParameterSet)
   */ 
  public M12PropertySet getMultipleProperties(M12ObjectIdentity obj, Vector propertyNames, 
                        String className, ParameterSet paramSet) throws M12Exception {
    M12PropertySet properties = new M12PropertySet();
    
    final String METHOD = "getMultipleProperties";
    trace.entry(2, LOG_COMPONENT, METHOD, new Object[] { obj, propertyNames, className, paramSet });

    try {
      // The first unknown or failing name aborts the whole call; no partial property set is
      // returned.
      for (int i=0; i<propertyNames.size(); i++) {
        String propertyName = (String)propertyNames.elementAt(i);
        String value = doGet(propertyName);
        properties.setProperty(propertyName, value);
      }             
    }
    catch (Exception e) {
      trace.exception(LOG_COMPONENT, METHOD, e);
      throw new M12Exception(e);
    }
    
    trace.exit(2, LOG_COMPONENT, METHOD, dump(properties));
    return properties;
  }
  

  /**
   * Maps a property name to a number rendered as text: the three times as fractions of the summed
   * deltas, the load averages straight from the latest snapshot.
   */
  private String doGet(String propertyName) throws Exception {
     String value = null;
     // Stays -1.0 for a time share whenever the summed deltas are zero, such as before two non-AIX
     // enumerations or when a metric could not be read.
     float pctage = -1.0f;

     final String METHOD = "doGet";
     trace.entry(2, LOG_COMPONENT, METHOD, new Object[] { propertyName });

     float deltaTotalTime = deltaIdleTime+deltaSysTime+deltaUserTime;
     
     // Names are matched exactly and case-sensitively.
     if (propertyName.equals("idleTime")) {
       if (deltaTotalTime != 0) {
         pctage = deltaIdleTime/deltaTotalTime;
       }
     }
     else if (propertyName.equals("sysTime")) {
        if (deltaTotalTime != 0) {
          pctage = deltaSysTime/deltaTotalTime;
        }  
     }
     else if (propertyName.equals("userTime")) {
         if (deltaTotalTime != 0) {
           pctage = deltaUserTime/deltaTotalTime;
         }  
     }
     else if (propertyName.equals("loadAvg1")) {
       // Load averages ignore the deltas and the zero-total case; they are passed through
       // unscaled.
       pctage = curCpuData.getLoadAvg1();
     }
     else if (propertyName.equals("loadAvg5")) {
       pctage = curCpuData.getLoadAvg5();
     }
     else if (propertyName.equals("loadAvg15")) {
       pctage = curCpuData.getLoadAvg15();
     }
     else {
       throw new Exception(propertyName + ":  unknown property");
     }
  
     // String.valueOf gives forms such as "0.9" or "-1.0".
     value = String.valueOf(pctage);
     trace.exit(2, LOG_COMPONENT, METHOD, value);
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
  

  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#setProperty(M12ObjectIdentity, String, String, String, ParameterSet)
   */
  public String setProperty(M12ObjectIdentity obj, String propertyName, String className, 
                            String value, ParameterSet paramSet) throws M12Exception {
    // The class is read-only, so the value is ignored and null returned.
    return null;
  }

  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#invokeMethod(M12ClassPath, String, String, ParameterSet, ParameterSet, ParameterSet)
   */
  public String invokeMethod(M12ClassPath obj, String methodName, String className, ParameterSet methodParams, ParameterSet in, ParameterSet out)
                                                                             throws M12Exception {
    return null;
  }

  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#invokeMethod(M12ObjectIdentity, String, String, ParameterSet, ParameterSet, ParameterSet)
   */
  public String invokeMethod(M12ObjectIdentity obj, String methodName, String className, ParameterSet methodParams, ParameterSet in, ParameterSet out)
                                                                          throws M12Exception {
    return null;
  }

  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#create(M12ObjectIdentity, String, ParameterSet)
   */
  public void create(M12ObjectIdentity obj, String className, ParameterSet paramSet) throws M12Exception {}

  /**
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#destroy(M12ObjectIdentity, String, ParameterSet)
   */
  public void destroy(M12ObjectIdentity obj, String className, ParameterSet paramSet)  throws M12Exception {}
  
  
  private boolean isAIX() {
    String osName = System.getProperty("os.name");
    // Exact, case-sensitive comparison; os.name is a standard JVM property.
    return (osName.equals("AIX"));
  }

}
