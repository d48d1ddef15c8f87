package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.descriptive.Home_descriptiveActivity;
import com.ralvotor.whitelabel.gallerydrawer.HomeGalleryDrawer;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;

/**
 * Splash screen that launches the configured home screen after a short
 * delay.
 *
 */
public class SplashActivity extends Activity {

	private static String packageName;

	private String tag = "com.ralvotor.whitelabel.SplashActivity";

	private int splashType = 0;

	SplashActivity activity;

	Handler handler;

	private ImageView splashImage;

	/**
	 * Holds this activity so the runnable can launch the next screen when the delay ends.
	 */
	private Runnable delayedLaunch = new SplashDelayedLaunch(this);


	private void adjustSplashMargin() {
		MarginLayoutParams params = (MarginLayoutParams) splashImage.getLayoutParams();
		DisplayMetrics metrics = Helper.getDisplayMetrics(activity);
		int height = metrics.heightPixels;
		// Types 0, 1 and 3 push the splash image down by 16% of screen height, e.g. 307 px on a
		// 1920 px screen; type 2 keeps the layout margin.
		if (splashType == 0 || splashType == 1
				|| splashType == 3) {
			params.setMargins(0, (int) (height * 0.16), 0, 0);
		}

		splashImage.requestLayout();
	}

	/**
	 * Launch the next home activity
	 */
	protected void launchNextScreen() {


		// Any splashType outside 0 to 3 falls back to HomeActivity.
		Class cls=HomeActivity.class; // change the class name here

		// 0: home, 1 and 2: descriptive home, 3: gallery drawer
		if (splashType == 0) {
			cls=HomeActivity.class; // change the class name here
		} else if (splashType == 1
				|| splashType == 2) {
			cls=Home_descriptiveActivity.class; // change the class name here
		} else if (splashType == 3) {
			cls=HomeGalleryDrawer.class; // change the class name here
		}
		Intent intent = new Intent(activity, cls); // change the class name here
		activity.startActivity(intent);
		// Finishing removes the splash from the back stack so Back from home doesn't return here.
		activity.finish();
	}


	/**
	 * Schedule the delayed launch of the next screen
	 */
	public void scheduleLaunch() {
		handler = new Handler();
		// Launch after 2000 ms; onStop removes the callback so leaving the splash early cancels
		// the launch, and onStart posts it again when the splash comes back.
		handler.postDelayed(delayedLaunch, 2000);
	}

	@Override
	public void onBackPressed() {
		Logger.log(tag + " onBackPressed");
		finish();

	}

	/**
	 * Adjust layout after configuration change
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustSplashMargin();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		activity = this;
		Logger.log(tag + " : onCreate starts");

		// Set before any debug logging so later calls honour the build's debuggable flag.
		Logger.enabled = Helper.isDebuggable(this);
		splashType = AppConfig.selectedIndex;

		packageName = this.getPackageName();

		try {
			AnalyticsHelper.trackScreen("/Splash",activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// discover views
		splashImage = (ImageView) findViewById(R.id.splash_text);

		// The margin must be applied after splashImage is found, or getLayoutParams would fail on
		// null.
		adjustSplashMargin();

		Logger.log(tag + " : oncreate ends");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start a timer for launching next screen
		scheduleLaunch();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(tag + " onStop :: Called");
		if (handler != null)
			handler.removeCallbacks(delayedLaunch);
	}
}
