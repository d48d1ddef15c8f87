/*
 * Gets a page size in the background as the width and height of the adapter's bitmap. On
 * completion it caches the size in the adapter's pageSizes and applies it to the page view.
 */
package com.ralvotor.whitelabel.viewer;

import android.graphics.PointF;

import com.ralvotor.whitelabel.catalog.SafeAsyncTask;
import com.ralvotor.whitelabel.logging.Logger;

import java.util.Date;

class PageSizeLoader extends SafeAsyncTask
{
	final PdfPageAdapter adapter;
	private final int pageIndex;
	private final PdfPageView pageView;

	PageSizeLoader(PdfPageAdapter pdfPageAdapter, int pageIndex, PdfPageView pageView)
	{
		this.adapter = pdfPageAdapter;
		this.pageIndex = pageIndex;
		this.pageView = pageView;
	}

	protected  PointF loadPageSize(final java.lang.Void... params)
	{
		Logger.warn("com.ralvotor.whietlabel.viewer.MuPDFPageAdapter","SafeAsyncTask::doInBackground  -- "+new Date().getTime());

		return new PointF(adapter.pageBitmap.getWidth(), adapter.pageBitmap.getHeight() );
	}

	protected void deliverPageSize(PointF result)
	{
		Logger.warn("com.ralvotor.whietlabel.viewer.MuPDFPageAdapter","SafeAsyncTask::onPostExecute Starts -- "+new Date().getTime());

		// super here is SafeAsyncTask's onPostExecute, not the override below, so this call does
		// not recurse.
		super.onPostExecute(result);
		adapter.pageSizes.put(pageIndex, result);
		
		try{
			// The adapter may have reused this view for another page by the time this runs, so the
			// size is applied only if the view still shows pageIndex.
			if (pageView.getPage() == pageIndex ) {
				pageView.setPageSize(pageIndex, result);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Logger.warn("com.ralvotor.whietlabel.viewer.MuPDFPageAdapter","Saf\tEnds -- "+new Date().getTime());

		
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The adapter passes a Void array cast to Object[], so this cast holds.
		return loadPageSize((java.lang.Void[])params);
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverPageSize((PointF)result);
		
	}
}
