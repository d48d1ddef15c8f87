package com.ralvotor.whitelabel.ui;

/**
 * Display values worked out by the home screen for the pages it shows.
 */
public class DisplayConfig {

	/**
	 * Columns of the title grids, set from the screen width.
	 */
	public static int gridColumns;
}
