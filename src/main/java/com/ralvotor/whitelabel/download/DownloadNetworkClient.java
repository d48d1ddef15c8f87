/*
 * A NetworkTask subclass that Downloader creates for one request; it keeps its Downloader and only
 * logs a debug line when connectivity changes.
 */
package com.ralvotor.whitelabel.download;

import android.content.Context;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.NetworkTask;

class DownloadNetworkClient extends NetworkTask {
    final Downloader downloader;

    DownloadNetworkClient(Downloader downloader, Context context) {
        super(context);
        this.downloader = downloader;
    }

    @Override
    public void onConnectionChanged() {
        Logger.debug("Downloader : No Network Available ");
    }
}
