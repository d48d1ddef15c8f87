package com.ralvotor.whitelabel.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Page change callback type for the indicator, with no members of its own beyond ViewPager.OnPageChangeListener.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
