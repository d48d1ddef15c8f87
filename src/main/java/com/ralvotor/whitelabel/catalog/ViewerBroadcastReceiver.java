/*
 * Broadcast receiver that logs each incoming action and cancels running downloads through
 * ContentDownloader when the action is either of the two cancel actions defined in ViewerEvents.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.viewer.ContentDownloader;

/**
 * This Broadcast Receiver listens to various broadcast intents for viewer actions.
 */
public class ViewerBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.log(
				"com.ralvotor.whitelabel.viewer.RWBroadcastReceiver onReceive intent "+intent.getAction());
		
		// Actions are compared as exact strings, so senders must use the same brand-prefixed names
		// that ViewerEvents builds.
		if (intent.getAction().equals(
				ViewerEvents.cancelContentScript)
				|| intent.getAction().equals(
						ViewerEvents.cancelPdfScript)) {
			ContentDownloader.cancelDownloads();
		}
	}
		
}
