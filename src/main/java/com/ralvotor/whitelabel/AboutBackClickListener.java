package com.ralvotor.whitelabel;

import android.view.View;

/**
 * Back control for the About screen that behaves like the system back button.
 */
class AboutBackClickListener implements View.OnClickListener {

	final AboutScreenActivity activity;

	AboutBackClickListener(AboutScreenActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
