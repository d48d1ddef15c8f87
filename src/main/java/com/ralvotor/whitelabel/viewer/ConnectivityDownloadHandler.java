/*
 * A NetworkTask tied to one Downloader whose only reaction to a connectivity change is to log that
 * no network is available.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.NetworkTask;

class ConnectivityDownloadHandler extends NetworkTask {

	final Downloader downloader;
	
	ConnectivityDownloadHandler(Downloader downloader, Context context) {
		super(context);
		this.downloader = downloader;
	}

	@Override
	public void onConnectionChanged() {
		Logger.info(tag+" downloadFile : doWhenDisconnected No Network Available");
	}
}
