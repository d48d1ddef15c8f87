/*
 * Connects ReaderView's page lifecycle to BasePageView: a settled page shows its bitmap, a moving
 * page shows its placeholder, and a page leaving use is released. Every view the adapter supplies
 * must be a BasePageView, or these casts fail.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.view.View;

import com.ralvotor.whitelabel.logging.Logger;

class MuPdfReaderView extends ReaderView
{
	final MuPdfView owner;
		
	MuPdfReaderView(MuPdfView owner, Context context) 
	{
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onSettle(View view)
	{
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " ReaderView::onSettle ");

		((BasePageView)view).showBitmapLayout();
	}

	@Override
	protected void onUnsettle(View view)
	{
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " ReaderView::onUnsettle ");

		((BasePageView)view).showPlaceholder();
	}
	
	
	
	@Override
	protected void onNotInUse(View view)
	{			
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " ReaderView::onNotInUse ");

		((BasePageView)view).release();
	}

}
