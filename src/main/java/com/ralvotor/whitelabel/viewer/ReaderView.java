package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's first view fitted to its size. A pinch zooms it and a drag moves it while it
 * is zoomed; a single tap clicks the view that holds it, and swipes of an unzoomed page are left
 * for the pager to take over. The hooks tell a subclass when the view starts moving, has settled,
 * or is no longer used.
 */
public class ReaderView extends AdapterView<Adapter> {
	private Adapter adapter;
	private View view;
	private float scale = 1.0f;
	private int offsetX;
	private int offsetY;
	private float lastX;
	private float lastY;
	private boolean moving = false;
	/** Where the view last settled; empty once it moved. */
	private final Rect settled = new Rect();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;

	public ReaderView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Zooms between 1 and 5 times, keeping the point between the fingers in place.
				float factor = Math.max(1.0f, Math.min(5.0f, scale * detector.getScaleFactor())) / scale;
				scale = scale * factor;
				// Example: focus x 500, offset 0 and factor 2 give an offset of 500 - 500 * 2 =
				// -500, so the point under the fingers stays put.
				offsetX = (int) (detector.getFocusX() - (detector.getFocusX() - offsetX) * factor);
				offsetY = (int) (detector.getFocusY() - (detector.getFocusY() - offsetY) * factor);
				requestLayout();
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// The parent must be a View; the tap counts as handled only if performClick says
				// so.
				return ((View) getParent()).performClick();
			}
		});
	}

	public float getScale() {
		return scale;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return view;
	}

	@Override
	public void setSelection(int position) {
		// Only one view is shown, so there is no position to select.
		throw new UnsupportedOperationException("setSelection is not supported in ReaderView");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view is made once, from position 0, at the first layout with a width; later
		// setAdapter calls do not replace it.
		if (view == null && adapter != null && getWidth() > 0) {
			view = adapter.getView(0, null, this);
			addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
		}
		if (view != null) {
			// UNSPECIFIED lets the view report its own size, which is then multiplied by the zoom.
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int width = (int) (view.getMeasuredWidth() * scale);
			int height = (int) (view.getMeasuredHeight() * scale);
			// A view smaller than the reader is centred; a larger one moves only as far as its edges.
			offsetX = width < getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, offsetX));
			offsetY = height < getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(0, offsetY));
			Rect place = new Rect(offsetX, offsetY, offsetX + width, offsetY + height);
			view.layout(place.left, place.top, place.right, place.bottom);
			// The view settles at each new place it reaches while no gesture moves it.
			if (!moving && !place.equals(settled)) {
				settled.set(place);
				onSettle(view);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Two fingers, or any touch while zoomed, belong to the reader; other touches leave swipes
		// to the pager.
		boolean own = event.getPointerCount() > 1 || scale > 1.0f;
		// Both detectors see every event, including events the reader does not own.
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		if (own && !moving && view != null) {
			moving = true;
			settled.setEmpty();
			// Keeps the parent from intercepting for the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			onUnsettle(view);
		} else if (own && event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Movement is measured from the previous event's point, recorded below on every event.
			offsetX += (int) (event.getX() - lastX);
			offsetY += (int) (event.getY() - lastY);
			requestLayout();
		}
		// Recorded on every event, so the first move after a press measures from the press.
		lastX = event.getX();
		lastY = event.getY();
		if (moving && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
			moving = false;
			// Laying out after clearing moving lets onSettle run at the final place.
			requestLayout();
		}
		// Every gesture is taken from its first finger, so a second finger reaches the pinch.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (view != null) {
			onNotInUse(view);
		}
	}

	/**
	 * Called when the view has come to rest at a new place.
	 */
	protected void onSettle(View view) {
	}

	/**
	 * Called when a gesture starts moving the view.
	 */
	protected void onUnsettle(View view) {
	}

	/**
	 * Called when the reader leaves the window and the view is no longer used.
	 */
	protected void onNotInUse(View view) {
	}
}
