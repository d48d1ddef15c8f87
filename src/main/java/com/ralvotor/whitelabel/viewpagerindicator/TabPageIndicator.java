package com.ralvotor.whitelabel.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrolling row of tabs, one per page of the view pager, that follows the pager's page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageChangeListener {

	/**
	 * Told when the tab of the page already showing is tapped again.
	 */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	ViewPager viewPager;
	OnTabReselectedListener tabReselectedListener;
	private LinearLayout tabLayout;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// A WRAP_CONTENT width lets the row grow wider than this view, which is what makes it
		// scroll.
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any page change listener set on the pager before.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's page titles.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// The pager must have its adapter by now, since a null adapter throws here.
		for (int i = 0; i < adapter.getCount(); i++) {
			TabView tabView = new TabView(getContext(), i);
			tabView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(new TabClickListener(this));
			tabLayout.addView(tabView);
		}
		// Marks the pager's current page on the new tabs and scrolls to its tab.
		setCurrentItem(viewPager.getCurrentItem());
	}

	/**
	 * Shows the page, marks its tab as selected and scrolls the tab into the middle.
	 */
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			// An item outside the tabs leaves none selected and scrolls nowhere.
			tab.setSelected(i == item);
			if (i == item) {
				// This centres the tab. For example, a tab at left 300 and 100 wide in a 400 wide
				// view scrolls to 300 - (400 - 100) / 2 = 150, so the tab sits from 150 to 250.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The tabs change only when a page is selected.
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The tabs change only when a page is selected.
	}

	/**
	 * One tab, which knows the page it stands for.
	 */
	class TabView extends TextView {
		private final int index;

		TabView(Context context, int index) {
			super(context);
			this.index = index;
			setGravity(Gravity.CENTER);
			// These are pixels, not dp.
			setPadding(20, 10, 20, 10);
		}

		public int getIndex() {
			return index;
		}
	}
}
