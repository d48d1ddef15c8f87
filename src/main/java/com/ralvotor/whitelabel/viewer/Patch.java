package com.ralvotor.whitelabel.viewer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * One tile to render: the page's whole size at the current zoom, the part of it the tile covers,
 * and the rendered bitmap (null until rendered, or when rendering failed).
 */
class Patch {
	/**
	 * Compared with the page's size at layout time to decide whether the tile still fits.
	 */
	final Point viewSize;
	final Rect area;
	Bitmap bitmap;

	Patch(Point viewSize, Rect area) {
		this.viewSize = viewSize;
		this.area = area;
	}
}
