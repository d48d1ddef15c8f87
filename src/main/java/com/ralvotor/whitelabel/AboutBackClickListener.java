package com.ralvotor.whitelabel;

import android.view.View;

/**
 * Back control for the About screen that behaves like the system back button.
 */
class AboutBackClickListener implements View.OnClickListener {

	final android.app.Activity activity;

	AboutBackClickListener(android.app.Activity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
