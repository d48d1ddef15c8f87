package com.ralvotor.whitelabel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric as Android does, with the store stand-in serving
 * it, and prints the screen it reaches after the splash. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity splash = AppRunner.launchApp();
		AppRunner.wait(2000);
		Activity home = AppRunner.follow(splash);
		AppRunner.settle(() -> false);
		System.out.println(AppRunner.screen(home));
	}
}
