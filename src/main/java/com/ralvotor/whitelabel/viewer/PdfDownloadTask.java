package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.logging.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads the page PDFs of a volume that are not cached yet, in page order. Each page in place
 * is registered with its password and queued for best-fit rendering; a failed page is reported as
 * a network error.
 */
class PdfDownloadTask extends AsyncTask<Void, Integer, Void> {
	private Context context;
	private String volumeId;
	private ArrayList pdfList;

	PdfDownloadTask(Context context, String volumeId, ArrayList pdfList) {
		this.context = context;
		this.volumeId = volumeId;
		this.pdfList = pdfList;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Pages run from 1, so list entry page - 1 holds page page. Cancellation is checked
		// between pages, not during a download.
		for (int page = 1; page <= pdfList.size() && !isCancelled(); page++) {
			ThumbInfo pdf = (ThumbInfo) pdfList.get(page - 1);
			// A cached file skips the download, since || stops at the first true.
			if (new File(FileCache.pagePath(context, volumeId, page)).exists()
					|| new Downloader(context, pdf.getUrl(), FileCache.volumeName(volumeId),
							FileCache.pageFileName(volumeId, page)).downloadToCacheDir()) {
				// The page number goes to onProgressUpdate so that registration happens on the UI
				// thread.
				publishProgress(page);
			} else {
				// A failed page does not stop the loop; later pages still download.
				Intent intent = new Intent(ViewerEvents.pdfDownloadedErrorScript);
				intent.putExtra("pagenum", page);
				intent.putExtra("ERROR_TYPE", "network");
				context.sendBroadcast(intent);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... pages) {
		// Runs on the UI thread, once the page's file is in place.
		try {
			// A LoadException skips queueing only this page; later pages still arrive.
			VolumeState.addPage(pages[0], ((ThumbInfo) pdfList.get(pages[0] - 1)).getKey());
			BestFitQueue.enqueue(context, pages[0]);
		} catch (LoadException e) {
			Logger.info("com.ralvotor.whietlabel.viewer.PdfDownloadTask RWException :: e.message " + e.getMessage());
		}
	}
}
