package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.catalog.SafeAsyncTask;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the current volume's page list (page number to PDF url and password) in the background
 * and hands it to ContentDownloader. The list is kept encrypted in the folder path, in a file named
 * path + suffix; a copy from an earlier download is read when the new download fails.
 */
class PdfListRequest extends SafeAsyncTask<Void, Void, Void> {
	private Context context;
	private String url;
	private String path;
	private String suffix;

	PdfListRequest(Context context) {
		this.context = context;
	}

	void setUrl(String url) {
		this.url = url;
	}

	void setPath(String path) {
		this.path = path;
	}

	void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	void execute() throws LoadException {
		// Checked on the caller's thread, so a missing value throws before any task starts; suffix
		// is not checked.
		if (url == null || path == null) {
			throw new LoadException("Some values are null", "Page list url or path can not be blank");
		}
		executeSafely();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The download result is not checked, because the read below takes either the new file or
		// the copy from an earlier download.
		new Downloader(context, url, path, path + suffix).downloadEncrypted(context);
		// Example: path "v1" and suffix ".json" read the file "v1/v1.json".
		File file = FileCache.getExistingCacheFile(context, path + "/" + path + suffix);
		ArrayList pdfList = new ArrayList();
		try {
			JSONObject json = new JSONObject(Helper.readCipherData(context, file));
			// Keys run from "1"; the first missing key ends the list.
			for (int i = 1; json.has("" + i); i++) {
				JSONObject node = json.getJSONObject("" + i);
				ThumbInfo pdf = new ThumbInfo();
				pdf.setKey(node.getString("key"));
				pdf.setUrl(node.getString("url"));
				pdfList.add(pdf);
			}
		} catch (Exception e) {
			// A read or parse failure keeps the pages read before it.
			Logger.info("com.ralvotor.whietlabel.viewer.PdfListRequest Exception :: e.message " + e.getMessage());
		}
		// Only an empty list reports a network error, including when the file was present but
		// could not be read.
		if (pdfList.size() > 0) {
			ContentDownloader.publishPdfList(pdfList, path);
		} else {
			Intent intent = new Intent(ViewerEvents.pdfDownloadedErrorScript);
			intent.putExtra("ERROR_TYPE", "network");
			context.sendBroadcast(intent);
		}
		return null;
	}
}
