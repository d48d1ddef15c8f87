package com.ralvotor.whitelabel.viewer;

import android.content.Context;

import com.ralvotor.whitelabel.catalog.LoadException;

/**
 * Reads the thumbnail list of the current volume (kept as path/name) and starts the thumbnail and
 * page downloads. The page downloads start also when no thumbnail list could be read.
 */
class PdfListBroadcaster {
	private Context context;
	private String url;
	private String path;
	private String name;
	private int count;

	PdfListBroadcaster(Context context) {
		this.context = context;
	}

	void setUrl(String url) {
		this.url = url;
	}

	void setPath(String path) {
		this.path = path;
	}

	void setName(String name) {
		this.name = name;
	}

	void setCount(int count) {
		this.count = count;
	}

	void send() throws LoadException {
		// All three are required because the list's file path is built from path and name.
		if (url == null || path == null || name == null) {
			throw new LoadException("Some values are null", "Thumbnail list url, path or name can not be blank");
		}
		// Example: path "v1" and name "thumbs" give the file "v1/thumbs".
		ThumbLoader loader = new ThumbLoader(context, url, path, name, path + "/" + name, count);
		ContentDownloader.startDownloads(loader.getThumbs());
	}
}
