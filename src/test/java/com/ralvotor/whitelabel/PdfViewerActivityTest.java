package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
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

@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

	@Test
	public void readsAnOwnedIssueWholeAndAnotherAsAPreview() throws Exception {
		StoreServer store = AppRunner.store();
		store.reset();
		Context context = AppRunner.context();
		assertTrue(AppRunner.logIn().isFinishing());
		PdfViewerActivity viewer = open(details("5101"), R.id.btn_pdf);
		assertTrue(until(() -> text(viewer, R.id.header_bar_value).equals("All pages available for offline reading.")));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.ViewPages);
		assertEquals(6, pager.getAdapter().getCount());
		for (int n = 1; n <= 6; n++)
			assertNotNull(EncryptedBitmaps.getPageThumbnail(context, n - 1));
		assertTrue(allRendered(context, "5101", 6));
		assertTrue(until(() -> zoomTile(pager, 1) != null));

		// The seek bar shows the thumbnail of the page it is dragged to, and moves there on release.
		SeekBar bar = (SeekBar) viewer.findViewById(R.id.navigation_bar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(3);
		assertTrue(((ImageView) viewer.findViewById(R.id.iv_navigation_bar_thumb)).getDrawable() instanceof BitmapDrawable);
		assertEquals("[ 4/6 ]", text(viewer, R.id.navigation_bar_thumb_value));
		drag.onStopTrackingTouch(bar);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(until(() -> zoomTile(pager, 4) != null));

		viewer.findViewById(R.id.btn_share).performClick();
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
			AppRunner.store();
		}
	}

	/** Back, and Android then destroys the finished viewer. */
	private static void back(PdfViewerActivity viewer) {
		viewer.onBackPressed();
		AppRunner.settle(() -> true);
		assertTrue(viewer.isFinishing());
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

	/** The sharp tile over the shown page, once the page has settled. */
	private static Object zoomTile(ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (((PageView) pager.getChildAt(i)).pageNum == page) {
				BasePageView view = find((ViewGroup) pager.getChildAt(i));
				return view == null ? null : ((ImageView) view.getChildAt(1)).getDrawable();
			}
		return null;
	}

	private static BasePageView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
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
			AppRunner.wait(250);
			return done.getAsBoolean();
		});
	}
}
