package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4JobQueue;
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
 * Instrumentation layer for OS/400 job queues.
 */
public class DM4JobQueueIlt implements ILTInterface
{
    /**
     * Log component.
     */
    private static final String logComponent = "DM4JobQueueIlt";

    /**
     * Obtain a property of the job queue identified by the scoping path.
     *
     * @param  identity  The first element of the scoping path provides the
     *                   job queue name.
     * @param  propName  Name of the property being get.
     * @param  className The name of the class.
     * @param  params    Not used.
     *
     * @returns Value of the property.
     *
     * @throws  M12Exception if an unknown propName is specified or the native call fails.
     */
    public String getProperty(M12ObjectIdentity identity, String propName, String className, ParameterSet params)
    throws M12Exception
    {
      String propertyValue = null;
      String mName = "getProperty()";
      Object parms[] = {identity, propName, className, params};
      trace.entry(2, logComponent, mName, parms);
      try
      {
        // Only element 0 of the scoping path is read. An empty path throws here and is reported as
        // an M12Exception by the catch below.
        M12IdentityElement scopingPath[] = identity.getScopingPath();
        // The key must match the property name that enumerateInstances stores on each identity it
        // creates.
        String jobQueueName = scopingPath[0].getIdentity().getProperty("jobQueueName");

        if (propName.equals("numberOfJobs"))
        {
          // The count is returned in decimal text, so 3 jobs gives "3".
          int numJobs =  DM4JobQueue.getNumberOfJobs(jobQueueName);
          propertyValue = String.valueOf(numJobs);
        }
        else if (propName.equals("jobQueueStatus"))
        {
          propertyValue = DM4JobQueue.getJobQueueStatus(jobQueueName);
        }
        else if (propName.equals("subsystemName"))
        {
          propertyValue = DM4JobQueue.getSubsystemName(jobQueueName);
        }
        else
        {
          // Unknown names take the same path as native failures, so the caller always gets an
          // M12Exception and never a null value.
          throw new Exception("Unknown property name parameter");
        }
      }
      catch (Exception ex)
      {
        // The property name is added to the trace text. trace.exit is reached only on success.
        trace.exception(logComponent, mName + "(" + propName + ")", ex);
        throw new M12Exception(ex);
      }
      trace.exit(2, logComponent, mName, propertyValue);
      return(propertyValue);
    }

    /**
     * Obtain multiple properties in a single call.
     */
    public M12PropertySet getMultipleProperties(M12ObjectIdentity identity, Vector vPropName, String className, ParameterSet params)
    throws M12Exception
    {
      return(null);
    }
    /**
     * Set the value of a property.
     */
    public String setProperty(M12ObjectIdentity identity, String propName, String className, String propValue, ParameterSet params)
    throws M12Exception
    {
      return(null);
    }
    /**
     * Invoke a method on a class.
     * @param  path      The path to where the methods are defined.
     * @param  methodName    Name of the method being invoked.
     * @param  className     Name of the class where the invoked method is defined.
     * @param  inParams      Name/value pairs of parameters.
     * @param  inBinaryParams
     * @param  outParams
     *
     * @returns Always returns null.
     */
    public String invokeMethod(M12ClassPath path, String methodName, String className, ParameterSet inParams,
                               ParameterSet inBinaryParams, ParameterSet outParams)
    throws M12Exception
    {
      return(null);
    }
    /**
     * Invoke a method on an instance.
     */
    public String invokeMethod(M12ObjectIdentity identity, String methodName, String className, ParameterSet inParams,
                               ParameterSet inBinaryParams, ParameterSet outParams)
    throws M12Exception
    {
      return(null);
    }
     /**
     * Enumerate the job queues of the subsystems given in the "JobQueues" parameter.
     * @param  path      The path to where the methods are defined.
     * @param  className Name of the class where the invoked method is defined.
     * @param  params    Name/value pairs of parameters.
     *
     * @returns Enumeration of M12ObjectIdentity instances, or null if none.
     *
     * @throws  M12Exception if the native call fails.
     */
    public Enumeration enumerateInstances(M12ClassPath path, String className, ParameterSet params)
    throws M12Exception
    {
      String mName = "enumerateInstances()";
      Object parms[] = {path, className, params};
      trace.entry(2, logComponent, mName, parms);
      try
      {
        // The parameter must be a Vector of String. Any other type fails with a
        // ClassCastException, which is wrapped as an M12Exception.
        Vector jobQueues = (Vector)params.getParam("JobQueues");
        // A missing or empty parameter returns null without calling the native layer. Callers must
        // treat null as "no instances" and not expect an empty enumeration.
        if ((jobQueues == null) || (jobQueues.size() == 0))
        {
          trace.log(1, logComponent, mName, "No JobQueues specified.");
          return(null);
        }
        // The elements are copied into a String array because the native call takes an array, not
        // a Vector.
        String subsys[] = new String[jobQueues.size()];
        for (int i = 0; i < jobQueues.size(); ++i)
        {
          subsys[i] = (String)jobQueues.elementAt(i);
        }
        String jobQueueNames[] = DM4JobQueue.getEnumeration(subsys);
        // A null result from the native layer means no job queues were found, and it is passed on
        // as null.
        if (jobQueueNames == null)
        {
          trace.log(1, logComponent, mName, "No instances found.");
          return(null);
        }
        Vector vInstance = new Vector();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < jobQueueNames.length; ++i)
        {
          M12PropertySet props = new M12PropertySet();
          props.setProperty("jobQueueName", jobQueueNames[i]);
          M12IdentityElement instance = new M12IdentityElement(path.getClassName(), path.getNameSpace(), props);
          // Each identity is a one-element path, so getProperty can find the job queue name at
          // element 0 of the scoping path.
          vInstance.add(new M12ObjectIdentity(new M12IdentityElement[] {instance}));
          // The names are joined only for the exit trace. For example, "A" and "B" give "A B "
          // with a trailing space.
          sb.append(jobQueueNames[i]);
          sb.append(" ");
        }
        trace.exit(2, logComponent, mName, sb.toString());
        return(vInstance.elements());
      }
      catch (Exception ex)
      {
        trace.exception(logComponent, mName, ex);
        throw new M12Exception(ex);
      }
    }
    /**
     * Create an instance of the object identified by the M12ObjectIdentity.
     */
    public void create(M12ObjectIdentity identity, String className, ParameterSet params)
    throws M12Exception
    {
      return;
    }
    /**
     * Delete the object instance identified by the M12ObjectIdentity.
     */
    public void destroy(M12ObjectIdentity identity, String className, ParameterSet params)
    throws M12Exception
    {
      return;
    }

    // - - - - private - - - -

    /**
     * Wrapper for the native job queue functions.
     */
    private DM4JobQueue dm4JobQ = new DM4JobQueue();
    private Trace trace = Trace.getTraceInstance();
}
