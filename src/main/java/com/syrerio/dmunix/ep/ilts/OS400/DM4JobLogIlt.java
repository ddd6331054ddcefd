package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4Job;
import com.syrerio.dmunix.ep.providers.OS400.DM4JobLog;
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
  * OS400 iSeries Endpoint Interface Layer Thin class for Job Logs.
  * <p>
  * Provides the "foundCount" property, the number of log entries
  * of a job that match the given type/pattern pairs.
  */
public class DM4JobLogIlt implements ILTInterface
{
    /**
     * Tivoli Trace Facility Interface
     */
    private Trace trace = Trace.getTraceInstance();
    
    /**
     * Component name used for tracing
     */
    private final static String logComponent = "DM4JobLogIlt";

    
  /**
   * <b>getMultipleProperties()</b> not implemented
   * @param M12ObjectIdentity oid
   * @param Vector vPropertyNames
   * @param String domainId
   * @param ParameterSet pSet
   * @return M12PropertySet
   */
  public M12PropertySet getMultipleProperties (M12ObjectIdentity oid, Vector vPropertyNames, String domainId, ParameterSet pSet)  throws M12Exception
  {
    return null;
  }

	/**
	  * <b>getProperty()</b> is implemented for "foundCount"
	  * <p>
	  * The value is provided by <b>DM4JobLog.getFoundCount()</b> using the
	  * "type,pattern" entries of the "MatchParms" parameter.
	  *
	  * @param M12ObjectIdentity oid
	  * @param String propertyName
	  * @param String domainId
	  * @param ParameterSet inParams
	  */
    public String getProperty( M12ObjectIdentity oid, String propertyName, String domainId, ParameterSet inParams) throws M12Exception
    {
      final String methodName = "getProperty()";
      Object arguments[] = { oid, propertyName, domainId, inParams };

      trace.entry(2, logComponent, methodName, arguments);

      String propertyValue = null;

      try
      {
        if ( propertyName.equals("foundCount") )
        { // foundCount
          // The job name comes from the first scoping element, which enumerateInstances builds
          // with a single "jobName" property.
          String jobNameLog = oid.getScopingPath()[0].getIdentity().getProperty("jobName");

          inParams.parametersNames();

          // A missing "MatchParms" parameter or a non-String entry fails here or in the loop, and
          // the failure surfaces as an M12Exception.
          Vector matchParms = (Vector)inParams.getParam( "MatchParms" );
          int nCount = matchParms.size( );
          String[] typeArray    = new String[ nCount ];
          String[] patternArray = new String[ nCount ];
          int validCount=0;
          for(int i=0; i<nCount; i++ )
          {
            String matchParm = (String)matchParms.elementAt( i );
            String field = "";
            int index = -1;
            final char delim = ',';
            index = matchParm.indexOf( delim );
            // An entry with no comma, or with the comma first (an empty type), is invalid. The "!"
            // placeholders keep both arrays the same length and order as the input, and validCount is not
            // counted.
            if ( index <= 0)
            { // invalid element
              typeArray[i] = "!";
              patternArray[i] = "!";
              continue;
            }
            field = matchParm.substring(0,index );
            typeArray[i] = field.toUpperCase().trim();
            field = matchParm.substring( index+1 );
            // The pattern is cut to 100 characters before it is trimmed and wrapped, so the string
            // passed on can reach 102 characters.
            if ( field.length() > 100 ){ field = field.substring(0, 100);}
            // The asterisks on both sides let the pattern match anywhere in an entry. For example,
            // "info, cpf" gives type "INFO" and pattern "*CPF*".
            patternArray[i] = "*" + field.toUpperCase().trim() + "*";
            validCount++;
          }
          // With no valid entry the native query is skipped and the count stays 0. When the query
          // runs, the "!" entries are passed along with the valid ones.
          int foundCount = 0;
          // only query the job log if at least one element is valid
          if ( validCount > 0 )
          {
            foundCount = DM4JobLog.getFoundCount( jobNameLog, typeArray, patternArray );
          }
          propertyValue = String.valueOf( foundCount );
        }
        else
          throw new Exception("Unknown property name parameter");
      }
      catch(Exception e){
			  trace.exception(logComponent,methodName+"("+propertyName+")",e);
    	  // Every failure, including an unknown property name, is rethrown as M12Exception, and
    	  // trace.exit is not reached in that case.
    	  throw new M12Exception(e);
      }

      trace.exit(2, logComponent, methodName, propertyValue );
      return propertyValue;
    } // getProperty


  
  /**
   * <b>setProperty()</b> is not implemented
   * @param M12ObjectIdentity oid
   * @param String propertyName
   * @param String domainId
   * @param String propertyValue
   * @param ParameterSet inParams
   * @return String
   */
  public String setProperty( M12ObjectIdentity oid, String propertyName, String domainId, String propertyValue, ParameterSet inParams) throws M12Exception
  {
    return null;
  }

  /**
   * <b>invokeMethod()</b> is not implemented
   * @param M12ClassPath cp
   * @param String methodName
   * @param String domainId
   * @param ParameterSet inParams
   * @param ParameterSet outParams
   * @param ParameterSet pSet
   * @return String
   */
  public String invokeMethod( M12ClassPath cp,  String methodName, String domainId, ParameterSet inParams, ParameterSet outParams, ParameterSet pSet) throws M12Exception
  {
    return null;
  }

  /**
   * <b>invokeMethod()</b> is not implemented
   * @param M12ObjectIdentity oid
   * @param String methodName
   * @param String domainId
   * @param ParameterSet inParams
   * @param ParameterSet outParams
   * @param ParameterSet pSet
   * @return String
   */
  public String invokeMethod( M12ObjectIdentity oid,  String methodName, String domainId, ParameterSet inParams, ParameterSet outParams, ParameterSet pSet) throws M12Exception
  {
    return null;
  }

	/**
	  * <b>enumerateInstances()</b> use jobNames
	  * Instanciates one Object for every Job to be
	  * observed.
	  *
	  * @param M12ClassPath cp
	  * @param String domainId
	  * @param ParameterSet pSet
	  */
  public Enumeration enumerateInstances(M12ClassPath cp,  String domainId, ParameterSet pSet) throws M12Exception
  {
    final String methodName="enumerateInstances()";
    Vector identities = new Vector();
    Object  arguments[] = {cp, domainId, pSet };
    trace.entry(2, logComponent, methodName, arguments);
    try {
      // find jobNames from the ParameterSet
      Vector requestedJobNames = (Vector)pSet.getParam("JobNames");
      // The early returns give an empty enumeration without an exit trace.
      if ( requestedJobNames == null || requestedJobNames.size()==0 )
      {
        trace.log(1,logComponent,methodName,"No JobNames specified.");
        return ( identities.elements() );
      }
      String jobNames[] = new String[requestedJobNames.size()];
      for(int i=0; i < requestedJobNames.size(); i++)
        jobNames[i] = (String)requestedJobNames.elementAt( i );
      String foundJobs[] = DM4Job.getEnumeration( jobNames );
      if ( foundJobs == null ){
        trace.log(1,logComponent,methodName,"No instances found.");
        return ( identities.elements() );
      }
      StringBuffer sb = new StringBuffer();
      // make an instance ObjectIdentity for each job, skipping wildcard names
      for(int i=0; i < foundJobs.length; i++){
        M12PropertySet myProp = new M12PropertySet();
        // A name still holding '*' or '?' is a pattern, not a single job, so no instance is made
        // for it.
        if ( foundJobs[i].indexOf('*') >= 0 )
          continue;
        if ( foundJobs[i].indexOf('?') >= 0 )
          continue;
        myProp.setProperty("jobName",foundJobs[i]);
        // getProperty reads "jobName" back from this single-element identity.
        M12IdentityElement identElement = new M12IdentityElement(cp.getClassName(),cp.getNameSpace(), myProp);
        M12ObjectIdentity tempC = new M12ObjectIdentity(new M12IdentityElement[] {identElement});
        identities.add(tempC);
        // The space-separated list is used only for the exit trace.
        sb.append(foundJobs[i]);
        sb.append(" ");
      }
      // An empty result is logged, not treated as an error.
      if ( identities.size() < 1 ){
        trace.log(1,logComponent,methodName,"No instances found.");
      }
      final String rc = sb.toString();
      trace.exit(2, logComponent, methodName, rc);
    }
    catch(Exception e){
			trace.exception(logComponent,methodName,e);
        throw new M12Exception(e);
    }
    return ( identities.elements() );
  }
  
  
  
  /**
   * <b>create()</b> is not implemented
   * @param M12ObjectIdentity oid
   * @param String domainId
   * @param ParameterSet pSet
   * @return void
   */
  public void create( M12ObjectIdentity oid,  String domainId, ParameterSet pSet) throws M12Exception
  {
    return;
  }

  /**
   * <b>destroy()</b> is not implemented
   * @param M12ObjectIdentity oid
   * @param String domainId
   * @param ParameterSet pSet
   * @return void
   */
  public void destroy( M12ObjectIdentity oid,  String domainId, ParameterSet pSet) throws M12Exception
  {
    return;
  }
}
