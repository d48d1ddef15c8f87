/*
 * Wraps android.util.Log in static methods that each log only when both the level flag and the
 * runtime enabled switch are true. Each returns Log's result, or -1 when the message is
 * suppressed. The one-argument forms use a fixed tag. log, logMessage, print and logTagged all
 * route to debug, and trace routes to verbose(key, msg).
 */
package com.ralvotor.whitelabel.logging;

import android.util.Log;

/**
 * This is the main logger class.
 */

public class Logger {

	
	/**
	 * Every per-level flag below copies this constant, so setting it to false silences all levels
	 * whatever the runtime switch says.
	 */
	public final static Boolean ENABLED = true;
    public final static Boolean INFO_ENABLED = ENABLED;
    public final static Boolean VERBOSE_ENABLED = ENABLED;
    public final static Boolean DEBUG_ENABLED = ENABLED;
    public final static Boolean WARN_ENABLED = ENABLED;
    public final static Boolean ERROR_ENABLED = ENABLED;

    /**
     * This mutable runtime switch is checked on every call together with the level flag; setting
     * it to false makes every method return -1 without writing anything.
     */
    public static boolean enabled = true;

    public static int debug(String msg) {
        // A result of -1 means the message was suppressed; otherwise the value is whatever Log.d
        // returns.
        return (DEBUG_ENABLED && enabled) ? Log.d("whitelabel1", msg) : -1;
    }

    public static int debug(String key, String msg) {
        return (DEBUG_ENABLED && enabled) ? Log.d(key, msg) : -1;
    }

    public static int info(String msg) {
        return (INFO_ENABLED && enabled) ? Log.i("whitelabel1", msg) : -1;
    }

    public static int info(String key, String msg) {
        return (INFO_ENABLED && enabled) ? Log.i(key, msg) : -1;
    }

    public static int verbose(String msg) {
        return (INFO_ENABLED && enabled) ? Log.v("whitelabel1", msg) : -1;
    }

    public static int verbose(String key, String msg) {
        return (VERBOSE_ENABLED && enabled) ? Log.v(key, msg) : -1;
    }
    
    public static int error(String tag, String msg) {
        return (ERROR_ENABLED && enabled) ? Log.e(tag, msg) : -1;
    }

    public static int log(String msg) {
        return debug(msg);
    }

    public static int log(String key, String msg) {
        return debug(key, msg);
    }

    public static int logMessage(String msg) {
        return debug(msg);
    }

    public static int logTagged(String key, String msg) {
        return debug(key, msg);
    }

    public static int print(String msg) {
        return debug(msg);
    }

    public static int trace(String key, String msg) {
        return verbose(key, msg);
    }

    public static int warn(String key, String msg) {
        return (WARN_ENABLED && enabled) ? Log.w(key, msg) : -1;
    }

}
