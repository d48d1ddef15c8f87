/*
 * Polls for a page's bitmap on the page view's handler, fetching and showing it once the page is
 * the current page or next to it.
 */
package com.ralvotor.whitelabel.viewer;

import com.ralvotor.whitelabel.logging.Logger;

class PageUpdateTask implements Runnable
{
	final PageView view;
	PageUpdateTask(PageView view) {
		this.view=view;
	}

	@Override
	public void run() {
		
		// With current page 5, pages 4, 5 and 6 load; a current page of 0 or less, or any other
		// page, ends polling here.
		Logger.log("com.ralvotor.app.viewer.PDFView", "mUpdateTimeTask pagenum "+view.pageNum);
		// Only pages next to the current one load their bitmap; retry every 1.5 s until shown.
		if(VolumeState.getCurrentPage()>0 && (view.pageNum==VolumeState.getCurrentPage() || view.pageNum+1==VolumeState.getCurrentPage() || view.pageNum-1==VolumeState.getCurrentPage()))
		{
			if(view.bitmap==null)
			{
	        view.bitmap=EncryptedBitmaps.getImage(view.context, view.pageNum);
	        Logger.log("com.ralvotor.app.viewer.PDFView", "getView BestFitDelivery.load mbitmap "+view.bitmap);
	        if(view.bitmap!=null)
	        {
	        	view.showBitmapLayout();
	        	return;
	        }
			}
			// Also reached when a bitmap is already held, so polling goes on for nearby pages.
			view.handler.postDelayed(view.updateTask,1500);
		}
        
		
	}

}
