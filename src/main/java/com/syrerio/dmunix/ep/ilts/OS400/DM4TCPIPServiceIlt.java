/*
 * Exposes TCP/IP services as instances for the ILTInterface provider contract. enumerateInstances
 * turns each name in the caller's TCPIPServices parameter into a single-element identity carrying
 * a serviceName property. getProperty later reads that property back from the first scoping
 * element and asks the native DM4TCPIPService for the service's status. Failures inside those two
 * methods are traced and rethrown wrapped in M12Exception, while the remaining contract methods do
 * nothing or return null.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4TCPIPService;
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

public
class DM4TCPIPServiceIlt implements ILTInterface
{

  private static final String logComponent = "DM4TCPIPServiceIlt";
  
  /**
   * Only the "serviceStatus" property is answered. The value comes from the native call for the
   * serviceName stored in the first element of the instance's scoping path, so the identity must
   * have the shape enumerateInstances builds.
   */
  public String getProperty(	M12ObjectIdentity theInstance,
                                String propertyName,
                            	String scope,
                            	ParameterSet params)
    throws M12Exception    
  {

		String logMethod = "getProperty()";
    Object[] logArgs = {theInstance, propertyName, scope, params};
  	trace.entry(2, logComponent, logMethod, logArgs);

		String serviceStatus = null;

   	try
  	{ 
			String serviceName = theInstance.getScopingPath()[0].
				  getIdentity().getProperty("serviceName");
			
  		//++++++++++++++++++++++++
  		// Handle property selector
  		//++++++++++++++++++++++
			if (propertyName.equals("serviceStatus")) 
  		{
        serviceStatus = DM4TCPIPService.getServiceStatus(serviceName);
      }
      else
      { 
        // Any other property name ends in the catch below and reaches the caller as an
        // M12Exception. So do an empty scoping path and a null propertyName.
        throw new Exception("Unknown property name parameter");       
      }    
 		}
		catch(Exception e)
    {
      // The property name is appended to the method label so the trace shows which property
      // failed.
      trace.exception(  logComponent, 
                        logMethod + "(" + propertyName + ")", 
                        e );
      throw new M12Exception(e);
    }
 		
		trace.exit(2, logComponent, logMethod, serviceStatus);
    return serviceStatus;
  }   

  public M12PropertySet getMultipleProperties(M12ObjectIdentity theInstance,
                                              Vector propNames, 
                                              String scope, 
                                              ParameterSet params)
    throws M12Exception
  {
    return(null);
  }

  public String setProperty(M12ObjectIdentity theInstance, 
                            String propertyName, 
                            String scope, 
                            String value, 
                            ParameterSet parms)
    throws M12Exception
  {
    return(null);
  }

  /**
   * Instances are not discovered on the system. They come solely from the TCPIPServices parameter,
   * which must be a Vector of Strings; a null params object fails here and is wrapped as
   * M12Exception.
   */
  public Enumeration enumerateInstances(M12ClassPath cp, 
                                        String scope, 
                                        ParameterSet params)
    throws M12Exception
  {
    String logMethod = "enumerateInstances()";
    Object[] logArgs = {cp, scope, params};
    trace.entry(2, logComponent, logMethod, logArgs);

    try 
    {
      //++++++++++++++++++++++++++++++++++++++++++++++++++
      // Build one instance per name in the TCPIPServices parameter
      //++++++++++++++++++++++++++++++++++++++++++++++++++
      StringBuffer logInfoBuf = new StringBuffer();
      Vector result = new Vector();            

      // Get the list of tcpip services from the parameters
      Vector allTcpipServices = (Vector)params.getParam("TCPIPServices");
 		  // A missing or empty list yields null rather than an empty Enumeration, so callers must
 		  // check for null.
 		  if ((allTcpipServices == null) || (allTcpipServices.size() == 0))
			{
				trace.log(1, logComponent, 
                  logMethod, "No TCPIPServices specified.");
				
				return(null);
			}
      else
      {
        // For example, a list holding "FTP" and "TELNET" produces two identities, each tagged with
        // cp's class name and namespace. It also produces the level-3 trace line "FTP TELNET ".
        for(int j=0; j<allTcpipServices.size(); j++)
        {
          // A non-String element throws ClassCastException here, which the catch converts to
          // M12Exception.
          String serviceName = (String)allTcpipServices.elementAt(j);

          logInfoBuf.append(serviceName);
          logInfoBuf.append(" ");
          
          M12PropertySet ps = new M12PropertySet();            

          ps.setProperty("serviceName", serviceName);

          M12IdentityElement id =
            new M12IdentityElement( cp.getClassName(), cp.getNameSpace(), ps);

          M12ObjectIdentity obj_id = new M12ObjectIdentity(
                                          new M12IdentityElement[]{id});

          result.add(obj_id);
        }

        trace.log(
          3,
          logComponent,
          logMethod,
          logInfoBuf.toString());                    
        return(result.elements());
      }      
    }
    catch(Exception e)
    {
      trace.exception(logComponent, logMethod, e);
      throw new M12Exception(e);
    }
  }

  public void create(   M12ObjectIdentity theInstance, 
                        String scope, 
                        ParameterSet params)
    throws M12Exception{}

  public void destroy(  M12ObjectIdentity theInstance, 
                        String scope, 
                        ParameterSet params)
    throws M12Exception{}

  public String invokeMethod( M12ObjectIdentity theInstance, 
                              String methodName, 
                              String scope, 
                              ParameterSet inputParams,
                              ParameterSet outputParams, 
                              ParameterSet contextParams)
    throws M12Exception{ return(null); }
  
  public String invokeMethod( M12ClassPath cp, 
                              String methodName, 
                              String scope, 
                              ParameterSet inputParams, 
                              ParameterSet outputParams,
                              ParameterSet contextParams )
    throws M12Exception{ return(null); }
  
  private DM4TCPIPService dm4TcpipService;
  
  private Trace         trace = Trace.getTraceInstance();
    
  /**
   * Creating the provider instantiates DM4TCPIPService, which initializes that class and loads the
   * DM4METRICS native library. A library that cannot be loaded therefore fails construction rather
   * than the first status request.
   */
  public  DM4TCPIPServiceIlt(){dm4TcpipService = new DM4TCPIPService();}
  
  
}
