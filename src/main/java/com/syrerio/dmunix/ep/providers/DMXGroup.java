package com.syrerio.dmunix.ep.providers;

import com.syrerio.javautils.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * DMXGroup retrieves information from the operating system
 * by reading the /etc/group file.
 * </p>
 */
public class DMXGroup
{
	/**
	 * The component ID that will be used for tracing.
	 */
	private static final String LOG_COMPONENT = "DMXGroup"; // $NON-NLS-1$
	
	/**
	 * The delimiter character separating the fields of a group line.
	 */
	private static final int GROUP_DELIM = ':';

	/**
	 * The name of the file that the group information is extracted from.
	 */
	private static final String GROUP_FILE = "/etc/group"; // $NON-NLS-1$

	/**
	 * A reference to the instance of the Trace class
	 * used to write to the trace and message log files. 
	 */
	private Trace trace = null;

	/**
	 * The collection of groups found in the /etc/group file.
	 */
	private Map groupsMap;

	/**
	 * Default constructor.
	 */
	public DMXGroup()
	{
		trace = Trace.getTraceInstance();
	}

	/**
	 * Retrieves an array of all the group names by reading the 
	 * /etc/group file.
	 * 
	 * @return An array of the group names found in /etc/group.
	 * Returns a zero length string array if none are found.  Never
	 * returns null.
	 */
	public synchronized String[] getGroups()
	{
		String groupNames[] = null;
		final String methodName   = "getGroups"; // $NON-NLS-1$

		trace.entry(2, LOG_COMPONENT, methodName);
		// The map is rebuilt on every call, so the lookup methods below answer from the most
		// recent read. getId, isPasswordNull and isDuplicated depend on getGroups having been
		// called first, because groupsMap is null until then.
		groupsMap = new HashMap();
		getValues();
		// Names come back in HashMap key order, which is unspecified. Each name appears once,
		// however often it occurs in the file.
		Set tempSet = groupsMap.keySet();
		groupNames = new String[tempSet.size()];
		Object [] tempArray = tempSet.toArray();
		if (tempArray.length>0)
		{
			StringBuffer list = new StringBuffer(""); // $NON-NLS-1$
	
			for (int i=0; i<tempArray.length; i++)
			{
				groupNames[i] = (String) tempArray[i];
	
				list.append(" " + groupNames[i]); // $NON-NLS-1$
			}
			trace.log(3,LOG_COMPONENT,methodName, "Groups: " + list.toString()); // $NON-NLS-1$
		}
		else
			trace.log(1,LOG_COMPONENT,methodName, "No groups were found."); // $NON-NLS-1$

		return groupNames;
	}

	/**
	 * Retrieves all the group information from the /etc/group file.
	 * Each group name, ID, and password is inserted into a DMXGroupData
	 * object and stored in the private Map groupsMap object.
	 */
	private void getValues()
	{
		BufferedReader br = null;

		final String methodName = "getValues"; // $NON-NLS-1$

		trace.entry(2, LOG_COMPONENT, methodName);

		try
		{
			// getValues is private and called only from the synchronized getGroups, so it runs
			// under that lock without being synchronized itself.
			br = new BufferedReader(new FileReader(GROUP_FILE));

			String line = null;

			// Read the file line by line.
			while ((line = br.readLine()) != null)
			{
				// indexOf greater than 0 requires a colon that is not the first character. Blank
				// lines, lines without a colon and lines with an empty name are therefore skipped.
				String groupName = ""; // $NON-NLS-1$
				String groupID = ""; // $NON-NLS-1$
				// Password and ID stay "" when their field is empty. For "staff:x:10:" the colons
				// sit at 5, 7 and 10, giving password "x" (6 to 7) and ID "10" (8 to 10). With no
				// colon after the ID, as in "staff:x:10", the ID stays "".
				String password = ""; // $NON-NLS-1$

				// Check to see if the group name is missing.
				if ( line.indexOf(GROUP_DELIM,0) > 0 )
					groupName = line.substring(0, line.indexOf(GROUP_DELIM,0));
				else
				{
					// The bad line is only traced and the read continues with the next line.
					trace.log(1,LOG_COMPONENT,methodName, "The group name in '" + line + "' is not valid...skipping."); // $NON-NLS-1$ // $NON-NLS-2$ 
					continue;
				}

				// Check to see if the password is missing from the group data.
				if ( line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM,0)+1 ) > line.indexOf(GROUP_DELIM,0)+1 )
					password = line.substring(line.indexOf(GROUP_DELIM,0)+1, line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM,0)+1));
				else
					trace.log(1,LOG_COMPONENT,methodName, "The password in '" + line + "' is not valid."); // $NON-NLS-1$ // $NON-NLS-2$ 

				// Check to see if the group ID (third field) is missing from this line.
				if ( line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM,0)+1)+1 ) > line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM,0)+1)+1 )
					groupID = line.substring(line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM,0)+1)+1, line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM, line.indexOf(GROUP_DELIM,0)+1)+1));
				else
					trace.log(1,LOG_COMPONENT,methodName, "The group ID in '" + line + "' is not valid.");  // $NON-NLS-1$ // $NON-NLS-2$

				// Lines whose password or ID was reported invalid are still stored, with "" in
				// that field.
				fillData(groupName, groupID, password);
			}

		}
		catch(FileNotFoundException e)
		{
			// FileNotFoundException must be caught ahead of IOException because it is a subclass.
			// In either case the map keeps the entries read so far, and getGroups returns them.
			trace.exception(LOG_COMPONENT, methodName, e);
			trace.log(0, LOG_COMPONENT, methodName, "Error: the file " + GROUP_FILE + " does not exist."); // $NON-NLS-1$
		}
		catch(IOException e)
		{
			trace.exception(LOG_COMPONENT, methodName, e);
			trace.log(0, LOG_COMPONENT, methodName, "Error: cannot read data from " + GROUP_FILE + "."); // $NON-NLS-1$
		}
		finally
		{
			try
			{
				// br stays null when opening fails, so only a reader that was actually opened is
				// closed. A failure to close is logged and does not reach the caller.
				if (br != null)
					br.close();
			}
			catch (Exception e)
			{
				trace.exception(LOG_COMPONENT, methodName, e);
				trace.log(0, LOG_COMPONENT, methodName, "Error: unable to close " + GROUP_FILE + "."); // $NON-NLS-1$
			}
		}
		trace.exit(2, LOG_COMPONENT, methodName);
	}

	/**
	 * <p>
	 * Inserts a group name, ID and password into a DMXGroupData
	 * object and puts the object into the private Map object,
	 * groupsMap, with an index of the group's name.  If a
	 * DMXGroupData already exists in groupsMap for 
	 * groupName, then the duplicated field of the DMXGroupData
	 * object is set to true. 
	 * </p>
	 * @param groupName
	 * The name of the group to be inserted into the Map.
	 * @param groupID
	 * The ID of the group being inserted.
	 * @param password
	 * The password of the group.
	 */
	private synchronized void fillData(String groupName, String groupID, String password)
	{
		final String methodName = "fillData"; // $NON-NLS-1$
		final Object parms[] = {groupName, groupID, password};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		// The first line for a name wins. Later lines with the same name only raise the duplicated
		// flag, and their ID and password are dropped.
		DMXGroupData tempElement = (DMXGroupData)groupsMap.get(groupName);
		
		// Check to see if this group is already in the Map.
		// If so, then set the duplicated boolean to true.
		if(tempElement != null)
			tempElement.setDuplicated(true);
		else
		{
			// If the group is not already in the Map, then create a new
			// element in the Map, which contains the group's ID and Password.
			tempElement = new DMXGroupData(groupID, password);
			groupsMap.put(groupName, tempElement);
		}

		trace.exit(2, LOG_COMPONENT, methodName);
	}

	/**
	 * Retrieves the ID of the group.
	 * @param theGroup
	 * The name of the group whose ID is being requested.
	 * @return
	 * The ID of the group being requested.  If no group is found
	 * with the name theGroup, then an empty string "" is returned.
	 * Never returns null.
	 */
	public synchronized String getId(String theGroup)
	{
		// This is also "" when the group's ID field was empty, so "" alone does not mean the group
		// is absent.
		String returnID = ""; // $NON-NLS-1$
		final String methodName   = "getId"; // $NON-NLS-1$
	    final Object[] parms      = {theGroup};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		DMXGroupData tempElement = (DMXGroupData)groupsMap.get(theGroup);
		
		// Check to see if the group exists in the map
		if(tempElement != null)
			returnID = tempElement.getGroupID();

		trace.exit(2, LOG_COMPONENT, methodName, returnID);
		return returnID;
	}

	/**
	 * Checks to see if the group password is null (empty)
	 * in the /etc/group file.
	 * @param theGroup
	 * The name of the group for which the password is being checked.
	 * @return
	 * 1 if the password is empty.  0 if it is not or the group is not found.
	 */
	public synchronized int isPasswordNull(String theGroup)
	{
		int result = 0;
		final String methodName   = "isPasswordNull"; // $NON-NLS-1$
	    final Object[] parms      = {theGroup};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		// An empty password field is stored as "" and gives 1 here. An unknown group gives 0, the
		// same as a group with a password.
		DMXGroupData tempElement = (DMXGroupData)groupsMap.get(theGroup);
		
		// Check to see if the password is null in the group and that the 
		// group exists.
		if(tempElement != null && tempElement.getPassword().equals(""))
			result = 1;

		trace.exit(2, LOG_COMPONENT, methodName, new Integer(result));
		return result;
	}

	/**
	 * Checks to see if the group name is duplicated in the /etc/group file.
	 * @param theGroup
	 * The name of the group which is being checked for duplicates.
	 * @return
	 * 1 if it is duplicated.  0 if it is not or the group is not found.
	 */
	public synchronized int isDuplicated(String theGroup)
	{
		int result = 0;
		final String methodName   = "isDuplicated"; // $NON-NLS-1$
	    final Object[] parms      = {theGroup};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		// The flag is raised on the second occurrence of a name, so two and five occurrences both
		// give 1.
		DMXGroupData tempElement = (DMXGroupData)groupsMap.get(theGroup);
		
		// Check to see if the group is duplicated and exists.
		if(tempElement != null && tempElement.isDuplicated())
			result = 1;

		trace.exit(2, LOG_COMPONENT, methodName, new Integer(result));
		return result;
	}
}
