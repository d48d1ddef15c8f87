/*
 * Shows a checkout web page in a full-screen WebView, posting the stored user id, crypt and key as
 * form data when it opens. A progress dialog is shown in onCreate, then shown and hidden by the
 * web client as each page starts and finishes. The page reports the purchase result as JSON
 * through getUserData on the object exposed to scripts as "Android". Success shows a toast and
 * closes the screen after one second, and failure shows a toast and closes it at once. Links with
 * the smsto scheme and a body part go to an SMS app instead of loading.
 */
package com.ralvotor.whitelabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.AnalyticsHelper;

@SuppressLint("JavascriptInterface")
public class CheckOutActivity extends Activity {

	private String checkoutUrl;
	CheckOutActivity activity;
	private String userId, key, crypt;
	private WebView webView;
	private ProgressDialog progressDialog;
	private UserDataLoader userManager;

	private void buildCheckoutUrl() {
		// Reads activity.getPackageName(), so onCreate has to set activity first. For example,
		// base "B", package "P" and wlParam "Q" give "B?src=P&Q".
		checkoutUrl = AppConfig.checkoutUrl + "?src=" + activity.getPackageName() + '&' + AppConfig.wlParam;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log("com.ralvotor.whitelabel.CheckOutActivity" + " : onConfigurationChanged");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// buildCheckoutUrl and the ProgressDialog constructor both read this field, so it is
		// assigned before either runs.
		CheckOutActivity.this.activity = CheckOutActivity.this;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Loading..");
		progressDialog.show();

		// Creates the cookie sync singleton before the WebView and CookieManager are used below.
		CookieSyncManager.createInstance(CheckOutActivity.this);
		
		buildCheckoutUrl();
		
		userManager = UserDataLoader.getInstance(getApplicationContext());
		userId = userManager.getId();
		crypt = userManager.getCrypt();
		key = userManager.getKey();

		webView = new WebView(this);
		CheckoutJsBridge jsBridge = new CheckoutJsBridge(getApplicationContext());

		// Page scripts reach the bridge under this name, for example Android.getUserData(json).
		webView.addJavascriptInterface(jsBridge, "Android");
		webView.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		webView.setWebViewClient(new CheckoutWebClient());
		// Analytics errors are caught and printed, so the checkout page still loads.
		try {
			AnalyticsHelper.trackScreen("Checkout : " + userManager.getEmail(), activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(webView);

		// The form body holds the three stored credentials in a fixed order and is sent as a POST
		// body rather than in the URL.
		String postData = "user_id=" + userId + "&crypt=" + crypt + "&key=" + key;
		Logger.log("com.ralvotor.whitelabel.CheckOutActivity" + " : checkout url " + checkoutUrl);
		webView.postUrl(checkoutUrl, EncodingUtils.getBytes(postData, "base64"));

	}

	class CheckoutWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("com.ralvotor.whitelabel.CheckOutActivity", "WebViewClient : onPageFinished :: url==" + url);
			// Dismissed only while showing, and onPageStarted shows it again, so the dialog
			// follows each page load.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("com.ralvotor.whitelabel.CheckOutActivity", "WebViewClient : onPageStarted :: url==" + url);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			try {
				// For "smsto:5?body=Hi%20there" the split gives "smsto:5" and "Hi%20there", which
				// becomes the decoded sms_body "Hi there".
				String[] arr_url = url.split("\\?body=");
				// Any other scheme, a missing body, a null scheme or any exception falls through
				// to false, and the WebView then loads the URL itself.
				if (scheme.equalsIgnoreCase("smsto") && arr_url.length > 1) {
					Intent smsintent = new Intent(Intent.ACTION_VIEW, Uri.parse(arr_url[0]));
					smsintent.putExtra("sms_body", URLDecoder.decode(arr_url[1]));
					view.getContext().startActivity(smsintent);
					return true;
				}
			} catch (Exception e) {

			}

			return false;
		}
	}

	public class CheckoutJsBridge {
		Context context;

		CheckoutJsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void getUserData(String pmts) {
			Logger.debug("com.ralvotor.whitelabel.CheckOutActivity", "JavaScriptInterface : getUserData -- " + pmts);

			try {
				JSONObject jsonObject = new JSONObject(pmts);
				// A missing or non-boolean "status" throws JSONException, which is caught below,
				// so the screen stays open.
				boolean purchaseStatus = jsonObject.getBoolean("status");
				if (purchaseStatus) {

					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(activity, "Purchased successfully. Item added to your shelf.",
							duration);
					toast.show();
					// The one-second delay lets the success toast appear before
					// FinishCheckoutRunnable closes the activity.
					new Handler().postDelayed(new FinishCheckoutRunnable(this), 1000);
					Logger.debug("com.ralvotor.whitelabel.CheckOutActivity",
							"JavaScriptInterface : cartid= " + jsonObject.getString("cartid"));
				} else {
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(activity, "Unable to Purchase.", duration);
					toast.show();
					activity.finish();
				}

			} catch (JSONException e) {
				Logger.debug("com.ralvotor.whitelabel.CheckOutActivity",
						"JavaScriptInterface : getUserData -- Exception");
				e.printStackTrace();
			}

		}
	}

	class FinishCheckoutRunnable implements Runnable {

		final CheckoutJsBridge bridge;

		FinishCheckoutRunnable(CheckoutJsBridge bridge) {
			this.bridge = bridge;
		}

		@Override
		public void run() {
			finish();
		}
	}
}
