/*
 * Returns a JSON feed's text. It reads the cached file when Helper reports it fresh, and otherwise
 * downloads the feed first and then reads it back from the cache.
 */
package com.ralvotor.whitelabel.download;

import android.content.Context;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

import java.io.File;

public class JsonDataProvider {

	private String data;
	private String url;
	Context context;

	public JsonDataProvider(Context context, String feedUrl) {
		data = "";
		this.context = context;
		this.url = feedUrl;
	}

	public String getDownloadedData() {

		File cachedJson = FileCache.getCachedFile(context, url);
		// Reset here so that a failed download, or a download whose file cannot be found, returns
		// null rather than the value from an earlier call.
		data = null;
		if (cachedJson != null && Helper.isFileFresh(cachedJson)) {
			data = Helper.readData(cachedJson);
		} else {
			Downloader downloader = new Downloader(url, context);
			if (downloader.download()) {

				Logger.info("JsonDataProvider : getDownloadedData :: success download");

				File downloadedJson = FileCache.getCachedFile(context, url);
				if (downloadedJson != null) {
					data = Helper.readData(downloadedJson);
				}
			}
		}
		return data;
	}
}
