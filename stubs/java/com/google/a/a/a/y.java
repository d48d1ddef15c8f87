/*
 * Stand-in for the analytics service's tracker factory (the obfuscated Google Analytics
 * library that util/AnalyticsHelper calls as y). It sends nothing: the trackers it makes only
 * write what they are given to the log.
 */
package com.google.a.a.a;

import android.content.Context;

public class y {

	/**
	 * The factory for the app of this context; the stand-in needs nothing from it.
	 */
	public static y a(Context context) {
		return new y();
	}

	/**
	 * A tracker for the given tracking id.
	 */
	public aq a(String trackingId) {
		return new aq(trackingId);
	}
}
