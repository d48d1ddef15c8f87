/*
 * Drives the download of a volume's content through static state that all instances share. The
 * constructor stores the application context and registers two cancel receivers, and every static
 * method relies on that context being set first. requestPdfList asks the server for the page list
 * of the volume held in VolumeState. publishPdfList records the returned list and announces it,
 * and startDownloads then launches the thumbnail and PDF tasks with that stored list.
 * cancelDownloads stops both tasks and unregisters the receivers.
 */
package com.ralvotor.whitelabel.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import com.ralvotor.whitelabel.PdfViewerActivity;
import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.catalog.ViewerBroadcastReceiver;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;

import java.util.ArrayList;

public class ContentDownloader{

    private static PdfViewerActivity viewerActivity;
    private static ArrayList pdfList;
    private static ThumbDownloadTask thumbTask;
	private static PdfDownloadTask pdfListTask;
	private UserDataLoader user;
	private static ViewerBroadcastReceiver volumeReceiver;
	private static ViewerBroadcastReceiver downloadReceiver;
	private static Context appContext;
	
	/**
	 * Overwrites the static context and receiver fields, so cancelDownloads unregisters only the
	 * receivers of the most recent instance.
	 */
	public ContentDownloader(Context context){
		appContext = context;
		user = UserDataLoader.getInstance(appContext);
        volumeReceiver = new ViewerBroadcastReceiver();
        downloadReceiver = new ViewerBroadcastReceiver();
		appContext.registerReceiver(volumeReceiver,new IntentFilter(ViewerEvents.cancelContentScript));
		appContext.registerReceiver(downloadReceiver, new IntentFilter(ViewerEvents.cancelPdfScript));
	
	}
	
	public static void cancelDownloads(){
		Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader Killprocess :: starts");
		
		if (pdfListTask != null){
			Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader Killprocess :: _perpdfdownloaderAsync cancelling");
			// Passing false asks the task to cancel without interrupting its thread if it is
			// already running.
			pdfListTask.cancel(false);
		}
		
		if (thumbTask != null){
			Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader Killprocess :: _perThumbdownloaderAsync cancelling");
			thumbTask.cancel(false);
		}
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, such as on a second call. The exception is logged, and if the first call
		// throws, the second receiver is not reached.
		try{
			appContext.unregisterReceiver(volumeReceiver);
			appContext.unregisterReceiver(downloadReceiver);
		}catch(IllegalArgumentException e){
			Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader IllegalArgumentException "+e.getMessage());			
		}		
	}
	
	@SuppressLint("NewApi")
	public static void startDownloads(ArrayList pageSizes){
		
		// Both tasks take the volume id from VolumeState at this moment. The thumbnail task gets
		// the page sizes passed in, and the PDF task gets the list stored by publishPdfList, which
		// is null if that method has not run yet.
		thumbTask = new ThumbDownloadTask(appContext, VolumeState.getVolumeId(), pageSizes);
		// From API 11, plain execute runs AsyncTasks one after another, so the thread pool lets
		// the thumbnail and PDF tasks run at the same time; older versions use execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); else thumbTask.execute();
		
		pdfListTask = new PdfDownloadTask(appContext, VolumeState.getVolumeId(), pdfList);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pdfListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); else pdfListTask.execute();
	}
	
	public static void publishPdfList(ArrayList pdfList, String sourceId){
		try {
			// The page count and source id are set before the size broadcast goes out, so
			// receivers of it see the new count. A null list throws here and is caught below,
			// leaving nothing stored or sent.
			VolumeState.setPageCount(pdfList.size());
			VolumeState.setSourceId(sourceId);
			
			Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader RWBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE");
        	Intent intent = new Intent(ViewerEvents.pdfListSizeScript);
        	appContext.sendBroadcast(intent);
        	
        	// Stored for startDownloads, which hands this list to the PDF task.
        	ContentDownloader.pdfList = pdfList;
            
            // Announces the thumbnail source: the thumbnail base URL plus the volume id, the cache
            // folder <volumeId>/thumbs, the file thumbs.json, and one entry per page. For volume
            // 42 with 12 pages the folder is 42/thumbs and the count is 12.
            PdfListBroadcaster broadcaster = new PdfListBroadcaster(appContext);
            broadcaster.setUrl(AppConfig.thumbUrl+VolumeState.getVolumeId());
            broadcaster.setPath(FileCache.thumbFolderName(VolumeState.getVolumeId()));
            broadcaster.setName(FileCache.cacheName());
            broadcaster.setCount(pdfList.size());
            broadcaster.send();
            
		}catch (LoadException e) {
			// Every failure is logged and swallowed, so callers get no signal that the list was
			// not published.
			Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader RWException :: e.message "+e.getMessage());
		}catch(Exception e){
			Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader Exception :: e.message "+e.getMessage());
		}
	}

	public void requestPdfList(PdfViewerActivity viewerActivity) throws LoadException {
            // Only a missing volume id or type reaches the caller as a LoadException. Both must be
            // set in VolumeState, and startVolume clears the type.
            if (VolumeState.getVolumeId() == null || VolumeState.getVolumeType() == null){
                    throw new LoadException("Some values are null", "Volume id or type can not be blank");
            } else {
                    ContentDownloader.viewerActivity = viewerActivity;
                    PdfListRequest request = new PdfListRequest(appContext);
                    try {

                            // For type mag and id 42, this is pdfApiUrl followed by mag/42.
                            String url = AppConfig.pdfApiUrl+VolumeState.getVolumeType() +"/"+VolumeState.getVolumeId();
                            if(user != null){
                            	
                            	user.getId();
                            	user.getCrypt();
                            	user.getKey();
                            }
                            Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader user "+user);
                            // Credentials are appended only when all three values are present,
                            // giving for example .../mag/42/?user=7&crypt=c&key=k; otherwise the
                            // bare URL is requested.
                            if (user != null && user.getKey() != null && user.getCrypt() != null && user.getId() != null){
                                Logger.debug("com.ralvotor.whietlabel.viewer.ContentDownloader", "User Found : pdf list url :" + url);
                                url = url +"/?user="+user.getId()+"&crypt="+user.getCrypt()+"&key="+user.getKey();
                            }
                            request.setUrl(url);
                            Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader CurrentVolume.getVolumeId() "+VolumeState.getVolumeId());
                            // The path and suffix come from FileCache: the volume's own folder and
                            // .list.
                            request.setPath(FileCache.volumeName(VolumeState.getVolumeId()));
                            request.setSuffix(FileCache.defaultSuffix());
                            request.execute();

                    }catch (LoadException e) {
                    	// A LoadException raised while building or starting the request is logged
                    	// here and not passed on.
                    	Logger.info("com.ralvotor.whietlabel.viewer.ContentDownloader RWException :: e.message "+e.getMessage());
					}
            }
	}
}
