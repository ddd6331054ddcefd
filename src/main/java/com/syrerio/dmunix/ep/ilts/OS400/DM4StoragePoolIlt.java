/*
 * Exposes storage pool metrics as managed objects. enumerateInstances turns the pool names in the
 * "StoragePools" parameter into one-element object identities. Each identity carries a
 * "storagePoolName" property. getProperty reads that name back from the first scoping element and
 * asks the native DM4StoragePool accessor for the requested metric. Any failure in either method
 * is traced and rethrown as M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4StoragePool;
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

public class DM4StoragePoolIlt implements ILTInterface
{
  
   public String getProperty(M12ObjectIdentity objID,
                             String name,
                             String nameSpace,
                             ParameterSet parms) throws M12Exception
   {
      String methodName = "getProperty()";
      Object[] args = {objID, name, nameSpace, parms};
      trace.entry(2,
                   logComponent,
                   methodName,
                   args);

      String value = null;
      try
      {
         // Reads element 0 because enumerateInstances builds each identity with exactly one
         // element; an empty scoping path throws here and is wrapped below.
         M12IdentityElement identity = objID.getScopingPath()[0];
         M12PropertySet propSet = identity.getIdentity();
         String storagePoolName = propSet.getProperty("storagePoolName");

         // Names match case-sensitively, and each native int or float is stringified, so a float
         // 12.5 becomes "12.5" and an int 40 becomes "40".
         if(name.equals("totalSizeMBytes"))
            value = String.valueOf(DM4StoragePool.getTotalSizeMBytes(storagePoolName));
         else if(name.equals("machinePortionMBytes"))
            value = String.valueOf(DM4StoragePool.getMachinePortionMBytes(storagePoolName));
         else if(name.equals("activityLevel"))
            value = String.valueOf(DM4StoragePool.getActivityLevel(storagePoolName));
         else if(name.equals("databaseFaults"))
            value = String.valueOf(DM4StoragePool.getDatabaseFaults(storagePoolName));
         else if(name.equals("nonDatabaseFaults"))
            value = String.valueOf(DM4StoragePool.getNonDatabaseFaults(storagePoolName));
         else if(name.equals("databasePages"))
            value = String.valueOf(DM4StoragePool.getDatabasePages(storagePoolName));
         else if(name.equals("nonDatabasePages"))
            value = String.valueOf(DM4StoragePool.getNonDatabasePages(storagePoolName));
         else if(name.equals("activeToWaitTransitions"))
            value = String.valueOf(DM4StoragePool.getActiveToWaitTransitions(storagePoolName));
         else if(name.equals("waitToIneligibleTransitions"))
            value = String.valueOf(DM4StoragePool.getWaitToIneligibleTransitions(storagePoolName));
         else if(name.equals("activeToIneligibleTransitions"))
            value = String.valueOf(DM4StoragePool.getActiveToIneligibleTransitions(storagePoolName));
         
         else
         {
            // Unknown names go through the same catch as native errors, so callers always see an
            // M12Exception.
            throw new Exception("Unknown property name parameter");
         }
      }
      catch(Exception e)
      {
         // The property name is added to the trace label so a failing lookup can be told apart
         // from other getProperty failures.
         trace.exception(logComponent,
                          methodName + "(" + name + ")",
                          e);
         throw new M12Exception(e);
      }
      // Reached only on success; the exception path traces through trace.exception instead.
      trace.exit(2, logComponent, methodName, value);

      return value;
   }

   /**
    * Returns null without reading any of its arguments.
    */
   public M12PropertySet getMultipleProperties(M12ObjectIdentity objID,
                                               Vector nameList,
                                               String nameSpace,
                                               ParameterSet parms) throws M12Exception
   {
      return null;
   }

   /**
    * Returns null and changes nothing.
    */
   public String setProperty(M12ObjectIdentity objID,
                             String name,
                             String nameSpace,
                             String value,
                             ParameterSet parms) throws M12Exception
   {
      return null;
   }

   public String invokeMethod(M12ClassPath classpath,
                              String methodName,
                              String nameSpace,
                              ParameterSet methodParms,
                              ParameterSet progParms,
                              ParameterSet credentials) throws M12Exception
   {
      return null;
   }

   public String invokeMethod(M12ObjectIdentity objID,
                              String methodName,
                              String nameSpace,
                              ParameterSet methodParms,
                              ParameterSet prog_parms,
                              ParameterSet credentials) throws M12Exception
   {
      return null;
   }

   /**
    * Builds one identity per pool name that the native layer reports for the requested names;
    * getProperty later reads the name back from each identity.
    */
   public Enumeration enumerateInstances(M12ClassPath classpath,
                                         String nameSpace,
                                         ParameterSet parms) throws M12Exception
   {
      
      String methodName = "enumerateInstances()";
      Object[] args = {classpath, nameSpace, parms};
      trace.entry(2,
                   logComponent,
                   methodName,
                   args);

      M12ObjectIdentity objID = null;
      
     
      try
      {
        // Expects a Vector of Strings; a non-String element fails the cast below and is rethrown
        // as M12Exception.
        Vector poolVector = (Vector)parms.getParam("StoragePools");
        Vector objIDs = new Vector();
        // A missing or empty list returns an empty enumeration without calling the native layer,
        // and no exit trace is written.
        if(poolVector == null || poolVector.size() == 0){
                trace.log(1, logComponent,methodName, "No StoragePools specified.");
                return objIDs.elements();
        }

        String[] requestedPools = new String[poolVector.size()];
        for(int i = 0 ; i < poolVector.size(); i++){
           requestedPools[i] = (String)poolVector.elementAt(i);
        }
         
        // The native layer decides which of the requested names become instances; a null result is
        // treated as none found.
        String[] poolNames = DM4StoragePool.getEnumeration(requestedPools);
        
        if(poolNames == null){
           trace.log(1, logComponent,methodName, "No instances found.");     
           return objIDs.elements();
        } 
        // Collects the returned names separated by spaces for the exit trace, so pools A and B
        // give "A B ".
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < poolNames.length; i++)
         {
             M12PropertySet propSet = new M12PropertySet();
             propSet.setProperty("storagePoolName", poolNames[i]);
             // Uses the class name and namespace of the requested classpath, so each instance
             // reports the class it was enumerated under.
             M12IdentityElement identityElement = new M12IdentityElement(classpath.getClassName(),
                                                                         classpath.getNameSpace(),
                                                                         propSet);  
             // A single-element path is what getProperty relies on when it reads index 0.
             objID = new M12ObjectIdentity(new M12IdentityElement[]{identityElement});
             objIDs.add(objID);
             
             buffer.append(poolNames[i]);
             buffer.append(" ");
          }
          trace.exit(2, logComponent, methodName, buffer.toString());
          return objIDs.elements();   
        
      }
      catch(Exception e)
      {
         trace.exception(logComponent,
                          methodName,
                          e);
         throw new M12Exception(e);
      }
   }

   public void create(M12ObjectIdentity objID,
                      String nameSpace,
                      ParameterSet parms) throws M12Exception
   {
   }

   public void destroy(M12ObjectIdentity objID,
                      String nameSpace,
                      ParameterSet parms) throws M12Exception
   {
   }

   private DM4StoragePool dm4StoragePool = new DM4StoragePool();
   /**
    * Single shared trace instance used for entry, exit, log and exception records.
    */
   private Trace trace = Trace.getTraceInstance();
   /**
    * Component tag passed to every trace call from this class.
    */
   private static final String logComponent = "DM4StoragePoolIlt";

}
