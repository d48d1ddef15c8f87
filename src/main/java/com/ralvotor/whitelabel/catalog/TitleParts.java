package com.ralvotor.whitelabel.catalog;

/**
 * State is static, so every instance shares the same three parts; a setter on any instance changes
 * them for all.
 */
public class TitleParts {

	public static String firstPart;
	public static String secondPart;
	public static String thirdPart;
	/**
	 * @return the three parts joined, with a space before the third
	 */
	public static String getFullLabel() {
		// Unset parts appear as "null"; for "A", "B", "C" this returns "AB C".
		return firstPart + secondPart + " " + thirdPart;
	}
	/**
	 * @param firstPart the firstPart to set
	 */
	public void setFirstPart(String firstPart) {
		TitleParts.firstPart = firstPart;
	}
	/**
	 * @param secondPart the secondPart to set
	 */
	public void setSecondPart(String secondPart) {
		TitleParts.secondPart = secondPart;
	}
	/**
	 * @param thirdPart the thirdPart to set
	 */
	public void setThirdPart(String thirdPart) {
		TitleParts.thirdPart = thirdPart;
	}
	
	
	
}
