package com.ralvotor.whitelabel;

import android.webkit.WebView;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

/**
 * Opens the login page in the login screen's web view.
 */
class LoginStartRunnable implements Runnable {

	final LoginScreenActivity activity;

	LoginStartRunnable(LoginScreenActivity activity) {
		this.activity = activity;
	}

	/**
	 * The view is looked up when this runs, so the layout must already hold wv_login.
	 */
	@Override
	public void run() {
		((WebView) activity.findViewById(R.id.wv_login)).loadUrl(AppConfig.loginUrl);
	}
}
