/*
 * ViewPager that reports any ScrollableWebView as scrollable, so drags over one go to the web view
 * instead of turning the page; other views get the default check.
 */
package com.ralvotor.whitelabel.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
            if (v instanceof ScrollableWebView) {
                return true;
            }
            return super.canScroll(v, checkV, dx, x, y);
        }
}
