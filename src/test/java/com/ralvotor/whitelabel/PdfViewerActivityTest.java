package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.viewer.BasePageView;
import com.ralvotor.whitelabel.viewer.EncryptedBitmaps;
import com.ralvotor.whitelabel.viewer.FileCache;
import com.ralvotor.whitelabel.viewer.PageView;
import com.ralvotor.whitelabel.viewer.ReaderView;
import com.ralvotor.storestub.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Reading an issue end to end: full and preview opening, gestures, seeking, sharing, closing and
 * offline reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

	@Test
	public void readsAnOwnedIssueWholeAndAnotherAsAPreview() throws Exception {
		StoreServer store = AppRunner.store();
		store.reset();
		Context context = AppRunner.context();
		// The login screen has finished, so the session exists before the details screen opens.
		assertTrue(AppRunner.logIn().isFinishing());
		PdfViewerActivity viewer = open(details("5101"), R.id.btn_pdf);
		assertTrue(until(() -> text(viewer, R.id.header_bar_value).equals("All pages available for offline reading.")));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.ViewPages);
		assertEquals(6, pager.getAdapter().getCount());
		for (int n = 1; n <= 6; n++)
			assertNotNull(EncryptedBitmaps.getPageThumbnail(context, n - 1));
		assertTrue(allRendered(context, "5101", 6));
		// Pages in the pager count from 1 while pager items count from 0. Item 3 therefore holds
		// page 4, as checked after the seek below.
		assertTrue(until(() -> zoomTile(pager, 1) != null));

		// A tap on the page toggles the bars, and a pinch zooms the page and draws its tile anew.
		View bars = viewer.findViewById(R.id.navigation_layout);
		int shown = bars.getVisibility();
		touch(pager, 0, MotionEvent.ACTION_DOWN, 160, 100);
		touch(pager, 50, MotionEvent.ACTION_UP, 160, 100);
		AppRunner.wait(500);
		// The bars toggle whichever way they started, so the check compares with their state
		// before the tap.
		assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, bars.getVisibility());
		touch(pager, 0, MotionEvent.ACTION_DOWN, 70, 200);
		// Pointer index 1 in the action bits makes this the second finger's down. The fingers
		// start 180 px apart, spread 15 px each per move, and end 300 px apart at x 10 and 310, so
		// the scale must exceed 1.
		touch(pager, 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 70, 200, 250, 200);
		for (int step = 1; step <= 4; step++)
			touch(pager, 10 + 10 * step, MotionEvent.ACTION_MOVE, 70 - 15 * step, 200, 250 + 15 * step, 200);
		touch(pager, 60, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 200, 310, 200);
		touch(pager, 70, MotionEvent.ACTION_UP, 10, 200);
		assertTrue(((ReaderView) page(pager, 1).getParent()).getScale() > 1.0f);
		assertTrue(until(() -> zoomTile(pager, 1) != null));

		// The seek bar shows the thumbnail of the page it is dragged to, and moves there on release.
		SeekBar bar = (SeekBar) viewer.findViewById(R.id.navigation_bar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// Progress 3 is the fourth page, shown as "[ 4/6 ]".
		bar.setProgress(3);
		assertTrue(((ImageView) viewer.findViewById(R.id.iv_navigation_bar_thumb)).getDrawable() instanceof BitmapDrawable);
		assertEquals("[ 4/6 ]", text(viewer, R.id.navigation_bar_thumb_value));
		drag.onStopTrackingTouch(bar);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(until(() -> zoomTile(pager, 4) != null));

		// A swipe across the upper part of the page turns it, once the seek bar's scroll is drawn to its end.
		View screen = viewer.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		screen.draw(frame);
		screen.draw(frame);
		for (int step = 0; step <= 5; step++)
			touch(pager, 10 * step, step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 300 - 55 * step, 60);
		assertEquals(4, pager.getCurrentItem());

		viewer.findViewById(R.id.btn_share).performClick();
		// Sharing goes through a chooser; the share intent itself is carried in EXTRA_INTENT.
		Intent shared = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.readUrl + "5101"));

		// Back cancels the downloads and stops the rendering queue: no one listens for cancel any more.
		back(viewer);
		assertTrue(shadowOf(viewer.getApplication()).getReceiversForIntent(new Intent(ViewerEvents.cancelContentScript)).isEmpty());

		// An issue not bought opens as a preview of its first pages.
		PdfViewerActivity preview = open(details("5102"), R.id.btn_preview);
		assertTrue(until(() -> allRendered(context, "5102", 2)));
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.ViewPages)).getAdapter().getCount());
		back(preview);

		// With the network gone, a page the system trimmed from the cache cannot come back.
		for (String file : new String[] { FileCache.pagePath(context, "5102", 2), FileCache.portraitPath("5102", 2), FileCache.landscapePath("5102", 2) })
			new File(file.startsWith("/") ? file : FileCache.getCacheDirPath(context) + file).delete();
		store.stop();
		try {
			PdfViewerActivity offline = start(preview.getIntent());
			assertTrue(until(() -> "Sorry, no internet connectivity.".equals(ShadowToast.getTextOfLatestToast())));
			back(offline);
		} finally {
			// The store is restarted even when the check fails, so later tests still have it.
			AppRunner.store();
		}
	}

	/** Back, and Android then destroys the finished viewer. */
	private static void back(PdfViewerActivity viewer) {
		viewer.onBackPressed();
		AppRunner.settle(() -> true);
		assertTrue(viewer.isFinishing());
		// This runs pause, stop and destroy, as Android would for a finished activity. It works
		// only for viewers made by start().
		viewers.remove(viewer).pause().stop().destroy();
	}

	/** The details screen of one issue of Exam Digest, as the list of its issues opens it. */
	private static Intent details(String volumeId) {
		for (Object item : new TitleListLoader(AppRunner.context(), AppConfig.webBaseUrl + "/tagapiv1/detail/previousissues/title_id/101").getTitles()) {
			TitleInfo volume = (TitleInfo) item;
			if (volume.getVolumeId().equals(volumeId))
				return new Intent(AppRunner.context(), VolumeDescriptionActivity.class).putExtra("productObj", volume)
						.putExtra("category", AppConfig.notAvailableText).putExtra("language", "")
						.putExtra("type", AppConfig.NEWSPAPER_TYPE).putExtra("title", volume.getName());
		}
		throw new AssertionError("no issue " + volumeId);
	}

	/** Taps the details screen's button and starts the viewer it asks for. */
	private static PdfViewerActivity open(Intent details, int button) {
		Activity screen = AppRunner.start(details);
		View read = screen.findViewById(button);
		// The button shows only once the details screen has its state, and a click before that
		// would start nothing.
		assertTrue(AppRunner.settle(() -> read.getVisibility() == View.VISIBLE));
		read.performClick();
		return start(shadowOf(screen).getNextStartedActivity());
	}

	/** The viewers started, kept so that back can end them as Android does. */
	private static final Map<Activity, ActivityController<PdfViewerActivity>> viewers = new HashMap<>();

	private static PdfViewerActivity start(Intent intent) {
		ActivityController<PdfViewerActivity> viewer = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
		viewers.put(viewer.get(), viewer);
		return viewer.get();
	}

	private static boolean allRendered(Context context, String volumeId, int pages) {
		for (int n = 1; n <= pages; n++)
			if (!new File(FileCache.pagePath(context, volumeId, n)).exists() || !EncryptedBitmaps.isImageCached(context, n))
				return false;
		return true;
	}

	/** The rendered view of page n, once the pager holds it. */
	private static BasePageView page(ViewPager pager, int n) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (((PageView) pager.getChildAt(i)).pageNum == n)
				return find((ViewGroup) pager.getChildAt(i));
		return null;
	}

	/** The sharp tile over the shown page, once the page has settled. */
	private static Object zoomTile(ViewPager pager, int n) {
		BasePageView view = page(pager, n);
		// Child 1 of the page view holds the tile. Its drawable stays null until the tile is
		// drawn.
		return view == null ? null : ((ImageView) view.getChildAt(1)).getDrawable();
	}

	/** Hands the pager a touch event of fingers at the given x, y pairs, some ms into the gesture. */
	private static void touch(View pager, int ms, int action, float... xy) {
		// All events of one gesture share the time of its down. An event's own time is that plus
		// ms.
		if (action == MotionEvent.ACTION_DOWN)
			gestureStart = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The finger count comes from the x, y pairs. The fixed arguments are no meta or button
		// state, precision 1, device 0, no edge flags, a touchscreen source and no flags.
		pager.dispatchTouchEvent(MotionEvent.obtain(gestureStart, gestureStart + ms, action, fingers.length, fingers, at,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/**
	 * Only an ACTION_DOWN sets this. A touch sent without a down uses the previous gesture's
	 * start.
	 */
	private static long gestureStart;

	private static BasePageView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Depth first: the first BasePageView found anywhere under the group is returned.
			BasePageView found = child instanceof BasePageView ? (BasePageView) child
					: child instanceof ViewGroup ? find((ViewGroup) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lets the clock run while background work finishes, until the condition holds. */
	private static boolean until(BooleanSupplier done) {
		return AppRunner.settle(() -> {
			// Each try moves the clock on by 250 ms.
			AppRunner.wait(250);
			return done.getAsBoolean();
		});
	}
}
