/*
 * Exposes TCP/IP interfaces as managed objects through the ILTInterface contract.
 * enumerateInstances turns the "TCPIPInterfaces" list in the parameter set into one object
 * identity per entry, each carrying an "interfaceName" property. getProperty later reads that
 * property back from the identity's first scoping-path element and asks the native
 * DM4TCPIPInterface.getInterfaceStatus for the "interfaceStatus" value, so identities built by
 * enumeration are what getProperty expects as input. create and destroy do nothing, and the other
 * operations return null. Both working methods use the trace instance set in the constructor, and
 * they log each failure before rethrowing it wrapped in M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4TCPIPInterface;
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

public class DM4TCPIPInterfaceIlt implements ILTInterface {
  /**
   * Component name passed with every trace call, so that entries from this class can be grouped in
   * the log.
   */
  private static final String logComponent = "DM4TCPIPInterfaceIlt";
  
  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#create(com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public void create( M12ObjectIdentity objectIdentity, String namespace, ParameterSet params ) throws M12Exception
  {
    //Operation not supported
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#destroy(com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public void destroy( M12ObjectIdentity objectIdentity, String namespace, ParameterSet params ) throws M12Exception
  {
    //Operation not supported
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#enumerateInstances(com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public Enumeration enumerateInstances( M12ClassPath classPath, String namespace, ParameterSet params )
    throws M12Exception
  {
    String methodName = "enumerateInstances()";
    Object[] tParms = { classPath, namespace, params };
    // Entry is traced at level 2 with all three arguments.
    trace.entry(2, logComponent,methodName,tParms);
    
    try {
      // Collects the list entries, separated by spaces, only for the level-3 trace written after
      // the loop.
      StringBuffer sb = new StringBuffer(); 
      Vector objList = new Vector();
      
      // The cast throws ClassCastException if the parameter holds something other than a Vector,
      // and so does the String cast of each element below; both are caught and rethrown as
      // M12Exception.
      Vector interfaceList = (Vector) params.getParam("TCPIPInterfaces");
      // A missing or empty list yields null rather than an empty enumeration, so callers must
      // handle null.
      if ( interfaceList == null || interfaceList.size() == 0)
      {
        trace.log(1, logComponent, methodName, "No TCPIPInterfaces specified.");
        return null;
      } else {
        // Each entry becomes its own identity and nothing is filtered, so duplicate entries
        // produce duplicate identities.
        for (int i=0; i < interfaceList.size(); i++)
        {
          String intf = (String) interfaceList.elementAt(i);
          // Append the default ",3" suffix when the entry has none
          if (intf.indexOf(',') < 0)
          {
            // For example, an entry "X" becomes "X,3", while "X,1" is left as it is.
            intf = intf + ",3";
          }
          sb.append( (String) interfaceList.elementAt(i) );
          sb.append( " " );
          // The name, including any added suffix, is the identity's only property, stored under
          // the key that getProperty reads back.
          M12PropertySet propSet = new M12PropertySet();
          propSet.setProperty("interfaceName", intf);
          // Class name and namespace come from the requested class path, not from the namespace
          // argument.
          M12IdentityElement idElement = new M12IdentityElement(classPath.getClassName(),
                                                                classPath.getNameSpace(), 
                                                                propSet); 
          // The scoping path has a single element, which is why getProperty reads index 0.
          M12IdentityElement[] idElArray = { idElement };
          M12ObjectIdentity interfaceObjectId = new M12ObjectIdentity( idElArray );
          objList.add(interfaceObjectId);
        }
        trace.log(3, logComponent, methodName, sb.toString());
        // Identities are returned in the same order as the input list.
        return objList.elements();
      }
    } catch (Exception e)
    {
      trace.exception(logComponent, methodName, e);
      throw new M12Exception(e);
    } 
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#getProperty(com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity, java.lang.String, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public String getProperty( M12ObjectIdentity objectIdentity, String propertyName, String namespace, ParameterSet params ) 
    throws M12Exception
  {
    String methodName = "getProperty()";
    Object[] tParms = { objectIdentity, propertyName, namespace, params };
    trace.entry(2, logComponent,methodName,tParms);
    
    // Stays null until the native call returns, and the exit trace is reached only on success.
    String tcpipInterfaceStatus = null;
    try 
    {
      // Expects an identity shaped like those from enumerateInstances. An empty scoping path or a
      // missing element throws inside the try and surfaces as M12Exception.
      String interfaceName = objectIdentity.getScopingPath()[0].getIdentity().getProperty("interfaceName");
      // Only "interfaceStatus" is recognised. Any other name throws here and is wrapped like every
      // other failure, and a null name fails the same way through the equals call.
      if (propertyName.equals("interfaceStatus")) {
        // Static native call whose result is returned unchanged.
        tcpipInterfaceStatus = DM4TCPIPInterface.getInterfaceStatus(interfaceName);
      } else {
        throw new Exception("Unknown property name parameter");
      }
    } catch (Exception e)
    {
      // The property name is appended to the method name so that the log shows which property
      // request failed.
      trace.exception(logComponent, methodName + "(" + propertyName + ")", e);
      throw new M12Exception(e); 
    }
    
    trace.exit(2, logComponent, methodName, tcpipInterfaceStatus);
    return tcpipInterfaceStatus;
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#getMultipleProperties(com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity, java.util.Vector, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public M12PropertySet getMultipleProperties( M12ObjectIdentity objectIdentity, 
                                               Vector propertyNames,
                                               String namespace, 
                                               ParameterSet params ) 
    throws M12Exception
  {
    return null;
    /* Use of this method is not currently supported.
     */
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#invokeMethod(com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity, java.lang.String, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public String invokeMethod( M12ObjectIdentity objectIdentity, 
                              String methodName,
                              String namespace, 
                              ParameterSet params, 
                              ParameterSet inParams, 
                              ParameterSet outParams ) 
    throws M12Exception
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#invokeMethod(com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath, java.lang.String, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public String invokeMethod( M12ClassPath classPath, 
                              String methodName,
                              String namespace, 
                              ParameterSet params, 
                              ParameterSet inParams, 
                              ParameterSet outParams ) 
    throws M12Exception
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.syrerio.dmunix.ep.touchpoint.base.ILTInterface#setProperty(com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity, java.lang.String, java.lang.String, java.lang.String, com.syrerio.dmunix.ep.touchpoint.base.ParameterSet)
   */
  public String setProperty( M12ObjectIdentity objectIdentity, 
                             String propertyName,
                             String namespace,
                             String value, 
                             ParameterSet params ) 
    throws M12Exception
  {
    return null;
  }
  
  private DM4TCPIPInterface dm4TcpipInterface;
  private Trace trace;
  
  public DM4TCPIPInterfaceIlt() {
    super();
    dm4TcpipInterface =new DM4TCPIPInterface();
    // The trace instance is obtained once here and used by both enumerateInstances and
    // getProperty.
    trace = Trace.getTraceInstance();
  }
}
