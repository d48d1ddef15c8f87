/*
 * Handles a tab click by moving the indicator's pager to the clicked tab's index, and tells the
 * reselect listener when that tab was already current.
 */
package com.ralvotor.whitelabel.viewpagerindicator;

import android.view.View;

/**
 * Tab click listener to bind click event on tab click. 
 */

class TabClickListener implements View.OnClickListener {
	
	final TabPageIndicator indicator;
	
	TabClickListener(TabPageIndicator indicator)
	{
		this.indicator = indicator;
	}
	
	@Override
	public void onClick(View v) {
		 TabPageIndicator.TabView tabView = (TabPageIndicator.TabView)v;
         // Read before setCurrentItem, or a repeat click could never be told apart.
         final int oldSelected = indicator.viewPager.getCurrentItem();
         final int newSelected = tabView.getIndex();
         indicator.viewPager.setCurrentItem(newSelected);
         if (oldSelected == newSelected && indicator.tabReselectedListener != null) {
        	 indicator.tabReselectedListener.onTabReselected(newSelected);
         }
	}
}
