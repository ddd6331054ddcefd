/*
 * Exposes output queue attributes to a generic management interface. getProperty takes the queue
 * name from the first element of the object's scoping path and sends the requested property name
 * to one matching native query. enumerateInstances turns a list of queue names from the parameters
 * into object identities that carry that same outputQueueName property, so the identities it
 * builds are the ones getProperty can resolve. Both methods trace their work and rethrow any
 * Exception as M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4OutputQueue;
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

public class DM4OutputQueueIlt implements ILTInterface { 

  /**
   * Constructing this field initializes DM4OutputQueue, which loads the native library; the
   * methods called through it are static, so this instance holds no per-object state.
   */
  private DM4OutputQueue dm4OutQ = new DM4OutputQueue();
  private static final String logComponent = "DM4OutputQueueIlt"; 
  private Trace trace = Trace.getTraceInstance();


  /**
   * Implements getProperty function
   */
  public String getProperty(M12ObjectIdentity objectId,
			    String propName,
			    String namespace,
			    ParameterSet methodParams)
			    throws M12Exception {
    String rtn;
    String methodName = "getProperty()";
    Object[] args = {objectId,
                     propName,
                     namespace,
                     methodParams};
    trace.entry (2, logComponent, methodName, args);

    try 
    { 
      // OutputQueueName qualifies the specific instance of a particular object
      String OutputQueueName =
        objectId.getScopingPath()[0].getIdentity().getProperty("outputQueueName");
      
      // Matching is exact and case-sensitive; a null propName throws NullPointerException here,
      // which the catch wraps like any other failure.
      if (propName.equals("status"))
        rtn = dm4OutQ.getStatus(OutputQueueName);
      else 
      if (propName.equals("numberOfFiles"))
        rtn = String.valueOf(dm4OutQ.getNumberOfFiles(OutputQueueName));
      else
      if (propName.equals("numberStartedWriters"))
        rtn = String.valueOf(dm4OutQ.getNumberStartedWriters(OutputQueueName));
      else
      if (propName.equals("writerJobStatus"))
        rtn = dm4OutQ.getWriterJobStatus(OutputQueueName);
      else
      if (propName.equals("printerDeviceName"))
        rtn = dm4OutQ.getPrinterDeviceName(OutputQueueName);
      else
      if (propName.equals("operatorControlled"))
        rtn = dm4OutQ.getOperatorControlled(OutputQueueName);
      else
      if (propName.equals("dataQueueName"))
        rtn = dm4OutQ.getDataQueueName(OutputQueueName);
      else
      if (propName.equals("authority"))
        rtn = dm4OutQ.getAuthority(OutputQueueName);
      else
      if (propName.equals("authorityToCheck"))
        rtn = dm4OutQ.getAuthorityToCheck(OutputQueueName);
      else
      if (propName.equals("remoteSystemName"))
        rtn = dm4OutQ.getRemoteSystemName(OutputQueueName);
      else
      if (propName.equals("remotePrinterQueue"))
        rtn = dm4OutQ.getRemotePrinterQueue(OutputQueueName);
      else
      if (propName.equals("spooledFilesASPAttribute"))
        rtn = dm4OutQ.getSpooledFilesASPAttribute(OutputQueueName);
      else
      if (propName.equals("spooledFilesASP"))
        rtn = String.valueOf(dm4OutQ.getSpooledFilesASP(OutputQueueName));
      else
        throw new Exception ("Unknown property name parameter");
    }
    catch (Exception e)
    {
      // Both the unknown-name case and provider exceptions land here; the property name is
      // appended to the trace label, giving e.g. "getProperty()(status)". Errors such as
      // UnsatisfiedLinkError from a missing native entry point are not Exceptions and pass through
      // unwrapped.
      trace.exception (logComponent, methodName + "(" + propName + ")", e);
      throw new M12Exception (e);
    }
    
    // Reached only when a branch assigned rtn, so the exit trace records the value actually
    // returned.
    trace.exit (2, logComponent, methodName, rtn);

    return rtn;
  }
  


  /**
   * Implements enumerateInstances function
   */
  public Enumeration enumerateInstances(M12ClassPath classPath,
      String namespace,
      ParameterSet methodParams)
      throws M12Exception {
    String methodName = "enumerateInstances()";
    Object[] args = {classPath,
                     namespace,
                     methodParams};
    trace.entry (2, logComponent, methodName, args);

    try {
      
      // Define variables
      StringBuffer instanceList = new StringBuffer();
      // Stays empty on every early return, so callers get an empty Enumeration rather than null.
      Vector       instancePathVec = new Vector();
      M12PropertySet propertySet;
      M12IdentityElement identElement;

      // Get OutputQueues key from parameters
      Vector       outputQueueVec = (Vector)methodParams.getParam("OutputQueues");
      // The parameter must be a Vector; a different type causes a ClassCastException, which is
      // wrapped as M12Exception below.
      if ((outputQueueVec == null) ||
          (outputQueueVec.size() == 0))
      {
        trace.log (1, logComponent, methodName, "No OutputQueues specified.");
        return instancePathVec.elements();
      }
      // Create String[] from vector
      String[]     outputQueues = new String[outputQueueVec.size()];
      // Copies into an array because the native call takes String[]; each element is cast, so a
      // non-String entry fails here.
      for (int offset=0; offset < outputQueueVec.size(); offset++)
      {
        outputQueues[offset] = (String)outputQueueVec.elementAt(offset);
      } 
      
      // Execute native function to obtain instances
      String[] instances = dm4OutQ.getEnumeration(outputQueues); 
      // A null result from native code is treated as no instances; an empty array gives the same
      // empty result through the loop below.
      if (instances == null) {
        trace.log (1, logComponent, methodName, "No instances found.");
        return instancePathVec.elements();
      }
      for (int offset = 0; offset < instances.length; offset++) {
        // Build M12ObjectIdentity for each instance
        propertySet = new M12PropertySet();
        // OutputQueueName qualifies the specific instance of a particular object
        propertySet.setProperty("outputQueueName", instances[offset]);
        // Each name becomes a one-element identity path whose outputQueueName property is what
        // getProperty reads from element 0; e.g. instances {"QA","QB"} yield two identities and
        // the trace text "QA QB ".
        identElement = new M12IdentityElement(classPath.getClassName(),
            classPath.getNameSpace(),
            propertySet);
        instancePathVec.add(new M12ObjectIdentity(new M12IdentityElement[]
        	                                                  {identElement}));
        // Create String list for trace
        instanceList.append(instances[offset]).append(" ");
      }
      trace.log (3, logComponent, methodName, instanceList.toString());
      return instancePathVec.elements();
    }
    catch (Exception e) {
      trace.exception (logComponent, methodName, e);
      throw new M12Exception (e);
    }    
  }




  /**
   * Implements setProperty function
   */
  public String setProperty
    (M12ObjectIdentity objectid,
    String propertyname,
    String namespace,
    String value,
    ParameterSet params)
    throws M12Exception
  {
    return null;
  }
  
  /**
   * Implements getMultipleProperties function
   */
  public M12PropertySet getMultipleProperties
    (M12ObjectIdentity objectid,
    Vector vector,
    String namespace,
    ParameterSet params)
    throws M12Exception
  {
    return null;
  }
  
  /**
   * Implements create function
   */
  public void create
    (M12ObjectIdentity objectId,
    String namespace,
    ParameterSet params)
    throws M12Exception
  {
  }
  
  /**
   * Implements destroy function
   */
  public void destroy
    (M12ObjectIdentity objectId,
    String namespace,
    ParameterSet params)
    throws M12Exception
  {
  }
  
  /**
   * Implements invokeMethod function
   */
  public String invokeMethod
    (M12ObjectIdentity objectid,
    String methodName,
    String namespace,
    ParameterSet params,
    ParameterSet inparams,
    ParameterSet outparams)
    throws M12Exception
  {
    return null;
  }

  /**
   * Implements invokeMethod function for a class path
   */
  public String invokeMethod
    (M12ClassPath classPath,
    String methodName,
    String namespace,
    ParameterSet params,
    ParameterSet inparams,
    ParameterSet outparams)
    throws M12Exception
  {
    return null;
  }  
}
