/*
 * Stand-in for the analytics service's tracker (the obfuscated Google Analytics library that
 * util/AnalyticsHelper calls as aq). It sends nothing: screens and events go to the log only.
 */
package com.google.a.a.a;

import android.util.Log;

public class aq {

	private final String trackingId;

	aq(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * A screen view.
	 */
	public void a(String screenName) {
		Log.i("analytics", trackingId + " screen " + screenName);
	}

	/**
	 * An event.
	 */
	public void a(String category, String action, String label, Long value) {
		Log.i("analytics", trackingId + " event " + category + " " + action + " " + label + " " + value);
	}
}
