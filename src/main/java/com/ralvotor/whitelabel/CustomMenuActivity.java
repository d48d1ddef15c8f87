/*
 * Shows a small menu window with two buttons. One opens the configured website in a browser and
 * the other opens an app's store listing, and each logs an analytics event first. onCreate sizes
 * the window to the full screen width and 56% of its height, and adds the app version to the text.
 * Back and the Menu key both close it with an exit animation, and a configuration change restarts
 * it with the same intent.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

public class CustomMenuActivity extends Activity {

	private Button browserButton, appButton;
	private TextView contentText;
	private CustomMenuActivity activity;
	private String versionName;

	private void bindViews() {
		browserButton = (Button) findViewById(R.id.btn_browser);
		appButton = (Button) findViewById(R.id.btn_app);
		contentText = (TextView) findViewById(R.id.tvcontent);
	}

	private void playEnterAnimation() {
		// overridePendingTransition affects the transition that has just started, so onCreate
		// calls this right after setContentView.
		overridePendingTransition(R.anim.anim_in, 0);
	}

	private void playExitAnimation() {
		overridePendingTransition(0, R.anim.anim_out);
	}

	@Override
	public void onBackPressed() {
		// finish comes before playExitAnimation so the custom exit animation replaces the default
		// close transition.
		finish();
		playExitAnimation();
	}

	/**
	 * Compares the clicked view with the bound buttons, so bindViews must already have run. Clicks
	 * on any other view do nothing.
	 */
	public void onClick(View v) {
		if (v == browserButton) {
			try {
				AnalyticsHelper.trackEvent("Weblink", "clicked", "CustomMenuScreen", 0L, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Uri uri = Uri.parse(AppConfig.webBaseUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		if (v == appButton) {
			try {
				AnalyticsHelper.trackEvent("Applink", "clicked", "CustomMenuScreen", 0L, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralvotor.app")));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log("CustomMenuActivity : onConfigurationChanged");
		Intent intent = getIntent();
		// Restarting with the same intent runs onCreate again, so the window size is recomputed
		// from the new display metrics.
		finish();
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("CustomMenuActivity : onCreate : start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_menu);
		activity = this;

		playEnterAnimation();
		try {
			AnalyticsHelper.trackScreen("/CustomMenu", activity);
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int windowWidth=0, windowHeight=0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Fills displayMetrics with the default display's full pixel size, which sizes the window
		// below.
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		windowWidth = displayMetrics.widthPixels;
		windowHeight = displayMetrics.heightPixels;

		WindowManager.LayoutParams params = getWindow().getAttributes(); 
		params.x = 0; 
		params.width = windowWidth; 
		// The height is truncated to an int. For example, a height of 1920 pixels gives 1075, from
		// 1075.2.
		params.height = (int)( windowHeight * 0.56); 
		params.y = 700; 

		CustomMenuActivity.this.getWindow().setAttributes(params); 
		
		bindViews();

		// contentText exists only after bindViews. For example, text "About" and version "2.1"
		// become "About-2.1".
		contentText.setText(contentText.getText() + "-" + versionName);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the Menu key closes the window, and returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			playExitAnimation();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
