package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page in a ReaderView: the page bitmap fitted to the parent and scaled, with a sharper tile
 * of the visible part rendered on top once the page has settled.
 */
public class BasePageView extends ViewGroup {
	Context context;
	/** The page number in the volume, from 1. */
	int pageNumber;
	ImageView imageView;
	Bitmap bitmap;
	/** Shown by BitmapLoadTask once the page size is known. */
	Bitmap pendingBitmap;
	int retryCount;
	Point patchViewSize;
	Rect patchArea;
	ImageView patchImageView;
	private Point parentSize;
	private PointF pageSize;
	/**
	 * Multiplies the fit-to-parent size; at 1 the whole page fits inside the parent.
	 */
	private float scale = 1.0f;
	/** The adapter position. */
	private int position;

	public BasePageView(Context context, Bitmap bitmap, int pageNumber, Point parentSize) {
		super(context);
		this.context = context;
		// Layout needs the page size first, so the bitmap waits here.
		this.pendingBitmap = bitmap;
		this.pageNumber = pageNumber;
		this.parentSize = parentSize;
		imageView = new OpaqueImageView(context);
		addView(imageView);
		patchImageView = new OpaqueImageView(context);
		addView(patchImageView);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setPageSize(int position, PointF size) {
		this.position = position;
		pageSize = size;
		requestLayout();
		// Each call starts a new load task, so every new size or position loads again.
		new BitmapLoadTask(this).executeSafely();
	}

	/**
	 * Blanks the page until its size is known.
	 */
	public void resetPage(int position) {
		this.position = position;
		pageSize = null;
		imageView.setImageBitmap(null);
		showPlaceholder();
	}

	public int getPage() {
		return position;
	}

	/**
	 * Asks for a sharp tile of the visible part, once the page size is known.
	 */
	public void showBitmapLayout() {
		if (pageSize != null) {
			requestPatch();
		}
	}

	/**
	 * Leaves only the page bitmap showing, for while the page moves.
	 */
	public void showPlaceholder() {
		// Clearing patchArea keeps onLayout from placing an old tile.
		patchArea = null;
		patchImageView.setImageBitmap(null);
	}

	public void release() {
		imageView.setImageBitmap(null);
		showPlaceholder();
	}

	/**
	 * The tile covers the part of the page that lies inside the parent, at the page's current size.
	 */
	public void requestPatch() {
		// The parent's bounds in this view's coordinates. Example: left -100, top 0 and a parent
		// of 800x1200 give 100,0 to 900,1200.
		Rect area = new Rect(-getLeft(), -getTop(), parentSize.x - getLeft(), parentSize.y - getTop());
		// No tile is requested when the page lies wholly outside the parent.
		if (area.intersect(0, 0, getWidth(), getHeight())) {
			// The tile records the page size it was made for, and onLayout hides it after a zoom
			// change.
			new PatchRenderTask(this).executeSafely(new Patch(new Point(getWidth(), getHeight()), area));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The whole parent until the page size is known; then the page fitted into it and scaled.
		float fit = pageSize == null ? 0 : Math.min(parentSize.x / pageSize.x, parentSize.y / pageSize.y) * scale;
		setMeasuredDimension(pageSize == null ? parentSize.x : (int) (pageSize.x * fit),
				pageSize == null ? parentSize.y : (int) (pageSize.y * fit));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The page bitmap always stretches over the whole view; only the tile covers part of it.
		imageView.layout(0, 0, right - left, bottom - top);
		// A tile made for another size of the page does not show.
		if (patchArea != null && patchViewSize.equals(right - left, bottom - top)) {
			patchImageView.layout(patchArea.left, patchArea.top, patchArea.right, patchArea.bottom);
		} else {
			patchImageView.layout(0, 0, 0, 0);
		}
	}
}
