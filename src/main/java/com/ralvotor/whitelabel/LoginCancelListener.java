package com.ralvotor.whitelabel;

import android.content.DialogInterface;

/**
 * Cancelling the loading spinner leaves the login screen as the back button does.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {

	final LoginScreenActivity activity;

	LoginCancelListener(LoginScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Going through onBackPressed makes a cancel behave exactly like the back button.
		activity.onBackPressed();
	}
}
