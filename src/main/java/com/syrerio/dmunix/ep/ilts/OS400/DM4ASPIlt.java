/*
 * Exposes storage metrics for auxiliary storage pools (ASPs) through ILTInterface, reading every
 * value from the DM4ASP native provider. enumerateInstances turns the "ASPs" parameter into one
 * object identity per ASP, each carrying the ASP number as the "aspName" property. getProperty
 * later reads that same property from the first scoping path element, parses it back to an int and
 * asks DM4ASP for the requested metric. Failures in either method are traced and rethrown wrapped
 * in M12Exception, while the remaining interface methods return null or do nothing.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import com.syrerio.dmunix.ep.providers.OS400.DM4ASP;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.Vector;

public class DM4ASPIlt implements ILTInterface
{
   /**
    * Component tag passed to every trace call in this class.
    */
   private static final String logComponent = "DM4ASPIlt";              
   
   /**
    * The provider's methods are static, so calls through this instance reach the same synchronized
    * natives as any other caller.
    */
   private DM4ASP dm4ASP = new DM4ASP();
   private Trace trace   = Trace.getTraceInstance();


   //*******************************************************************************
   // public methods
   //*******************************************************************************
   public String getProperty( M12ObjectIdentity objIdentity,
                              String singlePropertyName,
                              String classRoot,
                              ParameterSet parRefList) throws M12Exception 
   {


   	
      String methodName = "getProperty()";
      Object[] args = {objIdentity, singlePropertyName, classRoot, parRefList};
      // The matching level 2 exit trace at the end is only reached when no exception occurs.
      trace.entry( 2, logComponent, methodName, args);
      String      val = null;
      int aspNum = -1;

      try{

	// Reads back the identity built by enumerateInstances, so aspName "1" selects ASP 1; a missing
	// element, missing property or non-numeric name throws here and is wrapped below.
	aspNum = Integer.parseInt( 
	  objIdentity.getScopingPath()[0].getIdentity().getProperty("aspName") );


	// Set the metric to value requested by caller
	if(      singlePropertyName.equals("totalMBytes") )
	{ 	
            // Each int metric is turned into its decimal string, e.g. 2048 becomes "2048"; only
            // assignedDisks comes back from the provider as a string already.
            val = String.valueOf(dm4ASP.getTotalMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("totalAvailableMBytes") )
	{
	   val = String.valueOf(dm4ASP.getTotalAvailableMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("protectedMBytes") ) 
	{
	   val = String.valueOf(dm4ASP.getProtectedMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("protectedAvailableMBytes") )
	{
	   val = String.valueOf(dm4ASP.getProtectedAvailableMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("unprotectedMBytes") )
	{
	   val = String.valueOf(dm4ASP.getUnprotectedMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("unprotectedAvailableMBytes") )
	{
	   val = String.valueOf(dm4ASP.getUnprotectedAvailableMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("overflowStorageMBytes") )
	{
	   val = String.valueOf(dm4ASP.getOverflowStorageMBytes( aspNum ));
	}
	else if( singlePropertyName.equals("numberDiskUnits") )
	{
	   val = String.valueOf(dm4ASP.getNumberDiskUnits( aspNum ));
	}
	else if( singlePropertyName.equals("allocatedToSystemStorageMBytes"))
	{ 
	   val = String.valueOf(dm4ASP.getAllocatedToSystemStorageMBytes(
	     aspNum ));
	}
	else if( singlePropertyName.equals("assignedDisks")) 
	{
	   // The provider's string is returned unchanged, so a null from it reaches the caller as
	   // null.
	   val = dm4ASP.getAssignedDisks( aspNum );
	}
	else
	{     
	   // Names are matched case-sensitively, so "TotalMBytes" ends up here.
	   throw new Exception("Unknown property name parameter");
	}
									
      }
      catch(Exception e)
      {
         trace.exception( logComponent, methodName + "(" + singlePropertyName +")", e );
         // Every failure, including the unknown-name case above, reaches the caller as
         // M12Exception.
         throw new M12Exception(e);
      }

      trace.exit( 2, logComponent, methodName, val);
      return val;
   }




   public java.util.Enumeration enumerateInstances( M12ClassPath classPath, 
                                                    String classRoot, 
                                                    ParameterSet parRefList) 
     throws M12Exception
   {

      String methodName = "enumerateInstances()";
      Object[] args = {classPath, classRoot, parRefList};
      trace.entry( 2, logComponent, methodName, args);
      int[]   asps    = null;

      try {
	// The parameter must be a Vector of Strings; any other type fails a cast and is rethrown as
	// M12Exception by the outer catch.
	Vector inputParam = (Vector)parRefList.getParam("ASPs");
	if ( inputParam == null || inputParam.size() == 0 )
	{
	   trace.log( 1, logComponent, methodName, "No ASPs specified.");
	   // Missing or empty input yields null rather than an empty enumeration, and no exit trace is
	   // written on this path.
	   return null; 
	}

	boolean doAll = false;
	String[] tempArray = new String[inputParam.size()];
	for ( int i = 0; i < inputParam.size(); i++ )
	{
	   // Upper-casing lets "*all" match as well; the loop stops at the first *ALL and leaves later
	   // slots unset, which does no harm because that branch never reads tempArray.
	   tempArray[i] = ((String)inputParam.elementAt(i)).toUpperCase();
	   if ( tempArray[i].equals("*ALL") )
	   {
	      doAll = true;
              break;
	   }
	}

	if ( doAll == false )
	{
	   // Holds one slot per input entry. Valid entries are copied in input order, and
	   // duplicates are kept, so "1","1" yields two instances for ASP 1.
	   int[] knownASPs = DM4ASP.getEnumeration();
	   asps = new int[inputParam.size()];
	   int acceptedCount = 0;
	   for ( int i = 0; i < inputParam.size(); i++ )
	   { 
	      // Both exceptions thrown in this block are caught just below, so one bad entry is logged
	      // and skipped instead of aborting the whole call.
	      try 
	      {
	         int aspNum = Integer.parseInt(tempArray[i]);
		 // Only 1 to 99 is accepted, so "0" or "100" is rejected before the known-list lookup.
		 if ( aspNum < 1 || aspNum > 99 )
		 {
		    throw new Exception("Input parameter not in valid ASP name range: " + tempArray[i]);
		 }
		 boolean isValid = false;
		 for ( int j = 0; j < knownASPs.length; j++ )
		 {
		     if( knownASPs[j] == aspNum )
		     {
		        asps[acceptedCount++] = aspNum;
		        isValid = true;
		        break;
		     }
		 }
		 if ( !isValid )
		 {
		    throw new Exception("Input parameter not a valid ASP name:" + tempArray[i]);
		 }
	      }
	      catch ( NumberFormatException e )
	      {
	         String msg = "Input parameter not an integer: " + tempArray[i];
		 trace.log(1, logComponent, methodName, msg);
		 continue;
	      }
	      catch ( Exception e )
	      {
	         // Range failures and unknown ASPs both land here and log the same message.
	         String msg = "Input parameter not a valid ASP name: " + tempArray[i];
		 trace.log(1, logComponent, methodName, msg);
		 continue;
	      }
	   }
	   if ( acceptedCount == 0 )
	   {
	      // When every entry was rejected there are no instances, which is reported as null below.
	      asps = null;
	   }
	   else
	   {
	      // Trims to the accepted count. With 3 known ASPs and input "1","X","2", acceptedCount is 2 and
	      // the result is {1, 2}.
	      int[] temp = new int[acceptedCount];
	      for ( int ndx = 0; ndx < acceptedCount; ndx++ )
	      {
	        temp[ndx] = asps[ndx];
	      }
	      asps = temp;
	   } 
	}
	else
	{
	   // *ALL takes the provider's list as is, with no range check or duplicate removal.
	   asps = DM4ASP.getEnumeration();
	}


	if(   asps == null )
        {
           trace.log( 1, logComponent, methodName, "No instances found.");
	   return null;
        }

	Vector mrVect = new Vector();

	StringBuffer logStr = new StringBuffer();

	for ( int i = 0; i < asps.length; i++ )
	{
	   String aspName = String.valueOf(asps[i]);
	   M12PropertySet identity = new M12PropertySet();
           // getProperty reads this same "aspName" key back, so the two methods must keep using
           // the same name.
           identity.setProperty("aspName", aspName);
           M12IdentityElement cimele = new M12IdentityElement(classPath.getClassName(),
                                                   classPath.getNameSpace(), identity);
           M12IdentityElement[] idEleArray = {cimele};
           // Each identity holds a single element that names the caller's class and namespace.
           M12ObjectIdentity topoObj = new M12ObjectIdentity(idEleArray);
	   mrVect.add(topoObj);
	   logStr.append(aspName); 
	   logStr.append(" ");
	}
	// The exit trace lists the ASP numbers, each followed by a space, e.g. "1 2 ".
	trace.exit( 2, logComponent, methodName, logStr.toString());
        return mrVect.elements();


      }
      catch(Exception e)
      {
         trace.exception( logComponent, methodName, e );
         // Outer failures such as a bad cast or a null classPath propagate as M12Exception.
         throw new M12Exception(e);
      }
 
   }



   public M12PropertySet getMultipleProperties ( M12ObjectIdentity
      objIdentity, Vector propertyNames, String classRoot, ParameterSet
      parRefList )
      throws M12Exception
   {
      // Returns null for any input; multiple-property reads are not served by this class.
      return null;
   }
  
   public String setProperty( M12ObjectIdentity objIdentity,
                              String singlePropertyName,
                              String classRoot, 
                              String propertyValue, 
                              ParameterSet parRefList) 
     throws M12Exception 
   {
      // Returns null without changing anything.
      return null;
   }
  

 
   /**
    * Does nothing, so instances are neither created nor destroyed here.
    */
   public void create( M12ObjectIdentity objIdentity, String classRoot,
     ParameterSet parRefList)
     throws M12Exception
   {
   } 


   public void destroy( M12ObjectIdentity objIdentity, String classRoot,
     ParameterSet parRefList)
     throws M12Exception
   {
   } 


   /**
    * Both invokeMethod overloads return null for any method name.
    */
   public String invokeMethod(M12ClassPath classIdentity, String methodName,
                              String classRoot,
                              ParameterSet inputParmList,
                              ParameterSet inParmRefList,
                              ParameterSet outParmRefList)
     throws M12Exception
   {
      return null;
   }

   public String invokeMethod(M12ObjectIdentity objIdentity, String methodName,
                              String classRoot,
                              ParameterSet inputParmList,
                              ParameterSet inParmRefList,
                              ParameterSet outParmRefList)
     throws M12Exception
   {
      return null;
   }



}
