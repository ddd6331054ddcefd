package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXUser;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instrumentation provider for UNIX users.
 *
 * <p>The class DMXUserIlt is the implementation of methods for both
 * the Intrinsic LT and the Extrinsic LT.</p>
 *
 */
public class DMXUserIlt implements ILTInterface
{
    /**
     * Component name passed to every trace call made by this provider.
     */
    private static final String LOG_COMPONENT = "DMXUserIlt";

    // PUBLIC CONSTANTS

    /**
     * Name of the root user
     */
    public static final String ROOT_USER = "root";

    /**
     * User key parameter name
     */
    public static final String USER_KEY = "user";
    
    /**
     * Effective user key parameter name. On UNIX platforms, the
     * effective user of a process is the "owner" for access
     * control purposes.
     */
    public static final String EFFECTIVE_USER_KEY = "effectiveUser";
    
    /**
     * User name property
     */
    public static final String USER_NAME = "userName";
    
    /**
     * Enumeration parameter listing users to be included in the
     * enumeration; it also turns on the user regularity checks.
     */
    public static final String USERS_PARAM ="Users";
    
    /**
     * Enumeration parameter listing processes; the users named by
     * their user keys are included in the enumeration.
     */
    public static final String PROCESSES_PARAM ="processes";
    
    private DMXUser dmxUser = new DMXUser();
    private Trace trace_ = Trace.getTraceInstance();

// METHODS OF ILTInterface
    
    public Enumeration enumerateInstances(M12ClassPath argClassPath,
                                          String argRestriction,
                                          ParameterSet argParameterSet)
		throws M12Exception
    {
	// Collects one object identity per selected user. Its elements are what this method returns.
	Vector enumeration = new Vector();
	
        String method = "enumerateInstances";
        trace_.entry(2,
                    LOG_COMPONENT,
                    method,
                    new Object[] {argClassPath, argRestriction, argParameterSet});

        // The user list is read first because getRequiredUsers runs its irregularity checks over
        // these same names.
        String [] users = dmxUser.getUsers();
        Set userSet = getRequiredUsers(argParameterSet, users);

         if (users != null) {
             for (int i = 0; i < users.length; i++) {
                 // A null set means no filter was requested, so every user is kept. Names from the
                 // users parameter or from process keys that match no existing user yield no
                 // identity, since only names from getUsers are walked.
                 if (userSet == null || userSet.contains(users[i])) {
		      // add directly to enumeration
		      M12PropertySet props = new M12PropertySet();
		      props.setProperty(USER_NAME, users[i]);
		      // Each identity has a single element keyed by userName. getProperty and
		      // getMultipleProperties read it back from element 0 of the scoping path.
		      M12IdentityElement elem = 
			new M12IdentityElement(argClassPath.getClassName(),
					       argClassPath.getNameSpace(),
					       props);
		      enumeration.add(new M12ObjectIdentity(new M12IdentityElement[] {elem}));
		}
	     }
	} else {
	    trace_.log(1, LOG_COMPONENT, method, "No users were found.");
	}

        trace_.exit(2, LOG_COMPONENT, method, "Enumeration of size " + enumeration.size());
	return enumeration.elements();
    }

 
    /**
     * Builds the set of users to enumerate:
     * <ul>
     * <li>If neither a users parameter nor a processes parameter is
     * supplied, null is returned and all users are enumerated.</li>
     *
     * <li>If a users parameter is supplied, every second entry of it is
     * included, plus every user that is duplicated, has a null password,
     * is the root user or has UID 0.</li>
     *
     * <li>If a processes parameter is supplied, the users named by the
     * user and effectiveUser keys of each process are included.</li>
     * </ul>
     */
    protected Set getRequiredUsers(ParameterSet argParameterSet,
				      String [] users)
    {
	// Both parameter values must be Vectors or the cast fails. An empty set returned below
	// excludes every user, unlike null.
	Vector userVector    = (Vector)argParameterSet.getParam(USERS_PARAM);
        Vector processVector = (Vector)argParameterSet.getParam(PROCESSES_PARAM);

	// if there is no processes list and no users list, return everything
        if (userVector == null && processVector == null)
	    return null;

        HashSet usersTemp = new HashSet();

	// if there is a users list, use it to construct the list of users to include
        if (userVector != null) {
	    // the user names are at the even positions of the users list
	    for (int i = 0; i < userVector.size(); i=i+2) {
		// For example, ["alice", "x", "bob", "y"] adds "alice" and "bob". Each even entry must be
		// a String and is trimmed, and these names are kept whether or not they pass any check.
		usersTemp.add(((String)userVector.get(i)).trim());
            }

	    // include the irregular users
            for (int i = 0; users != null && i < users.length; i++) {
                // Unlike the group checks, all four tests apply on every platform. They stop at
                // the first match, so isPasswordNull is asked only for users that are not
                // duplicated, and getId only for users that pass none of the earlier tests. The
                // UID test matches only the exact string "0".
                if ((dmxUser.isDuplicated(users[i]) == 1)
                    || (dmxUser.isPasswordNull(users[i]) == 1)
                    || (users[i].equals(ROOT_USER))
                    || (dmxUser.getId(users[i]).equals("0")))
                    usersTemp.add(users[i]);
            }
        }

	// if there is a must-run list, use it to construct the list of users to include
        if (processVector != null) {
	    for (int i = 0; i < processVector.size(); ++i) {
		// for each process in the list
		String process = (String)processVector.get(i);
		// tokenize it
		StringTokenizer tokens = new StringTokenizer(process, "&");
		while (tokens.hasMoreTokens()) {
		    // A process string looks like "user=bob&effectiveUser=root". Splitting on "&" gives
		    // one key=value token each. Tokens are matched from their first character, so a
		    // leading space stops a match.
		    String token = tokens.nextToken();
		    // if the token represents a user key parameter,
		    if (token.startsWith(EFFECTIVE_USER_KEY + "=")  || 
			token.startsWith(USER_KEY + "="))  {
			// extract the user name from it and add that to the list
			String userName = token.substring(token.indexOf("=")+1);
			// The value after the first "=" is trimmed. "user=" adds an empty name, which matches
			// no user.
			usersTemp.add(userName.trim());
                    }
		}
            }
        }

        trace_.log(3, LOG_COMPONENT, "getRequiredUsers", "User list: " + usersTemp.toString());
	return usersTemp;
    }


    
    public String getProperty(M12ObjectIdentity argObjectIdentity,
                              String argPropertyName,
                              String argClassName,
                              ParameterSet argParameterSet)
		throws M12Exception
    {
	String ret = null;
        
        final String method = "getProperty";
        trace_.entry(2,
                     LOG_COMPONENT,
                     method,
                     new Object[] {argObjectIdentity, argPropertyName, argClassName, argParameterSet});
        
        // Failures while reading the key happen before the try block and are not wrapped in
        // M12Exception.
        String userName = argObjectIdentity.getScopingPath()[0].getIdentity().getProperty(USER_NAME);
        trace_.log(3, LOG_COMPONENT, method, "[key]" + USER_NAME + " = " + userName);
        try {
            // Any exception from doGet, including an unknown property name, is rethrown wrapped in
            // M12Exception.
            ret = this.doGet(userName, argPropertyName);
        } catch (Exception e) {
	    trace_.exception(LOG_COMPONENT, method, e);
            throw new M12Exception(e);
	}
        
        trace_.log(2, LOG_COMPONENT, method, ret);
	return ret;
    }

    public M12PropertySet getMultipleProperties(M12ObjectIdentity argObjectIdentity,
                          Vector argPropertyList,
                          String argClassName,
                          ParameterSet argParameterSet)
    throws M12Exception
    {
	M12PropertySet ret = null;
	
        final String method = "getMultipleProperties";
        trace_.entry(2,
                     LOG_COMPONENT,
                     method,
                     new Object[] { argObjectIdentity, argPropertyList, argClassName, argParameterSet });

        String userName = argObjectIdentity.getScopingPath()[0].getIdentity().getProperty(USER_NAME);
        ret = new M12PropertySet();
        trace_.log(3, LOG_COMPONENT, method, "[key]" + USER_NAME + " = " + userName);
        try {
            // Values are fetched in list order. The first unknown or failing property aborts the
            // call, and no partial set is returned.
            for (int i = 0; i < argPropertyList.size(); i++) { 
		String prop = (String) argPropertyList.elementAt(i);		
		ret.setProperty(prop, this.doGet(userName, prop));
            }
        } catch (Exception e) {
	    trace_.exception(LOG_COMPONENT, method, e);
            throw new M12Exception(e);
	}

        trace_.exit(2, LOG_COMPONENT, method, dump(ret));
	return ret;
    }
    
    private String doGet(String userName, String prop) throws Exception
    {
        String ret  = "";
        String method = "doGet";
        trace_.entry(2, LOG_COMPONENT, method, new Object[] { prop });
        
        // Property names are matched case-sensitively. numLogged and the two flags come back as
        // the decimal string of the int from DMXUser. The flags are the values getRequiredUsers
        // compares with 1.
        if (prop.equals("id"))
            ret = dmxUser.getId(userName);
        else if (prop.equals("numLogged"))
            ret = (new Integer(dmxUser.getNumLogged(userName))).toString();
        else if (prop.equals("passwordNull"))
            ret = (new Integer(dmxUser.isPasswordNull(userName))).toString();
        else if (prop.equals("duplicated"))
            ret = (new Integer(dmxUser.isDuplicated(userName))).toString();
        else
            throw new Exception(prop + ": unknown property");

        trace_.exit(2, LOG_COMPONENT, method, ret);
        return ret;
    }
    
  
    /**
     * Formats the set for tracing as "name = value " pairs, e.g. "id = 0 numLogged = 2 ", in the
     * order propertyNames yields them.
     */
    private String dump(M12PropertySet pset) {
        Enumeration props = pset.propertyNames();
        StringBuffer ret = new StringBuffer();
        while (props.hasMoreElements()) {
            String prop  = (String)props.nextElement();
            String value = pset.getProperty(prop);
            ret.append(prop + " = " + value + " ");
        }
        return ret.toString();
    }
    
    

    public String setProperty(M12ObjectIdentity argObjectIdentity,
                        String argPropertyName,
                        String argClassName,
                        String argValue,
                        ParameterSet argParameterSet)
                throws M12Exception
		{ return null; }

    public String invokeMethod(M12ClassPath argClassPath,
                        String argMethodName, 
                        String argClassName, 
                        ParameterSet argInParameterSet, 
                        ParameterSet argOutParameterSet,
                        ParameterSet argParameterSet)
                throws M12Exception
		{ return null; }


    public String invokeMethod(M12ObjectIdentity argObjectIdentity,
                        String argMethodName, 
                        String argClassName, 
                        ParameterSet argInParameterSet, 
                        ParameterSet argOutParameterSet,
                        ParameterSet argParameterSet)
                throws M12Exception
		{ return null; }

    public void create(M12ObjectIdentity argObjectIdentity,
                        String argClassName, 
                        ParameterSet argParameterSet)
                throws M12Exception
    {}

    public void destroy(M12ObjectIdentity argObjectIdentity,
                        String argClassName, 
                        ParameterSet argParameterSet)
                throws M12Exception
    {}
}
