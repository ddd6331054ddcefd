package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4ManagementCentral;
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
 * The Ilt for Dm Management Central.  This Ilt reports the job status and the
 * events sent by Management Central.
 */
public class DM4ManagementCentralIlt implements ILTInterface {

// ============================================================================
// Class variables
// ----------------------------------------------------------------------------

  // Trace message component ....................................................
  private static final String logComponent = "DM4ManagementCentralIlt";
// ----------------------------------------------------------------------------


// ============================================================================
// Private implementation ..................................................
// ----------------------------------------------------------------------------

  /**
   * Trace instance.
   */
  private Trace trace = Trace.getTraceInstance();

    // Native history buffer used to track the events already sent
    private byte [] historyData;
// ============================================================================

  // M12ILTInterface
  // ---------------------------------------------------------------------------

  
  /**
   * This method is used to obtain the values of properties.
   *
   * @param object The identity of the object to get.
   * @param propertyName The name of the property to get.
   * @param qualifier This parameter is not used.
   * @param additionalInfo This parameter is not used.
   *
   * @return The value of the property requested.
   */
    public String getProperty (M12ObjectIdentity object,
                               String propertyName,
			       String qualifier,
  			       ParameterSet additionalInfo) throws M12Exception {

    final String methodName = "getProperty()";
    final Object[] parameters = {object, propertyName, qualifier, additionalInfo};
    trace.entry(2, logComponent, methodName, parameters);

    String result = null;


    try {

	// A null propertyName throws NullPointerException here, which the catch below wraps like any
	// other failure.
	if(propertyName.equals("serverJobStatus")) {
	
	int jobStatus= DM4ManagementCentral.getServerJobStatus();

	// Only a native status of 0 counts as ACTIVE. Every other value, including negatives, reports
	// INACTIVE.
	if (jobStatus == 0) {
	    result = "ACTIVE";
	} else {
	    result = "INACTIVE";
	}

	} else if (propertyName.equals("collectionServicesJobStatus")) {

	int jobStatus = DM4ManagementCentral.getCollectionServicesJobStatus();
	
	if (jobStatus == 0) {
	    result = "ACTIVE";
	} else {
	    result = "INACTIVE";
	} 
	} else if (propertyName.equals("eventsSent")) {

	    // The same history buffer is passed on every call, so the native side can tell which
	    // events were already reported.
	    String [] eventsSent= DM4ManagementCentral.getEventsSent(historyData);
	    result="";

	    // A null result gives an empty string. Every event is followed by a separator, so
	    // {"a","b"} gives "a;b;".
	    if(eventsSent!=null) {
		for(int i=0; i<eventsSent.length;i++) {
		    result=result+eventsSent[i]+";";
		}
	    }
	} else {
	    // Thrown as a plain Exception so the catch below traces it and rethrows it as
	    // M12Exception.
	    throw new Exception ("Unknown property name parameter");
	}
    }
    catch(Exception e) {
	// Errors such as UnsatisfiedLinkError are not Exceptions, so they pass through here untraced
	// and unwrapped.
	trace.exception(logComponent, methodName + "(" + propertyName + ")", e);
      throw new M12Exception(e);
    }

    // Reached only on success. Failures leave through the rethrow above without an exit trace.
    trace.exit(2, logComponent, methodName, result);
    return result;
  }
// -----------------------------------------------------------------------------
  

  /**
   * Does nothing.
   * @param object This parameter is not used.
   * @param qualifier This paramter is not used.
   * @param additionalInfo This parameter is not used.
   */
    public void create (M12ObjectIdentity object, String qualifier, ParameterSet additionalInfo) throws M12Exception {
  }


  /**
   * Does nothing.
   *
   * @param object This parameter is not used.
   * @param qualifier This parameter is not used.
   * @param additionalInfo This parameter is not used.
   */
    public void destroy(M12ObjectIdentity object, String qualifier, ParameterSet additionalInfo) throws M12Exception {
   }


  /**
   * Not supported; always returns null.
   */
  public M12PropertySet getMultipleProperties(M12ObjectIdentity object,
      Vector propertyNames, String qualifier, ParameterSet additionalInfo)
      throws M12Exception {
    return null;
  }


  /**
   * Not supported; always returns null.
   */
  public String setProperty(M12ObjectIdentity object, String propertyName, String qualifier,
      String propertyValue, ParameterSet additionalInfo)
      throws M12Exception {
    return null;
  }


  /**
   * Not supported; always returns null.
   */
  public String invokeMethod(M12ClassPath classPath, String methodName, String qualifier,
      ParameterSet additionalInfo, ParameterSet inParams, ParameterSet outParams)
      throws M12Exception {
    return null;
  }

    /**
   * Not supported; always returns null.
   */
  public String invokeMethod(M12ObjectIdentity object, String methodName, String qualifier,
      ParameterSet additionalInfo, ParameterSet inParams, ParameterSet outParams)
      throws M12Exception {
    return null;
  }

 
// M12ILTInterface
// ----------------------------------------------------------------------------


/**
   * Gets all instances of this class.  Will always return one instance
   * because there will always be the class as a singleton.
   * @param classPath The ClassPath of the instance based on the m12 class.
   * @param qualifier This parameter is not used.
   * @param additionalInfo This parameter is not used.
   * @return An Enumeration containing the single instance identity.
   */
  public Enumeration enumerateInstances(M12ClassPath classPath, String qualifier,
      ParameterSet additionalInfo) throws M12Exception {
    final String methodName = "enumerateInstances()";
    final Object[] parameters = {classPath, qualifier, additionalInfo};
    trace.entry(2, logComponent, methodName, parameters);
    Enumeration e;

    try {
      Vector objectNames = new Vector();

      // Single instance identity with a placeholder property
      M12PropertySet extendedIdentity = new M12PropertySet();
      // Each call builds a new identity with the same class, namespace and fixed property, so
      // callers always see one instance.
      extendedIdentity.setProperty("spare","spare");
      M12IdentityElement instance = new M12IdentityElement(classPath.getClassName(),
          classPath.getNameSpace(), extendedIdentity);
      M12ObjectIdentity obj = new M12ObjectIdentity(new M12IdentityElement[] {instance});

      // Add the object name to the vector
      objectNames.add(obj);

      trace.exit(2, logComponent, methodName, "spare");
      e =  objectNames.elements();

    }
    catch (Exception ex) {
      trace.exception(logComponent, methodName, ex);
      throw new M12Exception(ex);
    }
    return e;
  }

public DM4ManagementCentralIlt () {
     // The buffer is allocated at the length the native side expects and passed to initMC first.
     // getEventsSent and cleanup must then receive this same array.
     historyData=new byte[DM4ManagementCentral.historySize];
     DM4ManagementCentral.initMC(historyData);
}

/**
 * The JVM calls this at most once, when the collector reclaims the instance. It releases the
 * native state tied to historyData.
 */
protected void finalize () throws M12Exception {
  
    try {
	DM4ManagementCentral.cleanup(historyData);
    }
    catch(Exception e) {
	// The JVM ignores exceptions thrown from finalize, so this trace is the only record of a
	// failed cleanup.
	trace.exception(logComponent, "finalize()", e);
	throw new M12Exception(e);
    }
        

}

}
