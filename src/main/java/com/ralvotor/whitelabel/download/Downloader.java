/*
 * Fetches a URL over HTTP and writes the response body into the app's file cache, under a name
 * that FileCache derives by hashing the URL as it was passed to the constructor. download opens a
 * DownloadNetworkClient, copies the response to that file in 1 KB chunks and returns a success
 * flag, so any exception comes back as false.
 */
package com.ralvotor.whitelabel.download;

import android.content.Context;

import com.ralvotor.whitelabel.logging.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;

public class Downloader {


	private String url;
	private String fileName;
	private Context context;
	private boolean success;


	/**
	 * Downloader object
	 *
	 * @param url      Url to fetch.
	 * @param context  context
	 */
	public Downloader(String url, Context context) {
		Logger.debug("Downloader.Downloader() :: start");
		this.url = url;
		// The cache key is the URL before download escapes it, so readers such as JsonDataProvider
		// find the file by looking up the same raw URL.
		this.fileName = url;
		this.success = false;
		this.context = context;
		Logger.debug("Donloader.Downloader() :: end");
	}

	/**
	 * Run downlaod of this task
	 *
	 * @return Whether downlaod successful
	 */
	public boolean download() {
		DownloadNetworkClient networkClient = null;
		try {
			String filePath = FileCache.getFileFor(FileCache.getCacheDirectory(context), fileName).toString();

			// Only ">" and spaces are escaped, so "a b>c" becomes "a%20b%3Ec", which the URI
			// constructor accepts.
			url = url.replace(">", "%3E");
			url = url.replace(" ", "%20");

			Logger.debug("Downloader : url " + url);

			URI uri = new URI(url);
			Logger.debug("Downloader : NetworkManager starts");

			networkClient = new DownloadNetworkClient(this, this.context);
			HttpResponse response = networkClient.getHttpResponse(uri);

			final long total = response.getEntity().getContentLength();
			final InputStream in = response.getEntity().getContent();
			long processed = 0;
			long percentageComplete = 0;
			long updPerc = 0;
			byte[] buffer = new byte[1024];
			int length = 0;
			FileOutputStream fos = new FileOutputStream(filePath);
			while ((length = in.read(buffer)) != -1) {
				processed += length;
				updPerc = (processed * 100) / total;
				if (updPerc % 10 == 0 && percentageComplete != updPerc) {
					percentageComplete = updPerc;
				}
				fos.write(buffer, 0, length);
			}
			in.close();
			fos.close();
			buffer = null;
			success = true;
		} catch (Exception e) {
			success = false;
			Logger.debug("Downloader : Exception " + e);
		} finally {
			// The client is unregistered whether the download succeeds or fails.
			if (networkClient != null)
				networkClient.unregister();
		}
		Logger.debug("Downloader : Download status " + success);
		return success;

	}


}
