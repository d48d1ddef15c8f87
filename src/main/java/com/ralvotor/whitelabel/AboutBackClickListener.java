/*
 * Click handler that sends the given activity back, as if the user had pressed the system Back
 * key.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.view.View;

class AboutBackClickListener implements View.OnClickListener {

	final Activity activity;

	AboutBackClickListener(Activity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
