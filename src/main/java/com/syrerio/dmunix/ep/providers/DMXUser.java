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
 * DMXUser retrieves information from the operating system
 * by reading the /etc/passwd file.
 * </p>
 */
public class DMXUser
{
	/**
	 * The component ID that will be used for tracing.
	 */
	private static final String LOG_COMPONENT = "DMXUser"; // $NON-NLS-1$
	
	/**
	 * The delimiter character separating the fields of a user line.
	 */
	private static final int USER_DELIM = ':';

	/**
	 * The name of the file that the user information is extracted from.
	 */
	private static final String USER_FILE = "/etc/passwd"; // $NON-NLS-1$

	/**
	 * A reference to the instance of the Trace class
	 * used to write to the trace and message log files. 
	 */
	private Trace trace = null;

	/**
	 * The collection of users found in the /etc/passwd file.
	 */
	private Map usersMap;

	/**
	 * Default constructor.
	 */
	public DMXUser()
	{
		trace = Trace.getTraceInstance();
	}

	/**
	 * Loads the native library behind getLogged when the class is initialised. If it cannot be
	 * loaded, initialisation fails with UnsatisfiedLinkError and no DMXUser can be created.
	 */
	static
	{
		System.loadLibrary("DMXUser"); // $NON-NLS-1$
	}

	/**
	 * Implemented in the library loaded above. Its result is stored as the user's login count.
	 */
	private static native int getLogged(String user);

	/**
	 * Retrieves an array of all the user names by reading the 
	 * /etc/passwd file.
	 * 
	 * @return An array of the user names found in /etc/passwd.
	 * Returns a zero length string array if none are found.  Never
	 * returns null.
	 */
	public synchronized String[] getUsers()
	{
		String userNames[] = null;
		final String methodName   = "getUsers"; // $NON-NLS-1$

		trace.entry(2, LOG_COMPONENT, methodName);
		// The map is rebuilt on every call, so the lookup methods answer from the most recent
		// read. getId, isPasswordNull, isDuplicated and getNumLogged depend on getUsers having
		// been called first, because usersMap is null until then.
		usersMap = new HashMap();
		getValues();
		// Names come back in HashMap key order, which is unspecified, and each name appears once.
		Set tempSet = usersMap.keySet();
		userNames = new String[tempSet.size()];
		Object [] tempArray = tempSet.toArray();
		if (tempArray.length>0)
		{
			StringBuffer list = new StringBuffer(""); // $NON-NLS-1$
	
			for (int i=0; i<tempArray.length; i++)
			{
				userNames[i] = (String) tempArray[i];
	
				list.append(" " + userNames[i]); // $NON-NLS-1$
			}
			trace.log(3,LOG_COMPONENT,methodName, "Users: " + list.toString()); // $NON-NLS-1$
		}	
		else
			trace.log(1,LOG_COMPONENT,methodName, "No users were found."); // $NON-NLS-1$

		return userNames;
	}

	/**
	 * Retrieves all the user information from the /etc/passwd file.
	 * Each user name, ID, and password is inserted into a DMXUserData
	 * object and stored in the private Map usersMap object.
	 */
	private void getValues()
	{
		BufferedReader br = null;

		final String methodName = "getValues"; // $NON-NLS-1$

		trace.entry(2, LOG_COMPONENT, methodName);

		try
		{
			// getValues is private and called only from the synchronized getUsers, so it runs
			// under that lock.
			br = new BufferedReader(new FileReader(USER_FILE));

			String line = null;

			// Read the file line by line.
			while ((line = br.readLine()) != null)
			{
				// indexOf greater than 0 requires a colon that is not the first character. Blank
				// lines, lines without a colon and lines with an empty name are skipped.
				String userName = ""; // $NON-NLS-1$
				String userID = ""; // $NON-NLS-1$
				// Password and ID stay "" when their field is empty. For
				// "root:x:0:0:root:/root:/bin/sh" the first three colons sit at 4, 6 and 8, giving
				// password "x" (5 to 6) and ID "0" (7 to 8).
				String password = ""; // $NON-NLS-1$

				// Check to see if the user name is missing.
				if ( line.indexOf(USER_DELIM,0) > 0 )
					userName = line.substring(0, line.indexOf(USER_DELIM,0));
				else
				{
					trace.log(1,LOG_COMPONENT,methodName, "The user name in '" + line + "' is not valid...skipping."); // $NON-NLS-1$ // $NON-NLS-2$ 
					continue;
				}

				// Check to see if the password is missing from the user data.
				if ( line.indexOf(USER_DELIM, line.indexOf(USER_DELIM,0)+1 ) > line.indexOf(USER_DELIM,0)+1 )
					password = line.substring(line.indexOf(USER_DELIM,0)+1, line.indexOf(USER_DELIM, line.indexOf(USER_DELIM,0)+1));
				else
					trace.log(1,LOG_COMPONENT,methodName, "The password in '" + line + "' is not valid."); // $NON-NLS-1$ // $NON-NLS-2$ 

				// Check to see if the user ID (third field) is missing from this line.
				if ( line.indexOf(USER_DELIM, line.indexOf(USER_DELIM, line.indexOf(USER_DELIM,0)+1)+1 ) > line.indexOf(USER_DELIM, line.indexOf(USER_DELIM,0)+1)+1 )
					userID = line.substring(line.indexOf(USER_DELIM, line.indexOf(USER_DELIM,0)+1)+1, line.indexOf(USER_DELIM, line.indexOf(USER_DELIM, line.indexOf(USER_DELIM,0)+1)+1));
				else
					trace.log(1,LOG_COMPONENT,methodName, "The user ID in '" + line + "' is not valid.");  // $NON-NLS-1$ // $NON-NLS-2$

				// getLogged runs for every accepted line, duplicates included, before fillData.
				// For a duplicate name its result is discarded.
				fillData(userName, userID, password, getLogged(userName));
			}

		}
		catch(FileNotFoundException e)
		{
			// FileNotFoundException must precede IOException because it is a subclass. The map
			// keeps the entries read before the failure.
			trace.exception(LOG_COMPONENT, methodName, e);
			trace.log(0, LOG_COMPONENT, methodName, "Error: the file " + USER_FILE + " does not exist."); // $NON-NLS-1$
		}
		catch(IOException e)
		{
			trace.exception(LOG_COMPONENT, methodName, e);
			trace.log(0, LOG_COMPONENT, methodName, "Error: cannot read data from " + USER_FILE + "."); // $NON-NLS-1$
		}
		finally
		{
			try
			{
				// br stays null when opening fails. A failure to close is logged and not passed
				// on.
				if (br != null)
					br.close();
			}
			catch (Exception e)
			{
				trace.exception(LOG_COMPONENT, methodName, e);
				trace.log(0, LOG_COMPONENT, methodName, "Error: unable to close " + USER_FILE + "."); // $NON-NLS-1$
			}
		}
		trace.exit(2, LOG_COMPONENT, methodName);
	}

	/**
	 * <p>
	 * Inserts a user name, ID, password and login count into a DMXUserData
	 * object and puts the object into the private Map object,
	 * usersMap, with an index of the user's name.  If a
	 * DMXUserData already exists in usersMap for 
	 * userName, then the duplicated field of the DMXUserData
	 * object is set to true. 
	 * </p>
	 * @param userName
	 * The name of the user to be inserted into the Map.
	 * @param userID
	 * The ID of the user being inserted.
	 * @param password
	 * The password of the user.
	 * @param numLogged
	 * The number of times the user is currently logged in.
	 */
	private synchronized void fillData(String userName, String userID, String password, int numLogged)
	{
		final String methodName = "fillData"; // $NON-NLS-1$
		final Object parms[] = {userName, userID, password, new Integer(numLogged)};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		// The first line for a name wins. Later lines only raise the duplicated flag, and their
		// ID, password and login count are dropped.
		DMXUserData tempElement = (DMXUserData)usersMap.get(userName);
		
		// Check to see if this user is already in the Map.
		// If so, then set the duplicated boolean to true.
		if(tempElement != null)
			tempElement.setDuplicated(true);
		else
		{
			// If the user is not already in the Map, then create a new
			// element in the Map, which contains the user's ID and Password.
			tempElement = new DMXUserData(userID, password, numLogged);
			usersMap.put(userName, tempElement);
		}
		trace.exit(2, LOG_COMPONENT, methodName);
	}

	/**
	 * Retrieves the ID of the user.
	 * @param theUser
	 * The name of the user whose ID is being requested.
	 * @return
	 * The ID of the user being requested.  If no user is found
	 * with the name theUser, then an empty string "" is returned.
	 * Never returns null.
	 */
	public synchronized String getId(String theUser)
	{
		// This is also "" when the user's ID field was empty, so "" alone does not mean the user
		// is absent.
		String returnID = ""; // $NON-NLS-1$
		final String methodName   = "getId"; // $NON-NLS-1$
	    final Object[] parms      = {theUser};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		DMXUserData tempElement = (DMXUserData)usersMap.get(theUser);
		
		// Check to see if the user exists in the map
		if(tempElement != null)
			returnID = tempElement.getUserID();

		trace.exit(2, LOG_COMPONENT, methodName, returnID);
		return returnID;
	}

	/**
	 * Checks to see if the user password is null (empty)
	 * in the /etc/passwd file.
	 * @param theUser
	 * The name of the user for which the password is being checked.
	 * @return
	 * 1 if the password is empty.  0 if it is not or the user is not found.
	 */
	public synchronized int isPasswordNull(String theUser)
	{
		int result = 0;
		final String methodName   = "isPasswordNull"; // $NON-NLS-1$
	    final Object[] parms      = {theUser};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		// An empty password field is stored as "" and gives 1. An unknown user gives 0.
		DMXUserData tempElement = (DMXUserData)usersMap.get(theUser);
		
		// Check to see if the password is null in the user and that the 
		// user exists.
		if(tempElement != null && tempElement.getPassword().equals(""))
			result = 1;

		trace.exit(2, LOG_COMPONENT, methodName, new Integer(result));
		return result;
	}

	/**
	 * Checks to see if the user name is duplicated in the /etc/passwd file.
	 * @param theUser
	 * The name of the user which is being checked for duplicates.
	 * @return
	 * 1 if it is duplicated.  0 if it is not or the user is not found.
	 */
	public synchronized int isDuplicated(String theUser)
	{
		int result = 0;
		final String methodName   = "isDuplicated"; // $NON-NLS-1$
	    final Object[] parms      = {theUser};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		DMXUserData tempElement = (DMXUserData)usersMap.get(theUser);
		
		// Check to see if the user is duplicated and exists.
		if(tempElement != null && tempElement.isDuplicated())
			result = 1;

		trace.exit(2, LOG_COMPONENT, methodName, new Integer(result));
		return result;
	}

	/**
	 * Retrieves how many times the user is currently logged in.
	 * @param theUser
	 * The name of the user being checked.
	 * @return
	 * The number of times the user is logged in.  If no user
	 * is found with the name theUser, -1 is returned.
	 */
	public synchronized int getNumLogged(String theUser)
	{
		// -1 marks an unknown user, so it cannot be confused with a login count of 0.
		int result = -1;
		final String methodName   = "getNumLogged"; // $NON-NLS-1$
	    final Object[] parms      = {theUser};

		trace.entry(2, LOG_COMPONENT, methodName, parms);

		DMXUserData tempElement = (DMXUserData)usersMap.get(theUser);

		if(tempElement != null)
			result = tempElement.getNumLogged();

		trace.exit(2, LOG_COMPONENT, methodName, new Integer(result));
		return result;
	}
}
