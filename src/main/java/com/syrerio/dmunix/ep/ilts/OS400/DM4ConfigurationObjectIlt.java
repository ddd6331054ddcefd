/*
 * Turns two calls of the ILT interface into the two static native calls of DM4ConfigurationObject.
 * enumerateInstances passes the caller's list of object names to the native enumeration call. It
 * wraps each returned name in a single-element identity keyed by cfgObjectName. getProperty reads
 * that same key from the first scoping element and passes it to the native status call, so
 * identities from enumerateInstances can be fed straight back into getProperty. Exceptions raised
 * inside either method are traced and rethrown wrapped in M12Exception.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4ConfigurationObject;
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

/* This ILT uses the JNI native methods getStatus() and getEnumeration()
 * of DM4ConfigurationObject.
 * It only provides an implementation for getProperty ("status") and
 * enumerateInstances. All others do nothing or return null.
 *
 */
public class DM4ConfigurationObjectIlt
implements ILTInterface {

   private DM4ConfigurationObject dm4cfgObject =
      new DM4ConfigurationObject();
   private Trace trace = Trace.getTraceInstance();
   /**
    * The component name is used in the entry, exit and exception traces of both implemented
    * methods.
    */
   private static final String logComponent =
      "DM4ConfigurationObjectIlt";

   public String getProperty(M12ObjectIdentity objIdentity, String propertyName,
         String qualifier, ParameterSet extraParams)
      throws M12Exception {

      final String methodName = "getProperty()";

	  Object tracePointObjects[] =
			{objIdentity, propertyName, qualifier, extraParams};
	  trace.entry(2, logComponent, methodName,
					tracePointObjects);

      String returnValue = null, objectName = null;

      try {

         // Only the first scoping element is consulted; an empty path throws
         // ArrayIndexOutOfBoundsException, which the catch below wraps in M12Exception.
         M12IdentityElement identElement[] = objIdentity.getScopingPath(),
            firstIdent = identElement[0];

         M12PropertySet props = firstIdent.getIdentity();

         objectName = props.getProperty("cfgObjectName");

         // Only "status" is served; any other name, such as "size", reaches the throw below and
         // leaves as an M12Exception, and a null propertyName fails here with
         // NullPointerException, handled the same way.
         if (propertyName.equals("status")) {

             returnValue = DM4ConfigurationObject.getStatus(objectName);

         }
         else {

            throw new Exception("Unknown property name parameter");

         }

      }

      catch(Exception e) {

         // The property name is appended to the method name, so a failed status read is traced
         // under getProperty()(status).
         trace.exception(logComponent,methodName+"("+propertyName+")",e);
         throw new M12Exception(e);

      }

      // Reached only when the native call returns without throwing.
      trace.exit(2,logComponent,methodName,returnValue);
      return returnValue;

   }


	public String setProperty( M12ObjectIdentity objIdentity, String propertyName, String stringValue,
		    						  String namespace, ParameterSet extraParams ) throws M12Exception

	{

		return null;

	}


	public M12PropertySet getMultipleProperties( M12ObjectIdentity objIdentity, Vector propertyNameVector ,
														  String namespace, ParameterSet extraParams )
		throws M12Exception
	{

      return null;

   }


   public String invokeMethod( M12ClassPath wellFormedClassPath, String methodName, String namespace,
                               ParameterSet inValueVector, ParameterSet outValueVector,
                               ParameterSet extraParams ) throws M12Exception

	{

		return null;

	}


	public String invokeMethod( M12ObjectIdentity objIdentity, String methodName, String namespace,
										 ParameterSet inValueVector, ParameterSet outValueVector,
                               ParameterSet extraParams ) throws M12Exception
	{

		return null;

	}


	public void create( M12ObjectIdentity objIdentity, String namespace, ParameterSet extraParams )
		throws M12Exception
	{

	}


   public void destroy( M12ObjectIdentity objIdentity, String namespace, ParameterSet extraParams )
		throws M12Exception
	{

	}


	public Enumeration enumerateInstances( M12ClassPath wellFormedClassPath, String namespace,
														ParameterSet extraParams ) throws M12Exception
	{

      final String methodName = "enumerateInstances()";

	  Object tracePointObjects[] =
			{wellFormedClassPath, namespace, extraParams};
	  trace.entry(2, logComponent, methodName,
					tracePointObjects);

      try {

         // The caller must put a Vector of String names under ConfigurationObjects; any other type
         // throws ClassCastException, which is wrapped below.
         Vector cfgObjectNames = (Vector)extraParams.getParam("ConfigurationObjects");

         // A missing or empty list yields null rather than an empty enumeration, so callers must
         // test for null.
         if ( cfgObjectNames == null || cfgObjectNames.size() == 0 ) {

            trace.log(1,"DM4ConfigurationObject",methodName,"No ConfigurationObjects specified.");

            return null;
         }

         // The names are copied into an array because the native call takes String[]; a non-String
         // element throws ClassCastException during the copy.
         String cfgArray[] = new String[cfgObjectNames.size()];

         for (int i=0; i<cfgObjectNames.size(); i++) {

            cfgArray[i] = (String)cfgObjectNames.elementAt(i);

         }

         String cfgObjectList[] = DM4ConfigurationObject.getEnumeration(cfgArray);

         // A null result from the native call is reported as no instances, again returned as null.
         if( cfgObjectList == null ) {

            trace.log(1,"DM4ConfigurationObject",methodName,"No instances found.");

            return null;

         }

         // The buffer only feeds the exit trace, e.g. names A and B trace as "A B ".
         StringBuffer tempStringBuf = new StringBuffer();
         Vector identityVector = new Vector();

         for( int i=0; i<cfgObjectList.length; i++ ) {

            M12PropertySet pSet = new M12PropertySet();
            pSet.setProperty("cfgObjectName",cfgObjectList[i]);

            // Each identity takes the class name and namespace of the requested class path plus
            // the single cfgObjectName property.
            M12IdentityElement identityElement = new M12IdentityElement( wellFormedClassPath.getClassName(),
                                                                              wellFormedClassPath.getNameSpace(),
                                                                              pSet );
            tempStringBuf.append(cfgObjectList[i]);
            tempStringBuf.append(" ");
            identityVector.add( new M12ObjectIdentity( new M12IdentityElement[] { identityElement } ));

         }

         trace.exit(2,logComponent,methodName,tempStringBuf.toString());

         return identityVector.elements();

      }

      catch(Exception e) {

         trace.exception(logComponent,methodName,e);

         throw new M12Exception(e);

      }

   }
}
