package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralvotor.whitelabel.gallerydrawer.HomeGalleryDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashOpensTheGalleryHomeAfterTwoSecondsAndFinishes() {
		Activity splash = AppRunner.launchApp();
		assertTrue(splash instanceof SplashActivity);
		AppRunner.wait(1900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		AppRunner.wait(100);
		assertEquals(HomeGalleryDrawer.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftBeforeTheDelayOpensTheHomeWhenItComesBack() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		AppRunner.wait(1000);
		splash.pause().stop();
		AppRunner.wait(3000);
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());
		splash.restart().resume();
		AppRunner.wait(2000);
		assertEquals(HomeGalleryDrawer.class.getName(),
				shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
