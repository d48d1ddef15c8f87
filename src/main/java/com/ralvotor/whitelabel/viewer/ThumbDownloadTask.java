package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Stores the thumbnail of each page of a volume, in page order, in its thumbnail folder. The list
 * is null when it could not be read; then there is nothing to store.
 */
class ThumbDownloadTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String volumeId;
	private ArrayList thumbs;

	ThumbDownloadTask(Context context, String volumeId, ArrayList thumbs) {
		this.context = context;
		this.volumeId = volumeId;
		this.thumbs = thumbs;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The null check sits in the loop condition, so a null list ends the task at once.
		for (int i = 0; thumbs != null && i < thumbs.size() && !isCancelled(); i++) {
			// Entry i is page i + 1.
			ThumbInfo thumb = (ThumbInfo) thumbs.get(i);
			// A failed download is not reported, and the next page still downloads.
			new Downloader(context, thumb.getUrl(), FileCache.thumbFolderName(volumeId),
					FileCache.pageFileName(volumeId, i + 1)).downloadToCacheDir();
		}
		return null;
	}
}
