/*
 * Shows the login web page in a WebView and waits for that page to pass the user's data as JSON to
 * getUserData on the "Android" bridge. Data is accepted only while the current page's host matches
 * the host of the configured login URL. JSON without a "result" key is saved to the private
 * "login_info" preferences, and the activity then finishes with RESULT_OK. onCreate clears the
 * cached user loader first. The web client updates redirected and firstLoad, which decide when the
 * progress dialog is dismissed, and SSL errors cancel the load.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenActivity extends Activity {

	private WebView webView;

	private String userData;
	private UserDataLoader userManager;
	private ProgressDialog progressDialog;
	private boolean redirected = false;
	private boolean firstLoad = true;
	/**
	 * volatile because onPageStarted writes it on the UI thread while WebView calls the JavaScript
	 * bridge on another thread that reads it.
	 */
	private volatile String currentPageUrl;

	LoginScreenActivity activity;

	/**
	 * Hosts are compared without case, so "Login.X" matches "login.x". A null page URL, a null
	 * config URL or a page without a host gives false.
	 */
	private boolean isLoginHost(String url) {
		if (url == null || AppConfig.loginUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String loginHost = Uri.parse(AppConfig.loginUrl).getHost();
		return host != null && host.equalsIgnoreCase(loginHost);
	}

	private LoginJsBridge jsBridge;

	private void initViews() {
		Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "::initializeVar");
		webView = (WebView) findViewById(R.id.wv_login);
		webView.setWebViewClient(new LoginWebClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
	}

	/**
	 * Overwrites any earlier value under "prefsUserdata". commit writes synchronously before
	 * returning.
	 */
	private void saveUserData(String pUserData) {
		SharedPreferences prefs = getSharedPreferences("login_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "saveUserData : userdata -- ");
		editor.putString("prefsUserdata", pUserData);
		editor.commit();
	}

	public void setUserVariables(String pUserData) {

		try {

			// Gets the loader singleton again after onCreate cleared it. Any exception here is
			// logged and ignored.
			userManager = UserDataLoader.getInstance(getApplicationContext());

			if (userManager != null) {
				String email = "Login : " + userManager.getEmail();
				
			}
		} catch (Exception e) {
			Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "setUserVariables :: excep==" + e);
		}
	}

	class LoginWebClient extends WebViewClient {

		final boolean ignoreFlag = false;
		boolean pageStarted = true;

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "WebViewClient : onPageFinished -- start");
			super.onPageFinished(view, url);

			// These settings are applied again after every page finishes.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "WebViewClient : onPageFinished -- start");

			// On a normal load, onPageStarted sets firstLoad to false, and here redirected is
			// false, so firstLoad becomes true and the dialog closes. After a redirect through
			// shouldOverrideUrlLoading, redirected is true, so the dialog stays and the flag
			// resets for the next page.
			if (!redirected) {
				firstLoad = true;
			}
			if (firstLoad) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else {
				redirected = false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Set first, so the bridge always checks against the newest page.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
			Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "CustomClient ::onPageStarted");
			// isFinishing prevents showing the dialog on an activity that is closing, and the null
			// check covers the dialog released in onDestroy.
			if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}

			firstLoad = false;
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load of any page whose SSL check fails.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity",
					"CustomClient ::shouldOverrideUrlLoading url = " + url);
			if (!firstLoad) {
				redirected = true;
			}
			firstLoad = false;
			// Every link loads inside this WebView, and returning true stops the default handling.
			view.loadUrl(url);

			return true;
		}
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, "Unable to Login.", Toast.LENGTH_SHORT).show();
		Logger.log("com.ralvotor.whitelabel.LoginScreenActivity", "onBackPressed ::Login Screen Activity ");
		// No result is set here, so the caller receives the default RESULT_CANCELED.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "onClick :: start..");
		// Clears the cached loader before anything on this screen reads it.
		UserDataLoader.clearInstance();
		setContentView(R.layout.loginscreen);
		initViews();
		activity = this;
		jsBridge = new LoginJsBridge(getApplicationContext());
		// Added before loadUrl so the first page can already call the bridge.
		webView.addJavascriptInterface(jsBridge, "Android");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(AppConfig.loginUrl);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		progressDialog.setOnCancelListener(new LoginCancelListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null){
			progressDialog.dismiss();
			// Set to null so web client callbacks that arrive after destroy skip the dialog.
			progressDialog =null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(progressDialog != null){
			// The dialog is dismissed but kept, so a later onPageStarted can show it again.
			progressDialog.dismiss();
		}
		
	}

	Runnable pendingRunnable = new LoginStartRunnable(this);

	protected class LoginJsBridge {
		Context context;

		LoginJsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void getUserData(String pUserData) {
			Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity", "JavaScriptInterface : getUserData -- ");
			// Calls arriving while a page from another host is loaded are logged and dropped.
			if (!isLoginHost(currentPageUrl)) {
				Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity",
						"JavaScriptInterface : getUserData -- ignored for page " + currentPageUrl);
				return;
			}
			try {

				activity.userData = pUserData;
				JSONObject jsonObject = new JSONObject(pUserData);
				// JSON that has a "result" key is not treated as a login, so nothing happens.
				// Invalid JSON is caught and logged below.
				if (!jsonObject.has("result")) {
					saveUserData(pUserData);
					setUserVariables(pUserData);

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					Toast.makeText(getApplicationContext(), " Login Succesful", Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (JSONException e) {
				Logger.debug("com.ralvotor.whitelabel.LoginScreenActivity",
						"JavaScriptInterface : getUserData -- Exception");
				e.printStackTrace();
			}

		}
	}
}
