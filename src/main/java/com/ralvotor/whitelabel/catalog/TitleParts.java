package com.ralvotor.whitelabel.catalog;

/**
 * State is static, so every instance shares the same three parts; a setter on any instance changes
 * them for all.
 */
public class TitleParts {

	public static String title;
	public static String firstName;
	public static String lastName;
	/**
	 * @return the three parts joined, with a space before the third
	 */
	public static String getFullLabel() {
		// Unset parts appear as "null"; for "A", "B", "C" this returns "AB C".
		return title + firstName + " " + lastName;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		TitleParts.title = title;
	}
	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		TitleParts.firstName = firstName;
	}
	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		TitleParts.lastName = lastName;
	}
	
	
	
}
