package com.ralvotor.whitelabel.viewer;

import android.content.Intent;
import android.view.View;

import com.ralvotor.whitelabel.catalog.ViewerEvents;

/**
 * Tells the viewer to toggle its bars when the placeholder or the page is tapped.
 */
class BroadcastClickListener implements View.OnClickListener {
	final PageView pageView;
	BroadcastClickListener(PageView pageView) {
		this.pageView=pageView;
	}

	@Override
	public void onClick(View v) {
		// Uses an app-wide broadcast, so any registered receiver handles the toggle.
		Intent intent = new Intent(ViewerEvents.toggleBarScript);
        pageView.context.sendBroadcast(intent);
	}

}
