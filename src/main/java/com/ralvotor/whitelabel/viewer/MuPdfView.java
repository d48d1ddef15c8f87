/*
 * Wraps a ReaderView that shows one page bitmap in a RelativeLayout for the caller to place on
 * screen. The constructor builds everything through createUI, so getContainer returns the layout
 * right after construction. The reader's scale is read before the adapter is set and is handed to
 * that adapter for its page view.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralvotor.whitelabel.logging.Logger;

public class MuPdfView
{
	Context context;
	private final int cacheSize =5;

	private ReaderView reader;
	private RelativeLayout container;
	
	Bitmap pageBitmap;
	private int pageNumber;
	
	private enum DisplayMode
	{
		DEFAULT,
		HIGHLIGHT,
		INHIBIT
	}
	
	private DisplayMode mode = DisplayMode.DEFAULT;
	
	public MuPdfView(Context context, Bitmap bitmap, int page) {
		
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " MUPdfView :: create object mPagenum "+page);

		this.context = context;
		this.pageNumber = page;
		this.pageBitmap = bitmap;
		
		createUI();
	}

	/**
	 * Calling it again builds a new reader and layout and replaces the old ones.
	 */
	public void createUI() 
	{
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " createUI :: start");

		reader = new MuPdfReaderView(this,context);
		
		float scale = reader.getScale();
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " ReaderView:: mScale "+scale);

		
		reader.setAdapter(new PdfPageAdapter(context, pageBitmap, pageNumber, scale));

		container = new RelativeLayout(context);
		container.addView(reader);
		
		Logger.info("com.ralvotor.whietlabel.viewer.MUPdfView", " createUI :: finish");

	}
	
	public RelativeLayout getContainer()
	{
		return container;
	}
}
