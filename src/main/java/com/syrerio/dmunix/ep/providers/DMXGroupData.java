package com.syrerio.dmunix.ep.providers;

/**
 * Describes the group information that is from
 *  the /etc/group file.
 */
public class DMXGroupData
{
	/**
	 * A boolean indicating if this element is a duplicate from the /etc/group file.
	 */
	private boolean duplicated = false;

	/**
	 * The group ID read from the /etc/group file.
	 */
	private String groupID = "";// $NON-NLS-1$

	/**
	 * The password for the group.
	 */
	private String password = "";// $NON-NLS-1$

	/**
	 * Constructor that creates a new instance of the DMXGroupData
	 * object.
	 * @param inGroupID
	 * The group ID string value read from the /etc/group file.
	 * @param inPassword
	 * The password string value read from the /etc/group file.
	 */
	public DMXGroupData(String inGroupID, String inPassword)
	{
		groupID = inGroupID;
		password = inPassword;
	}

	/**
	 * Checks to see if the group is duplicated.  The group may be
	 * listed more than once in the /etc/group file.
	 * 
	 * @return A boolean equal to true if the group exists
	 * more than once.
	 */
	public boolean isDuplicated()
	{
		return duplicated;
	}

	/**
	 * Sets the duplicate value of the group.
	 * 
	 * @param duplicated
	 * Set when the group appears more then once in the /etc/group file.
	 */
	public void setDuplicated(boolean duplicated)
	{
		this.duplicated = duplicated;
	}

	/**
	 * Retrieves the group ID from the /etc/group file.
	 * @return
	 * The ID of the group.
	 */
	public String getGroupID()
	{
		return groupID;
	}

	/**
	 * Retrieves the password from the /etc/group file.
	 * @return
	 * The password that was read and placed in the object.
	 */
	public String getPassword()
	{
		return password;
	}
}
