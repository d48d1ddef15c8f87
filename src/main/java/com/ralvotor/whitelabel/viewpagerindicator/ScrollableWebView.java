/*
 * WebView subclass that WebViewPager treats as always able to scroll.
 */
package com.ralvotor.whitelabel.viewpagerindicator;

import android.webkit.WebView;

public class ScrollableWebView extends WebView 
    {
        protected ScrollableWebView() {
			super(null);
		}
    }
