/*
 * Reports whether any network known to ConnectivityManager is in the CONNECTED state. It keeps the
 * most recent context passed in a public static field.
 */
package com.ralvotor.whitelabel.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvotor.whitelabel.logging.Logger;

/**
 * Checks whether a network connection is available.
 */

public class NetworkUtils  {

	public static Context appContext;

	static boolean useDefault = true;

	static boolean fallback = false;

	static boolean active = false;

		public static boolean isNetworkAvailable(Context context) {

			Logger.info("NetworkManager.isNetworkAvailable() :: start");

			// Each call overwrites this shared static field, so it always holds the last caller's
			// context.
			appContext = context;

			ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				Logger.info("NetworkManager.isNetworkAvailable() :: inside if");
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					// Returns true at the first connected entry. A null service, a null array or
					// no connected entry all give false.
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							Logger.info("NetworkManager.isNetworkAvailable() :: network is connected");
							return true;
						}
					}
				}
			}

			return false;
		}

	
}
