/*
 * Exposes file system size and inode statistics through ILTInterface. enumerateInstances asks
 * DMXFileSystem for the mount points and turns each into a one-element object identity keyed by a
 * "mountPoint" property. getProperty and getMultipleProperties read that key back from the first
 * scoping element and pass each requested name to doGet, which calls the matching native getter
 * and renders the double as a string. Any failure is logged and rethrown wrapped in M12Exception;
 * the set, invoke, create and destroy operations do nothing.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXFileSystem;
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
 * Reports size and inode usage of the file systems, one instance per mount point.
 */
public class DMXFileSystemIlt implements ILTInterface {

  private static final String LOG_COMPONENT = "DMXFileSystemIlt";
  private Trace trace = Trace.getTraceInstance();
  

  public Enumeration enumerateInstances(M12ClassPath classPath, String sessionInfo, ParameterSet params)
    throws M12Exception {
    
    Vector vector = new Vector();  
    final String method = "enumerateInstances";
    Object[] inputs = { classPath, sessionInfo, params};
    trace.entry(2, LOG_COMPONENT, method, inputs);
    
    try {
      // The native result is an Object[] whose elements are cast to byte[]; a null result yields
      // an empty enumeration and a log line rather than an error.
      Object[] mountPoints = DMXFileSystem.getMountPoints();
      if(mountPoints != null) {
        int numElements = mountPoints.length;
        for (int i = 0; i < numElements; i++) {
          M12PropertySet ids = new M12PropertySet();
          byte[] mountPoint = (byte[])mountPoints[i];
          // Bytes are decoded with the platform default charset, matching the getBytes() encoding
          // used in doGet.
          ids.setProperty("mountPoint", new String(mountPoint));
          // Class name and namespace come from the request's class path, so every instance shares
          // them and differs only by mountPoint.
          M12IdentityElement ie = new M12IdentityElement(classPath.getClassName(), classPath.getNameSpace(), ids);
          vector.add(new M12ObjectIdentity(new M12IdentityElement[] {ie}));
        }
      }
      else {
        trace.log(1, LOG_COMPONENT, method, "No mount points were found.");
      }      
    } 
    catch (Exception e) {
      trace.exception(LOG_COMPONENT, method, e);
      // Any failure, including a cast failure on a non-byte[] element, aborts the whole
      // enumeration.
      throw new M12Exception(e);    
    }

    trace.exit(2, LOG_COMPONENT, method, "Enumeration of size " + vector.size());
    return vector.elements();
  }
  

  public String getProperty(M12ObjectIdentity oid, String propertyName, String sessionInfo, ParameterSet params)
    throws M12Exception {
    
    String value = null;
    final String method = "getProperty";
    Object[] inputs = { oid, sessionInfo, propertyName, params};
    trace.entry(2, LOG_COMPONENT, method, inputs);
    
    // Assumes the identity was built by enumerateInstances, where element 0 carries the mountPoint
    // key.
    String mountPoint = oid.getScopingPath()[0].getIdentity().getProperty("mountPoint");
    
    trace.log(3, LOG_COMPONENT, method, "[key]mountPoint = " + mountPoint);
    try {
      value = doGet(mountPoint, propertyName);
    }
    catch (Exception e) {
      trace.exception(LOG_COMPONENT, method, e);
      throw new M12Exception(e);
    }
    
    trace.exit(2, LOG_COMPONENT, method, value);
    return value;
  }
  
  

  public M12PropertySet getMultipleProperties(M12ObjectIdentity oid, Vector propertyNames, String sessionInfo, ParameterSet params)
    throws M12Exception {
    
    M12PropertySet properties = new M12PropertySet();
    final String method = "getMultipleProperties()";
    Object[] inputs = { oid, propertyNames, sessionInfo, params};
    trace.entry(2, LOG_COMPONENT, method, inputs);
    
    String mountPoint = oid.getScopingPath()[0].getIdentity().getProperty("mountPoint");
    trace.log(3, LOG_COMPONENT, method,  "[key]mountPoint = " + mountPoint);

    try {
      // A single unknown or failing name aborts the loop, so no partial property set is returned.
      for(int i = 0; i < propertyNames.size(); i++) {
        String propertyName = (String)propertyNames.elementAt(i);
        properties.setProperty(propertyName, doGet(mountPoint, propertyName));
      }      
    }
    catch (Exception e) {
      trace.exception(LOG_COMPONENT, method, e);
      throw new M12Exception(e);
    }    

    // dump is only used to render the result for the exit trace.
    trace.exit(2, LOG_COMPONENT, method, dump(properties));
    return properties;
  }


  private String doGet(String mountPoint, String propertyName) throws Exception {

    String value = null;
    final String method = "doGet";
    Object[] inputs = {propertyName};
    trace.entry(2, LOG_COMPONENT, method, inputs);

    // Re-encodes the key with the default charset so the native side receives the bytes originally
    // returned by getMountPoints.
    byte[] mpoint = mountPoint.getBytes();

    // Each value is a Double rendering, e.g. a native result of 2048 becomes "2048.0"; large
    // counts may appear in exponent form such as "1.2E7".
    if (propertyName.equals("totalKBytes") )  
      value = new Double(DMXFileSystem.getTotalKBytes(mpoint)).toString();
    else if (propertyName.equals("usedKBytes"))
      value = new Double(DMXFileSystem.getUsedKBytes(mpoint)).toString();
    else if (propertyName.equals("availKBytes"))
      value = new Double(DMXFileSystem.getAvailKBytes(mpoint)).toString();
    else if (propertyName.equals("totalInodeNumber"))
      value = new Double(DMXFileSystem.getTotalInodeNumber(mpoint)).toString();
    else if (propertyName.equals("usedInodeNumber"))
      value = new Double(DMXFileSystem.getUsedInodeNumber(mpoint)).toString();
    else if (propertyName.equals("availInodeNumber"))
      value = new Double(DMXFileSystem.getAvailInodeNumber(mpoint)).toString();
    else {
      // Unknown names become an Exception that the public callers wrap in M12Exception.
      throw new Exception (propertyName + ": unknown property");
    }
    trace.exit(2, LOG_COMPONENT, method, value);
    return value;
  }
  
  
  private String dump(M12PropertySet ps) {
    
    // Produces "key = value " pairs separated by single spaces, with a trailing space; an empty
    // set gives "".
    Enumeration e = ps.propertyNames();
    StringBuffer sb = new StringBuffer();
    
    while(e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val = ps.getProperty(key);
      sb.append(key + " = " + val+" ");
    }
    return sb.toString();
  }  
  
  
  // no "set" here.
  public String setProperty(M12ObjectIdentity oid, String propertyName, String sessionInfo, String propertyValue, ParameterSet params)
    throws M12Exception {
      return null;
  }


  // no methods here.
  public String invokeMethod(M12ClassPath classPath, String methodName, String sessionInfo, ParameterSet methodParams, ParameterSet inputs, ParameterSet outputs)
    throws M12Exception {
      return null;
  }
                                                                                                                            
  /**
   * Instance-level method calls also return null without reaching the native library.
   */
  public String invokeMethod(M12ObjectIdentity oid, String methodName, String sessionInfo, ParameterSet methodParams, ParameterSet inputs, ParameterSet outputs)
    throws M12Exception {
      return null;
  }


  // no creates or drops here.
  public void create(M12ObjectIdentity oid, String sessionInfo, ParameterSet completeProperties)
    throws M12Exception {
  }
  
  /**
   * Deletion requests are accepted and ignored, so no error reaches the caller.
   */
  public void destroy(M12ObjectIdentity oid, String sessionInfo, ParameterSet optionalProperties)
    throws M12Exception {
  }



}
