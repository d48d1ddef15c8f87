/*
 * Supplies ReaderView with a single page view built from one bitmap. Each position's size is
 * cached, so only the first display waits for PageSizeLoader.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvotor.whitelabel.logging.Logger;

public class PdfPageAdapter extends BaseAdapter
{
	private final Context mContext;
    Bitmap pageBitmap;
	final SparseArray<PointF> pageSizes = new SparseArray<PointF>();
	private int pageNumber;
	private float scale;
	

	public PdfPageAdapter(Context c, Bitmap bitmap, int page, float scale) {
		mContext = c;
		pageNumber = page;
		pageBitmap = bitmap;
		this.scale = scale;
	}

	/**
	 * There is always exactly one item, so position in getView is 0 and pageSizes holds at most
	 * that one entry.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Logger.warn("com.ralvotor.whietlabel.viewer.MuPDFPageAdapter","MuPDFPageAdapter::getView  -- mPagenum "+pageNumber);
		
		PdfPageView pageView;
		// A new view is sized to the parent and given the scale. A reused convertView keeps the
		// bitmap, page number and scale it was built with.
		if (convertView == null) {
			pageView = new PdfPageView(mContext, pageBitmap, pageNumber, new Point(parent.getWidth(), parent.getHeight()));
			pageView.setScale(scale);
		} else {
			pageView = (PdfPageView) convertView;
		}

		PointF pageSize = pageSizes.get(position);
		if (pageSize != null) {
			// We already know the page size. Set it up
			// immediately
			pageView.setPageSize(position, pageSize);
		} else {
			// Page size as yet unknown. Blank it for now, and
			// start a background task to find the size
			pageView.resetPage(position);
			PageSizeLoader sizeLoader = new PageSizeLoader(this,
					position, pageView);
			// The Void array is cast to Object[] to match the untyped task, and PageSizeLoader
			// casts it back.
			sizeLoader.executeSafely((Object[]) new Void[]{null});
		}

		return pageView;
	}
}
