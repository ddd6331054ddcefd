package com.syrerio.dmunix.ep.providers;

/**
 * Describes the user information that is from
 *  the /etc/passwd file.
 */
public class DMXUserData
{
	/**
	 * A boolean indicating if this element is a duplicate from the /etc/passwd file.
	 */
	private boolean duplicated = false;

	/**
	 * A variable used to indicate how many times the user is logged in.
	 */
	private int numLogged = 0;

	/**
	 * The user ID read from the /etc/passwd file.
	 */
	private String userID = "";// $NON-NLS-1$

	/**
	 * The password for the user.
	 */
	private String password = "";// $NON-NLS-1$

	/**
	 * Default constructor.
	 */
	public DMXUserData()
	{
	}

	/**
	 * Constructor that creates a new instance of the DMXUserData
	 * object.
	 * @param inUserID
	 * The user ID string value read from the /etc/passwd
	 * file.  
	 * @param inPassword
	 * The password string value read from the /etc/passwd
	 * file.  
	 * @param inNumLogged
	 * The number of times the user is currently logged in.
	 */
	public DMXUserData(String inUserID, String inPassword, int inNumLogged)
	{
		// Values are stored as given. getValues always passes strings, with "" for empty fields,
		// never null.
		userID = inUserID;
		password = inPassword;
		numLogged = inNumLogged;
	}


	/**
	 * Checks to see if the user is duplicated.  The user may be
	 * listed more than once in the /etc/passwd file.
	 * 
	 * @return A boolean equal to true if the user exists
	 * more than once.  If the user is only listed one time
	 * then the value is false.
	 */
	public boolean isDuplicated()
	{
		return duplicated;
	}

	/**
	 * Sets the duplicate value of the user.
	 * 
	 * @param duplicated
	 * Sets the duplicated field of the user.  This field
	 * is set when the user appears more then once in the
	 * /etc/passwd file.
	 */
	public void setDuplicated(boolean duplicated)
	{
		// Once set to true, the flag is not cleared by DMXUser. A fresh object is created for each
		// getUsers call instead.
		this.duplicated = duplicated;
	}

	/**
	 * Retrieves how many times the user is currently logged in.
	 * @return
	 * The number of times the user is logged in.
	 */
	public int getNumLogged()
	{
		// This holds the value passed in at construction or by setNumLogged. It is not refreshed
		// otherwise.
		return numLogged;
	}

	/**
	 * Sets the number of times currently logged in for the user.
	 * @param numLogged
	 * The number of times the user is currently logged in.
	 */
	public void setNumLogged(int numLogged)
	{
		this.numLogged = numLogged;
	}

	/**
	 * Retrieves the user ID from the /etc/passwd file.
	 * @return
	 * The ID of the user.
	 */
	public String getUserID()
	{
		return userID;
	}

	/**
	 * Sets the ID field of the user.
	 * @param userID
	 * The user ID string value read from the
	 * /etc/passwd file.
	 */
	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	/**
	 * Retrieves the password from the /etc/passwd file.
	 * @return
	 * The password that was read and placed in the object.
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * <p>
	 * Sets the password field of the user.
	 * </p>
	 * @param pass
	 * The pass string value read from the
	 * /etc/passwd file.
	 */
	public void setPassword(String pass)
	{
		// Accepts null, but DMXUser.isPasswordNull calls equals on the stored password, so a null
		// here would make that check throw.
		this.password = pass;
	}
}
