package com.ralvotor.whitelabel.util;

import android.app.Activity;
import android.content.Context;

import com.google.a.a.a.aq;
import com.google.a.a.a.y;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;

/**
 * Static holder for one lazily built tracker shared by every caller; nothing is tracked while the
 * app is debuggable.
 */
public class AnalyticsHelper {

	private static String tag = "AnalyticsHelper";
	private static aq tracker;
/**
 * Stores the given context's application context and replaces any existing tracker with one for
 * AppConfig.currentAnalyticsId.
 */
public static void initTracker(Context context){
	
	 AnalyticsHelper.context = context.getApplicationContext();
	AnalyticsHelper.trackerFactory = y.a(AnalyticsHelper.context);
	AnalyticsHelper.tracker = AnalyticsHelper.trackerFactory.a(AppConfig.currentAnalyticsId);
}
	public static void trackScreen(String screenName,Context context) {
		if(Helper.isDebuggable(context))
			Logger.log(tag+"Debug Tracked :: " + screenName);
		else
		{
			// The tracker is built on the first non-debug call, so the context passed here must be
			// usable at that point.
			if(null == tracker )
				initTracker(context);
			tracker.a("" +screenName);

		}
	}

	private static Context context;
	private static y trackerFactory;

	/**
	 * Sends an event to the tracker, or only logs it when the app is
	 * debuggable.
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 * @param context
	 *            used to create the tracker if it does not exist yet
	 */
	public static void trackEvent(String category, String action, String label,
	                              Long value, Activity context) {
		if (Helper.isDebuggable(context)) {
			Logger.log(tag + "Debug Tracked Event::category= " + category + " action= " + action + " label= "
					+ label + " opt_value= " + value);
		} else {
			if (null == tracker)
				initTracker(context);
			// Category and label are sent with a leading colon; the action is passed unchanged.
			tracker.a(":" + category, action, ":" + label, value);
		}
	}

}
