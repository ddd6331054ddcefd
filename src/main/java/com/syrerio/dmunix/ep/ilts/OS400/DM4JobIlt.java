/*
 * Adapts the OS400 job provider to ILTInterface. getProperty reads jobName from the first element
 * of an object identity's scoping path and maps the requested property name to the matching DM4Job
 * native query, returning its result as a string. enumerateInstances turns a Vector of requested
 * job names into one object identity per job found. Each identity has a single element that
 * carries jobName, the shape getProperty expects. Both methods trace under one component tag and
 * wrap any failure in an M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4Job;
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

public class DM4JobIlt  implements ILTInterface
{
  /**
   * Calls through this field resolve to DM4Job's static methods, so they share the class-level
   * lock with the static call in enumerateInstances.
   */
  private DM4Job dm4job = new DM4Job();

  /**
   * Component tag passed to every trace call in this class.
   */
  private static final String logComponent = "DM4JobIlt";

  /*-----------------------------------------------------------
  /  Trace init
  /---------------------------------------------------------*/
  private Trace trace = Trace.getTraceInstance();

  /*-----------------------------------------------------------
  /  getProperty
  /---------------------------------------------------------*/
  public String getProperty(M12ObjectIdentity objectIdentity,
                            String property,
                            String nameSpace,
                            ParameterSet params)
                throws M12Exception
  {
    Object[] argValues = { objectIdentity, property, nameSpace, params };
    String methodName = "getProperty()";

    trace.entry(2, logComponent,
                methodName, argValues);

    String propertyValue = null;

    try
    {
      // Only the first scoping element is read; an empty path throws
      // ArrayIndexOutOfBoundsException, which the catch below wraps like any other failure.
      M12IdentityElement identElements[] = objectIdentity.getScopingPath();
      M12PropertySet propSet = identElements[0].getIdentity();
      String jobName = propSet.getProperty("jobName");

      // Property names match case-sensitively; a null property throws NullPointerException here,
      // which the catch also wraps into M12Exception.
      if (property.equals("status") == true)
      {
        propertyValue = dm4job.getStatus(jobName);
      }
      else if (property.equals("activeJobStatus") == true)
      {
        propertyValue = dm4job.getActiveJobStatus(jobName);
      }
      else if (property.equals("endingJobStatus") == true)
      {
        propertyValue = dm4job.getEndingJobStatus(jobName);
      }
      else if (property.equals("typeCommaSubtype") == true)
      {
        propertyValue = dm4job.getTypeCommaSubtype(jobName);
      }
      else if (property.equals("cpuUsage") == true)
      {
        // Numeric results are rendered with String.valueOf, so a CPU usage of 12.5f becomes "12.5"
        // and a priority of 20 becomes "20".
        float value = dm4job.getCpuUsage(jobName);

        propertyValue = String.valueOf(value);
      }
      else if (property.equals("auxiliaryIO") == true)
      {
        long value = dm4job.getAuxiliaryIO(jobName);

        propertyValue = String.valueOf(value);
      }
      else if (property.equals("priority") == true)
      {
        int value = dm4job.getPriority(jobName);

        propertyValue = String.valueOf(value);
      }
      else if (property.equals("systemPoolNumber") == true)
      {
        int value = dm4job.getSystemPoolNumber(jobName);

        propertyValue = String.valueOf(value);
      }
      else if (property.equals("threadCount") == true)
      {
        int value = dm4job.getThreadCount(jobName);

        propertyValue = String.valueOf(value);
      }
      else if (property.equals("subsystemDescriptionName") == true)
      {
        propertyValue = dm4job.getSubsystemDescriptionName(jobName);
      }
      else
      {
        // Any name not matched above ends here, so callers get an M12Exception rather than a null
        // value.
        throw new Exception("Unknown property name parameter");
      }
    }
    catch (Exception e)
    {
      // The property name is appended to the method label so the trace shows which lookup failed,
      // for example getProperty()(cpuUsage).
      trace.exception(logComponent,methodName+"("+property+")", e);
      throw new M12Exception(e);
    }

    // Reached only on success; failures leave through the throw above without an exit trace.
    trace.exit(2, logComponent,
               methodName, propertyValue);

    return propertyValue;
  }

  /*-----------------------------------------------------------
  /  getMultipleProperties
  /---------------------------------------------------------*/
  public M12PropertySet getMultipleProperties(M12ObjectIdentity objectIdentity,
                            Vector properties,
                            String nameSpace,
                            ParameterSet params)
                throws M12Exception
  {
    return null;
  }

  /*-----------------------------------------------------------
  /  setProperty
  /---------------------------------------------------------*/
  public String setProperty(M12ObjectIdentity objectIdentity,
                            String property,
                            String nameSpace,
                            String value,
                            ParameterSet params)
                throws M12Exception
  {
    return null;
  }

  /*-----------------------------------------------------------
  /  enumerateInstances
  /---------------------------------------------------------*/
  public Enumeration enumerateInstances(M12ClassPath classPath,
                                              String nameSpace,
                                              ParameterSet params)
                throws M12Exception
  {

    Object[] argValues = { classPath, nameSpace, params };
    String methodName = "enumerateInstances()";

    trace.entry(2, logComponent,
                methodName, argValues);

    Vector requestedJobs;

    try
    {
      // The job list arrives as a Vector under the key Jobs; any other type fails the cast, and
      // the catch wraps that into M12Exception.
      requestedJobs = (Vector)params.getParam("Jobs");

      // With no jobs requested, null is returned instead of an empty enumeration, and no exit
      // trace is written.
      if ((requestedJobs==null) || (requestedJobs.size() == 0))
      {
        trace.log(1, logComponent,
                  methodName, "No Jobs specified.");
        return null;
      }

      // Transfer the job names from the requestedJobs vector into an array
      // so that we can pass it to DM4Job.getEnumeration().
      String[] jobsToEnum = new String[requestedJobs.size()];
      for (int i = 0; i < requestedJobs.size(); i++)
          jobsToEnum[i] = (String)requestedJobs.elementAt(i);

      // The static call locks on the DM4Job class, so it runs one at a time with the property
      // queries made through the dm4job field.
      String[] jobsFound = DM4Job.getEnumeration(jobsToEnum);

      // A null result from the native layer is likewise passed to the caller as null, again
      // without an exit trace.
      if (jobsFound == null)
      {
        trace.log(1, logComponent,
                    methodName, "No instances found.");

        return null;
      }

      StringBuffer jobNames = new StringBuffer();
      M12PropertySet properties;
      M12IdentityElement identElement;
      Vector identElemVector = new Vector();

      // Populate the OI object with identity properties
      for (int i=0; i < jobsFound.length; i++)
      {
        properties = new M12PropertySet();
        properties.setProperty("jobName", jobsFound[i]);
        // Class name and namespace come from classPath, not from the nameSpace argument.
        identElement = new M12IdentityElement(classPath.getClassName(),
                                             classPath.getNameSpace(),
                                             properties);
        // Each identity holds exactly one element, matching the identElements[0] read in
        // getProperty.
        identElemVector.add(new M12ObjectIdentity(new M12IdentityElement[] { identElement }));
        // Names are joined only for the exit trace; for jobs A and B the text is "A B " with a
        // trailing space.
        jobNames.append(jobsFound[i] + " ");
      }

      trace.exit(2, logComponent,
                 methodName, jobNames.toString());

      // Return an enumeration of the object identities
      return identElemVector.elements();

    }
    catch (Exception e)
    {
      // Failures from the cast, the native call or identity construction all leave as
      // M12Exception.
      trace.exception(logComponent,methodName, e);
      throw new M12Exception(e);
    }
  }

  /*-----------------------------------------------------------
  /  invokeMethod
  /---------------------------------------------------------*/
  public String invokeMethod(M12ClassPath classPath, String method,
                             String nameSpace, ParameterSet methodArgs,
                             ParameterSet params, ParameterSet status)
                throws M12Exception
  {
    return null;
  }

  /*-----------------------------------------------------------
  /  invokeMethod
  /---------------------------------------------------------*/
  public String invokeMethod(M12ObjectIdentity objectIdentity, String method,
                             String nameSpace, ParameterSet methodArgs,
                             ParameterSet params, ParameterSet status)
                throws M12Exception
  {
    return null;
  }

  /*-----------------------------------------------------------
  /  create
  /---------------------------------------------------------*/
  public void create(M12ObjectIdentity objectIdentity,
                     String nameSpace, ParameterSet parmSet)
                throws M12Exception
  {

  }

  /*-----------------------------------------------------------
  /  destroy
  /---------------------------------------------------------*/
  public void destroy(M12ObjectIdentity objectIdentity,
                      String nameSpace, ParameterSet parmSet)
                throws M12Exception
  {

  }


}
