/*
 * Static app tag returned by Helper.getTag; null until assigned.
 */
package com.ralvotor.whitelabel.util;

public class AppSettings {

	public static String appTag;
}
