package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXGroup;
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
 * Instrumentation provider for UNIX groups.
 *
 * <p>The class DMXGroupIlt is the implementation of methods for both
 * the Intrinsic LT and the Extrinsic LT.</p>
 *
 */
public class DMXGroupIlt implements ILTInterface
{
    /**
     * Component name passed to every trace call made by this provider.
     */
    private static final String LOG_COMPONENT = "DMXGroupIlt";

    // PUBLIC CONSTANTS

    /**
     * Name of the root group
     */
    public static final String ROOT_GROUP = "root";

    /**
     * Group key parameter name
     */
    public static final String GROUP_KEY = "group";
    
    /**
     * Effective group key parameter name. On UNIX platforms, the
     * effective group of a process is the "owner" for access
     * control purposes.
     */
    public static final String EFFECTIVE_GROUP_KEY = "effectiveGroup";
    
    /**
     * Group name property
     */
    public static final String GROUP_NAME = "groupName";
    
    /**
     * Enumeration parameter listing processes; the groups named by
     * their group keys are included in the enumeration.
     */
    public static final String PROCESSES_PARAM ="processes";

    /**
     * Enumeration parameter that turns on the group regularity checks
     * (duplicated, root, GID 0 and password-null groups).
     */
    public static final String GROUPS_PARAM ="Groups";

    /**
     * The constant "solaris2"
     */
    public static final String SOLARIS = "solaris2";
    
    /**
     * The constant "hpux10"
     */
    public static final String HPUX = "hpux10";
    
    private DMXGroup dmxGroup = new DMXGroup();
    private Trace trace_ = Trace.getTraceInstance();

// METHODS OF ILTInterface
    
    public Enumeration enumerateInstances(M12ClassPath argClassPath,
                                          String argRestriction,
                                          ParameterSet argParameterSet)
		throws M12Exception
    {
	// Collects one object identity per selected group. Its elements are what this method returns.
	Vector enumeration = new Vector();
	
        String method = "enumerateInstances";
        trace_.entry(2,
                    LOG_COMPONENT,
                    method,
                    new Object[] {argClassPath, argRestriction, argParameterSet});

        // The group list is read first because getRequiredGroups runs its irregularity checks over
        // these same names.
        String [] groups = dmxGroup.getGroups();
        Set groupSet = getRequiredGroups(argParameterSet, groups);

       if (groups != null) {
            for(int i=0; i<groups.length; i++) {
                // A null set means no filter was requested, so every group is kept. A name taken
                // from a process key that matches no existing group yields no identity, since only
                // names from getGroups are walked.
                if (groupSet == null || groupSet.contains(groups[i])) {
		    // add directly to enumeration
		    M12PropertySet props = new M12PropertySet();
		    props.setProperty(GROUP_NAME, groups[i]);
		    // Each identity has a single element keyed by groupName. getProperty and
		    // getMultipleProperties read it back from element 0 of the scoping path.
		    M12IdentityElement elem = 
			new M12IdentityElement(argClassPath.getClassName(),
					       argClassPath.getNameSpace(),
					       props);
		    enumeration.add(new M12ObjectIdentity(new M12IdentityElement[] {elem}));
                }
            }
        } else {
	    trace_.log(1, LOG_COMPONENT, method, "No groups were found.");
	}
        trace_.exit(2, LOG_COMPONENT, method, "Enumeration of size " + enumeration.size());
	return enumeration.elements();
    }



    /**
     * Builds the set of groups to enumerate:
     * <ul>
     * <li>If neither a groups parameter nor a processes parameter is
     * supplied, null is returned and all groups are enumerated.</li>
     *
     * <li>If a groups parameter is supplied, every group that is duplicated,
     * is the root group, has GID 0, or has a null password (the last check
     * is skipped on solaris2 and hpux10) is included.</li>
     *
     * <li>If a processes parameter is supplied, the groups named by the
     * group and effectiveGroup keys of each process are included.</li>
     * </ul>
     */
    protected Set getRequiredGroups(ParameterSet argParameterSet,
				      String [] groups)
    {
	// Only the presence of the groups parameter matters here; its contents are never read. Both
	// parameter values must be Vectors or the cast fails.
	Vector groupVector = (Vector)argParameterSet.getParam(GROUPS_PARAM);
        Vector processVector = (Vector)argParameterSet.getParam(PROCESSES_PARAM);

	// if there is no processes list and no group list, return everything
        if (groupVector == null && processVector == null)
	    return null;

        // An empty set returned from here excludes every group, unlike null, which keeps them all.
        HashSet groupsTemp = new HashSet();

	// architecture name, used to skip the password-null check on Solaris and HP-UX
        String os = System.getProperty("ARCH");

        // When the ARCH property is unset, os is null, neither name matches, and the password-null
        // check applies.
        if (groupVector != null) {
	    // include the irregular groups
            for (int i = 0; groups != null && i < groups.length; i++) {
                // The tests are tried in order and stop at the first match. isPasswordNull is
                // asked only for groups that are not duplicated, and getId only for groups that
                // pass none of the earlier tests. On solaris2 and hpux10 isPasswordNull is still
                // called, but its answer is ignored. The GID test matches only the exact string
                // "0".
                if ((dmxGroup.isDuplicated(groups[i]) == 1)
                    || ((dmxGroup.isPasswordNull(groups[i]) == 1) && !SOLARIS.equals(os)
                        && !HPUX.equals(os))
                    || (groups[i].equals(ROOT_GROUP))
                    || (dmxGroup.getId(groups[i]).equals("0")))
                    groupsTemp.add(groups[i]);
            }
        }

	// if there is a must-run list, use it to construct the list of groups to include
        if (processVector != null) {
	    for (int i = 0; i < processVector.size(); ++i) {
		// for each process in the list
		String process = (String)processVector.get(i);
		
		// tokenize it
		StringTokenizer tokens = new StringTokenizer(process, "&");
		while (tokens.hasMoreTokens()) {
		    // A process string looks like "group=staff&effectiveGroup=wheel". Splitting on "&"
		    // gives one key=value token each. Tokens are matched from their first character, so
		    // " group=staff" with a leading space is not recognised.
		    String token = tokens.nextToken();
		    // if the token represents a group key parameter,
		    if (token.startsWith(EFFECTIVE_GROUP_KEY + "=") ||
                        token.startsWith(GROUP_KEY + "="))  {
			// extract the group name from it and add that to the list
			String groupName = token.substring(token.indexOf("=")+1);
			// The value after the first "=" is trimmed, so "group= staff " adds "staff". "group="
			// adds an empty name, which matches no group.
			groupsTemp.add(groupName.trim());
		    }
                }
	    }
	}

        trace_.log(3, LOG_COMPONENT, "getRequiredGroups", "Group list: " + groupsTemp.toString());
        return groupsTemp;
    }


    
    public String getProperty(M12ObjectIdentity argObjectIdentity,
                              String argPropertyName,
                              String argClassName,
                              ParameterSet argParameterSet)
		throws M12Exception
    {
	String ret = null;

        final String method = "getProperty()";
        trace_.entry(2,
                    LOG_COMPONENT,
                    method,
                    new Object[] {argObjectIdentity, argPropertyName, argClassName, argParameterSet});

        // Failures while reading the key happen before the try block and are not wrapped in
        // M12Exception.
        String groupName = argObjectIdentity.getScopingPath()[0].getIdentity().getProperty(GROUP_NAME);
        trace_.log(3, LOG_COMPONENT, method, "[key]" + GROUP_NAME + " = " + groupName);

	try {
	    // Any exception from doGet, including an unknown property name, is rethrown wrapped in
	    // M12Exception.
	    ret = this.doGet(groupName, argPropertyName);
        } catch (Exception e) {
	    trace_.exception(LOG_COMPONENT, method, e);
            throw new M12Exception(e);
	}

        trace_.exit(2, LOG_COMPONENT, method, ret);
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

        String groupName = argObjectIdentity.getScopingPath()[0].getIdentity().getProperty(GROUP_NAME);
        ret = new M12PropertySet();
        trace_.log(3, LOG_COMPONENT, method, "[key]" + GROUP_NAME + " = " + groupName);
        try {
            // Values are fetched in list order. The first unknown or failing property aborts the
            // call, and no partial set is returned.
            for (int i = 0; i < argPropertyList.size(); i++) { 
		String prop = (String) argPropertyList.elementAt(i);				
		ret.setProperty(prop, this.doGet(groupName, prop));
            }
        } catch (Exception e) {
	    trace_.exception(LOG_COMPONENT, method, e);
            throw new M12Exception(e);
	}

        trace_.exit(2, LOG_COMPONENT, method, dump(ret));
	return ret;
    }
    
    private String doGet(String groupName, String prop) throws Exception
    {
        String ret = "";
        String method = "doGet";
        trace_.entry(2, LOG_COMPONENT, method, new Object[] { prop });

        // Property names are matched case-sensitively. The two flags come back as the decimal
        // string of the int from DMXGroup, the same value getRequiredGroups compares with 1.
        if (prop.equals("id"))
            ret = dmxGroup.getId(groupName);
        else if (prop.equals("passwordNull"))
            ret = (new Integer(dmxGroup.isPasswordNull(groupName))).toString();
        else if (prop.equals("duplicated"))
            ret = (new Integer(dmxGroup.isDuplicated(groupName))).toString();
        else
            throw new Exception(prop + ": unknown property");

        trace_.exit(2, LOG_COMPONENT, method, ret);
        return ret;
    }

    
    /**
     * Formats the set for tracing as "name = value " pairs, e.g. "id = 10 duplicated = 0 ", in the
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
