/*
 * A BasePageView that adds nothing, built by PdfPageAdapter from the page bitmap, page number and
 * parent size.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class PdfPageView extends BasePageView {

    public PdfPageView(Context context, Bitmap pageBitmap, int page, Point parentSize) {
		super(context, pageBitmap, page, parentSize);
	}
}
