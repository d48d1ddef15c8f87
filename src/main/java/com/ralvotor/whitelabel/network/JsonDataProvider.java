/*
 * Supplies the text stored under a download key. When a cached file exists and the device is
 * offline, it reads that file; otherwise it downloads through Downloader and reads the freshly
 * cached file from FileCache. The result is null when nothing could be read.
 */
package com.ralvotor.whitelabel.network;

import android.content.Context;

import java.io.File;

import com.ralvotor.whitelabel.download.Downloader;
import com.ralvotor.whitelabel.download.FileCache;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

public class JsonDataProvider {
	
	Context  context;
	
	private String data = "";
	
	private String downloadKey;

	JsonDataProvider selfRef = this;
	
	public JsonDataProvider(Context context,String downloadKey)
	{
		this.context = context;
		this.downloadKey = downloadKey;

	}
	  public String getDownloadedData() {
		 
		
		File file = FileCache.getCachedFile(context, downloadKey);
		  
		  Logger.info("Ralvotor1", "JsonDataProvider : getDownloadedData :: file existence "+(file!=null)); 	 
		  
		  Logger.info("Ralvotor1", "JsonDataProvider : getDownloadedData :: network1 existence "+NetworkUtils.isNetworkAvailable(context)); 	 
		  // Reset on each call, so a failed download returns null rather than an earlier result.
		  data=null;
		// The cache is used only when offline. Online, the data is downloaded again even if a
		// cached file exists, and with neither network nor cache a download is still attempted.
		if ((file != null) && (!NetworkUtils.isNetworkAvailable(context))) {
			Logger.info("Ralvotor1", "JsonDataProvider : getDownloadedData :: file exist");
			data = Helper.readData(file);
			Logger.info("Ralvotor1", "JsonDataProvider : getDownloadedData :: result " + data);
		}  else  {
		
			Logger.info("Ralvotor1", "JsonDataProvider : getDownloadedData :: downloading..");
			Downloader downloader = new Downloader(downloadKey,context);
			// If download() reports failure, data stays null and the existing cached file is not
			// read.
			if ( downloader.download() ) {
				Logger.info("Ralvotor", "JsonDataProvider : getDownloadedData :: downloading complete");
				File temp = FileCache.getCachedFile(context, downloadKey);
				if (temp != null)
				data = Helper.readData(temp);
			}		
		}	
		return data;
	  }
}
