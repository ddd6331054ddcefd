/*
 * Exposes disk data through the touchpoint interface by passing each request on to the static
 * native calls in DM4Disk. enumerateInstances turns a caller-supplied list of disk names into
 * object identities. Each identity holds one identity element whose property set carries
 * "diskName". getProperty reads that name back from the first scoping element and chooses a native
 * call by property name. Failures in the implemented operations are traced and rethrown as
 * M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4Disk;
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

public class DM4DiskIlt
  implements ILTInterface
{
  /**
   * Component label passed to every trace call in this class.
   */
  private static final String logComponent = "DM4DiskIlt";
  public M12PropertySet getMultipleProperties(M12ObjectIdentity identity, Vector propertyNames, String className, ParameterSet extraParams)
    throws M12Exception
  {
    return null;
  }
  
  /**
   * Returns the value as a string. Integer results go through String.valueOf, so a capacity of 512
   * becomes "512". A null propertyName, missing scoping path or absent identity property raises an
   * exception inside the try, so it surfaces as M12Exception.
   */
  public String getProperty(M12ObjectIdentity identity, String propertyName, String className, ParameterSet extraParams)
    throws M12Exception
  {
    String funcName = "getProperty()";
    Object[] parms = { identity, propertyName, className, extraParams };
    trace.entry(2, logComponent, funcName, parms);
    String currentValue = null;
    try
    {
      // The disk is identified by the "diskName" key of the first scoping element
      String diskName = identity.getScopingPath()[0].getIdentity().getProperty("diskName");
      // Names are matched exactly and case-sensitively, so "DiskNumber" falls through to the
      // unknown-name branch.
      if (propertyName.equals("driveCapacityMBytes"))
      {
        int driveCapacity = DM4Disk.getDriveCapacityMBytes(diskName);
        currentValue = String.valueOf(driveCapacity);
      }
      else if (propertyName.equals("driveAvailableMBytes"))
      {
        int driveAvailable = DM4Disk.getDriveAvailableMBytes(diskName);
        currentValue = String.valueOf(driveAvailable);
      }
      else if (propertyName.equals("diskProtectionType"))
      {
        currentValue = DM4Disk.getDiskProtectionType(diskName);
      }
      else if (propertyName.equals("mirroredUnitProtected"))
      {
        currentValue = DM4Disk.getMirroredUnitProtected(diskName);
      }
      else if (propertyName.equals("diskNumber"))
      {
        int diskNumber = DM4Disk.getDiskNumber(diskName);
        currentValue = String.valueOf(diskNumber);
      }
      else
      {
        // Thrown only to reach the catch below, so unknown names are reported the same way as
        // native failures.
        throw new Exception("Unknown property name parameter");
      }
    }
    catch (Exception e)
    {
      // The property name is added to the trace label so the failing lookup can be identified.
      trace.exception(logComponent, funcName + "(" + propertyName + ")", e);
      throw new M12Exception(e);
    }
    // Reached only on success; the failure path leaves through the throw above.
    trace.exit(2, logComponent, funcName, currentValue);
    return currentValue;
  }
  
  public String setProperty(M12ObjectIdentity identity, String propertyName, String className, String newValue, ParameterSet extraParams)
    throws M12Exception
  {
    return null;
  }
  
  public Enumeration enumerateInstances(M12ClassPath pathOnly, String className, ParameterSet extraParams)
    throws M12Exception
  {
    String funcName = "enumerateInstances()";
    Object[] parms = { pathOnly, className, extraParams };
    trace.entry(2, logComponent, funcName, parms);
    try
    {
      // Expects a Vector of String disk names under "Disks". A value of another type, or a null
      // extraParams, fails here and is converted to M12Exception.
      Vector disks = (Vector)extraParams.getParam("Disks");
      // An absent or empty list returns null rather than an empty enumeration, so callers must
      // check for null.
      if ((disks == null) || (disks.size() == 0))
      {
        trace.log(1, logComponent, funcName, "No Disks specified.");
        return null;
      }
      // Copied into an array because the native enumeration takes String[]; an element that is not
      // a String fails the cast.
      String[] diskNames = new String[disks.size()];
      for (int y = 0; y < disks.size(); y++) {
        diskNames[y] = ((String)disks.elementAt(y));
      }
      String[] enumeratedDisks = DM4Disk.getEnumeration(diskNames);
      // A null result from the native layer means no matching disks, and it is reported to the
      // caller as null.
      if (enumeratedDisks == null)
      {
        trace.log(1, logComponent, funcName, "No instances found.");
        return null;
      }
      StringBuffer log = new StringBuffer();
      Vector vecM12ObjectIds = new Vector();
      for (int x = 0; x < enumeratedDisks.length; x++)
      {
        M12PropertySet ps = new M12PropertySet();
        ps.setProperty("diskName", enumeratedDisks[x]);
        // Each element takes its class name and namespace from pathOnly, so the identities are
        // scoped to the requested class.
        M12IdentityElement ide = new M12IdentityElement(pathOnly.getClassName(), pathOnly.getNameSpace(), ps);
        log.append(enumeratedDisks[x]).append(" ");
        // Each identity has a one-element scoping path, which matches index 0 read in getProperty.
        vecM12ObjectIds.add(new M12ObjectIdentity(new M12IdentityElement[] { ide }));
      }
      // The exit trace lists every enumerated name followed by a space.
      trace.exit(2, logComponent, funcName, log.toString());
      return vecM12ObjectIds.elements();
    }
    catch (Exception e)
    {
      trace.exception(logComponent, funcName, e);
      throw new M12Exception(e);
    }
  }
  
  public String invokeMethod(M12ClassPath pathOnly, String methodName, String className, ParameterSet extraParams, ParameterSet inParams, ParameterSet outParams)
    throws M12Exception
  {
    return null;
  }
  
  public String invokeMethod(M12ObjectIdentity identity, String methodName, String className, ParameterSet extraParams, ParameterSet inParams, ParameterSet outParams)
    throws M12Exception
  {
    return null;
  }
  
  public void create(M12ObjectIdentity identity, String className, ParameterSet extraParams)
    throws M12Exception
  {}
  
  public void destroy(M12ObjectIdentity identity, String className, ParameterSet extraParams)
    throws M12Exception
  {}
  
  private DM4Disk dm4disk = new DM4Disk();
  private Trace trace = Trace.getTraceInstance();
}
