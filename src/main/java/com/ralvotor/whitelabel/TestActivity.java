/*
 * Test screen with one button that opens the splash screen and an action bar menu that opens the
 * cart, the shelf or the about screen. onCreate stores the activity in the static instance field,
 * which showToast uses as its context, so showToast relies on onCreate having run.
 */
package com.ralvotor.whitelabel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

public class TestActivity extends Activity {

	private static String logTag = "com.ralvotor.whitelabel.TestActivity";
	private static TestActivity instance;
	private Button splashButton;
	private ActionBar actionBar;
	private Toast toast;

	public void showToast(String toastString) {

		if (toast == null) {
			toast = Toast.makeText(instance, toastString, Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(toastString);
		}
		if (!toast.getView().isShown()) {
			toast.show();
		}

	}

	/**
	 * Compares the clicked view with splashButton, so any other view passed in does nothing.
	 */
	public void onClick(View v) {
		if (v == splashButton) {
			Intent intent = new Intent(TestActivity.this, SplashActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.temp);
		splashButton = (Button) findViewById(R.id.btn_splash);

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.highlight_color_img));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.header_logo);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled menu items return true; any other id falls through to the superclass result.
		boolean callback = true;
		switch (item.getItemId()) {

		case R.id.item_cart:

			Intent cartintent = new Intent(TestActivity.this, CartActivity.class);
			startActivity(cartintent);
			break;

		// A null session from UserDataLoader is treated as logged out: a toast asks for login, and
		// the login screen opens instead of the shelf.
		case R.id.item_shelf:
			UserDataLoader session = UserDataLoader.getInstance(getApplicationContext());
			if (session != null) {
				Intent intent = new Intent(TestActivity.this, MyShelfActivity.class);
				startActivity(intent);
			}

			else {
				showToast("Please Login to continue.");
				Intent intent = new Intent(TestActivity.this, LoginScreenActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.item_setting:
			Intent aboutIntent = new Intent(TestActivity.this, AboutScreenActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			callback = super.onOptionsItemSelected(item);
			break;
		}
		return callback;
	}

}
