package com.ralvotor.whitelabel.catalog;

import android.content.Context;
import android.os.Build;

/**
 * Describes the device and the app build, as sent with feedback.
 */
public class DeviceInfo {

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * One line of device model, Android version and app version; the app version is left out
	 * when the package manager does not know it.
	 */
	public String getDeviceDetails() {
		// Starts empty, so a failed lookup still gives a line ending in "App version: ".
		String appVersion = "";
		try {
			// Flags 0 asks for no extra package details; only versionName is read.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android: " + Build.VERSION.RELEASE
				+ ", App version: " + appVersion;
	}
}
