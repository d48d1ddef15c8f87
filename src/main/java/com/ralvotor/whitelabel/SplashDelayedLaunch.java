package com.ralvotor.whitelabel;

/**
 * Runs when the splash delay ends and opens the next screen.
 */
class SplashDelayedLaunch implements Runnable {

	final SplashActivity activity;

	SplashDelayedLaunch(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The activity decides which screen comes next; this only triggers it.
		activity.launchNextScreen();
	}
}
