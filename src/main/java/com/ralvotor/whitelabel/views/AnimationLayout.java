/*
 * Slides a content view aside by the sidebar's width to reveal a sidebar behind it.
 * onFinishInflate finds both children by id and builds the two animation listeners; onMeasure
 * sizes the sidebar to 90% of this layout and stores that width; onLayout places the content
 * offset or not according to opened. toggleSidebar runs a 500 ms translate on the content, and the
 * listener flips opened at the end and requests layout so the real position matches where the
 * animation stopped. While open, a tap inside the content goes to the StateListener.
 */
package com.ralvotor.whitelabel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralvotor.whitelabel.pratiyogitadarpan.R;

/**
 * This class is extend by ViewGroup and it is responsible for animation layout. This layout contain on two view.
 * One is slider view which is the sidebar menu.
 * Other is the content view, which slides aside to show the sidebar.
 *
 */

public class AnimationLayout extends ViewGroup {
	/**
	 * Decides which edge the sidebar sits at and which way the content slides.
	 */
	protected boolean sidebarOnLeft = true;
	protected boolean opened = false;
	protected Animation animation;
	protected View sidebarView;
	protected View contentView;
	/**
	 * Starting value only; onMeasure overwrites it with the sidebar's measured width before
	 * layout.
	 */
	protected int sidebarWidth = 150;
	/**
	 * Set by a DOWN inside the content, so only a DOWN then UP pair inside it counts as a tap.
	 */
	protected boolean pressedInside = false;
	protected boolean animating = false;
	protected OpenAnimationListener openListener;
	protected CloseAnimationListener closeListener;
	protected StateListener listener;
	
	public AnimationLayout(Context context) {
		this(context, null);
	}
	
	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean isOpen() {
		return opened;
	}
	
	public void toggleSidebar() {
		// Ignored while an animation is still attached, so repeated calls cannot stack; each
		// listener clears it on end.
		if (contentView.getAnimation() == null) {
			if (opened) {
				if (sidebarOnLeft) {
					// Deltas are relative to the laid-out spot: open on the left with width 540,
					// the content sits at +540 and moves -540 back to 0.
					animation = new TranslateAnimation(0,- sidebarWidth,0,0);
				} else {
					animation = new TranslateAnimation(0,sidebarWidth,0,0);
				}
				
				animation.setAnimationListener(closeListener);
			} else {
				if (sidebarOnLeft) {
					animation = new TranslateAnimation(0,sidebarWidth,0,0);
				} else {
					animation = new TranslateAnimation(0,- sidebarWidth,0,0);
				}
				
				animation.setAnimationListener(openListener);
			}
			
			animation.setDuration(500);
			// Fill-after holds the content at its end spot until the listener clears the animation
			// and requestLayout places it there for real, so it does not jump back.
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			contentView.startAnimation(animation);
		}
	}
	
	public void closeSidebar() {
		if (opened) {
			toggleSidebar();
		}
	}
	
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		if (child == sidebarView) {
			int sbWidthMode = MeasureSpec.getMode(parentWidthMeasureSpec);
			
			// getMeasuredWidth is already set because onMeasure calls super.onMeasure first; e.g.
			// 600 px gives a 540 px sidebar, keeping the parent's mode.
			parentWidthMeasureSpec =
					MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * .9), sbWidthMode);
			
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
		} else {
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		this.sidebarView = this.findViewById(R.id.animation_layout_sidebar);
		this.contentView = this.findViewById(R.id.animation_layout_content);
		
		if (this.sidebarView == null) {
			throw new NullPointerException("no view id = animation_sidebar");
		}
		
		if (this.contentView == null) {
			throw new NullPointerException("no view id = animation_content");
		}
		
		this.openListener = new OpenAnimationListener(this.sidebarView, this.contentView);
		this.closeListener = new CloseAnimationListener(this.sidebarView, this.contentView);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only acts while open; returning true from onContentTap intercepts the UP so the
		// content's children do not get it.
		if (this.isOpen()) {
			int action = event.getAction();
			
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				// Strict comparisons, so touches on the content's edge pixels count as outside and
				// reset pressedInside.
				if (this.contentView.getLeft() < x && this.contentView.getRight() > x && this.contentView.getTop() < y
						&& this.contentView.getBottom() > y) {
					if (action == MotionEvent.ACTION_DOWN) {
						this.pressedInside = true;
					}
					
					if (this.pressedInside && action == MotionEvent.ACTION_UP && this.listener != null) {
						this.pressedInside = false;
						
						return this.listener.onContentTap();
					}
				} else {
					this.pressedInside = false;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = l;
		
		// With the sidebar on the right, e.g. r 600 and width 540, it spans 60 to 600.
		if (!this.sidebarOnLeft) {
			left = r - this.sidebarWidth;
		}
		
		this.sidebarView.layout(left, 0, left + this.sidebarWidth, this.sidebarView.getMeasuredHeight());
		
		// The content keeps its full width and is shifted by sidebarWidth, so part of it falls
		// outside this layout.
		if (this.opened) {
			if (this.sidebarOnLeft) {
				this.contentView.layout(l + this.sidebarWidth, 0, r + this.sidebarWidth, b);
			} else {
				this.contentView.layout(l - this.sidebarWidth, 0, r - this.sidebarWidth, b);
			}
		} else {
			this.contentView.layout(l, 0, r, b);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// measureChildren sends each child through measureChild above, so the width read next is
		// already the 90% value.
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		this.sidebarWidth = this.sidebarView.getMeasuredWidth();
	}
	
	public void setListener(StateListener listener) {
		this.listener = listener;
	}
	
	public interface StateListener {
		public void onClosed();
		public void onOpened();
		
		public boolean onContentTap();
	}
	
	class OpenAnimationListener implements Animation.AnimationListener {
		View sidebar;
		View content;
		
		OpenAnimationListener(View sidebar, View content) {
			this.sidebar = sidebar;
			this.content = content;
		}
		
		public void onAnimationEnd(Animation animation) {
			this.content.clearAnimation();
			
			// Flips rather than sets true; this listener only runs after a toggle started from
			// closed.
			opened = !opened;
			
			// After clearAnimation removes the translation, the new layout puts the content at the
			// opened offset where the animation ended.
			requestLayout();
			
			if (listener != null) {
				listener.onOpened();
			}
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
		
		public void onAnimationStart(Animation animation) {
			// Shows the sidebar as the content starts moving, since closing hides it.
			this.sidebar.setVisibility(VISIBLE);
		}
	}
	
	class CloseAnimationListener implements Animation.AnimationListener {
		View sidebar;
		View content;
		
		CloseAnimationListener(View sidebar, View content) {
			this.sidebar = sidebar;
			this.content = content;
		}
		
		public void onAnimationEnd(Animation animation) {
			this.content.clearAnimation();
			
			// Hidden only once the content has fully covered it again.
			sidebar.setVisibility(INVISIBLE);
			opened = !opened;
			animating = false;
			requestLayout();
			
			if (listener != null) {
				listener.onClosed();
			}
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
		
		public void onAnimationStart(Animation animation) {
			animating = true;
		}
	}
}
