package com.ralvotor.whitelabel.data;

import java.util.ArrayList;

/**
 * Shared list of Tag objects, filled by TagLoader and read by the home screens; null until the
 * first load ends.
 */
public class TagRepository {

	/**
	 * Each load replaces the whole list; readers must allow for null and for an empty list.
	 */
	public static ArrayList tags;
}
