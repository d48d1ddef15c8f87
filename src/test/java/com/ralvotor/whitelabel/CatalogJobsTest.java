/*
 * Opens the catalogue screens under Robolectric against the store server: the gallery home with
 * its tag drawer, the tag tabs, the descriptive home, the all-issues grid and volume details. It
 * checks the texts they show and the activities they start. Lists load in the background, so tests
 * wait with AppRunner.settle before reading them. The store is started but not reset here, and
 * each test begins and ends with no user held.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.data.TagRepository;
import com.ralvotor.whitelabel.descriptive.Home_descriptiveActivity;
import com.ralvotor.whitelabel.download.FileCache;
import com.ralvotor.whitelabel.gallerydrawer.HomeGalleryDrawer;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 2 to 7: the catalogue screens, run from their screens against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

	@Before
	public void signedOut() {
		// Starts the server if needed. Unlike the cart tests, this class does not reset it.
		AppRunner.store();
		UserDataLoader.clearInstance();
	}

	@After
	public void forgetSession() {
		UserDataLoader.clearInstance();
	}

	private static Activity open(Class<? extends Activity> screen) {
		return AppRunner.start(new Intent(AppRunner.context(), screen));
	}

	private static boolean shows(Activity activity, String text) {
		return AppRunner.screen(activity).contains("  " + text + "\n");
	}

	@Test
	public void galleryHomeShowsSectionsAndATagDrawerAndACoverOpensItsIssue() {
		Activity home = open(HomeGalleryDrawer.class);
		ListView drawer = home.findViewById(R.id.left_drawer);
		assertTrue(AppRunner.settle(() -> shows(home, "Books") && drawer.getAdapter() != null));
		assertTrue(shows(home, "Latest Magazines") && shows(home, "Exam Digest Sampler")
				&& shows(home, "General Knowledge Year Book"));
		String rows = "";
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			rows += ((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.text1)).getText() + ";";
		assertEquals("Home;Current Affairs;General Studies;Year Books;", rows);

		// findViewById returns the first matching view in the tree, so this taps the first cover
		// shown.
		home.findViewById(R.id.iv_productImage).performClick();
		Activity issue = AppRunner.follow(home);
		assertTrue(issue instanceof ProductDescriptionActivity);
		assertEquals("Exam Digest", ((TitleInfo) issue.getIntent().getSerializableExtra("titleObj")).getName());
		assertTrue(shows(issue, "About Exam Digest"));
	}

	@Test
	public void aDrawerRowOpensTheTagTabsAtThatTagWithAGridPerTagAndTheMenu() throws Exception {
		Activity home = open(HomeGalleryDrawer.class);
		ListView drawer = home.findViewById(R.id.left_drawer);
		assertTrue(AppRunner.settle(() -> drawer.getAdapter() != null));
		// Row 2 is General Studies. The tabs open at pager item 1 because the Home row has no tab,
		// so the tab index is the row minus one.
		shadowOf(drawer).performItemClick(2);
		Activity tabs = AppRunner.follow(home);
		assertTrue(tabs instanceof HomeActivity);
		ViewPager pager = tabs.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shows(tabs, "Current Affairs") && shows(tabs, "General Studies") && shows(tabs, "Year Books"));
		// Waits until the current page's fragment has a view and its grid holds both titles of the
		// tag.
		assertTrue(AppRunner.settle(() -> currentGrid(pager) != null && currentGrid(pager).getCount() == 2));
		shadowOf(currentGrid(pager)).performItemClick(1);
		Intent issue = shadowOf(tabs).getNextStartedActivity();
		assertEquals("General Knowledge Year Book", ((TitleInfo) issue.getSerializableExtra("titleObj")).getName());

		shadowOf(tabs).clickMenuItem(R.id.item_setting);
		assertEquals(AboutScreenActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		shadowOf(tabs).clickMenuItem(R.id.item_cart);
		// Signed out, the cart item shows a toast and starts the login screen instead of the cart.
		assertEquals("Please Login to continue.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginScreenActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		AppRunner.logIn();
		shadowOf(tabs).clickMenuItem(R.id.item_shelf);
		assertEquals(MyShelfActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTagTabsShowTheTagsLoadedOnFirstLaunch() {
		// Clearing the static tag list makes HomeActivity find no tags held, as on first launch,
		// so it must load them itself.
		TagRepository.tags = null;
		Activity tabs = open(HomeActivity.class);
		assertTrue(AppRunner.settle(() -> shows(tabs, "Current Affairs") && shows(tabs, "Year Books")));
		assertFalse(shows(tabs, "No content available"));
	}

	/** The grid of the page the pager shows. */
	private static GridView currentGrid(ViewPager pager) {
		// Asks the adapter for the fragment at the current position and takes the first child of
		// its view as the grid.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return (GridView) ((ViewGroup) page.getView()).getChildAt(0);
	}

	@Test
	public void descriptiveHomeShowsTheTitleAndItsPreviousIssuesRow() {
		Activity home = open(Home_descriptiveActivity.class);
		TableLayout previous = home.findViewById(R.id.tbl_previousVolContent);
		// The table gets its row only after previous issues load, so a row count of one marks the
		// load as done.
		assertTrue(AppRunner.settle(() -> previous.getChildCount() == 1));
		assertTrue(shows(home, "Issue: March 2024") && shows(home, "Price : 65") && shows(home, "About Exam Digest"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_buysubscribe).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_preview).getVisibility());
		ViewGroup row = (ViewGroup) previous.getChildAt(0);
		assertEquals(2, row.getChildCount());
		// The first cell of the row opens the February 2024 volume.
		row.getChildAt(0).performClick();
		Intent volume = shadowOf(home).getNextStartedActivity();
		assertEquals("February 2024", ((TitleInfo) volume.getSerializableExtra("productObj")).getVolumeName());

		home.findViewById(R.id.btn_loadmore).performClick();
		Activity all = AppRunner.follow(home);
		assertTrue(all instanceof VolumeListActivity);
		assertEquals(2, ((GridView) all.findViewById(R.id.gridview)).getCount());
	}

	@Test
	public void allIssuesAsksForPage2OfTheListedTitleAtTheEndOfTheGridAndATapOpensTheVolume() {
		Context context = AppRunner.context();
		String weekly = AppConfig.webBaseUrl + "/tagapiv1/detail/previousissues/title_id/105";
		// The first page of title 105 is loaded here and passed to the screen as an extra.
		ArrayList firstPage = new TitleListLoader(context, weekly).getTitles();
		Activity all = AppRunner.start(new Intent(context, VolumeListActivity.class).putExtra("previousIssueList", firstPage));
		assertTrue(shows(all, "All Issues : Exam Digest Weekly") && shows(all, "May 13, 2024"));
		GridView grid = all.findViewById(R.id.gridview);
		// Selecting the last cell makes the grid ask for the next page, 20 records at a time. The
		// cached file for page 2 shows that the request was made.
		grid.setSelection(grid.getCount() - 1);
		assertTrue(AppRunner.settle(() -> FileCache.getCachedFile(context, weekly + "/page/2/record/20") != null));
		// page 2 is empty: the grid keeps its seven issues and asks for no third page
		assertTrue(shows(all, "Apr 01, 2024"));
		assertEquals(7, grid.getCount());
		assertNull(FileCache.getCachedFile(context, weekly + "/page/3/record/20"));

		all.findViewById(R.id.btn_share).performClick();
		// The share goes through a chooser, and the actual send intent is carried in its
		// EXTRA_INTENT.
		Intent share = shadowOf(all).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.readUrl + "5507 "));

		shadowOf(grid).performItemClick(1);
		Activity volume = AppRunner.follow(all);
		assertTrue(volume instanceof VolumeDescriptionActivity);
		assertTrue(shows(volume, "Week 6") && shows(volume, "Category: Not Available"));
	}

	@Test
	public void volumeDetailsShowBuyAndPreviewOrOnlyReadWhenOwnedOrFree() throws Exception {
		AppRunner.logIn();
		Context context = AppRunner.context();
		ArrayList issues = new TitleListLoader(context, AppConfig.previousIssuesUrl).getTitles();
		// Issue 0 of the previous issues list is not owned, so it shows buy and preview.
		Activity buyable = details((TitleInfo) issues.get(0));
		assertTrue(shows(buyable, "February 2024") && shows(buyable, "Price :Rs. 60.0") && shows(buyable, "Language: English")
				&& shows(buyable, "Category: Magazine") && shows(buyable, "Published: Feb 05, 2024"));
		assertTrue(AppRunner.settle(() -> buttons(buyable).equals("buy preview ")));
		Activity owned = details((TitleInfo) issues.get(1));
		// Issue 1 is owned by the signed-in account, so only read is shown.
		assertTrue(AppRunner.settle(() -> buttons(owned).equals("read ")));
		TitleInfo sampler = (TitleInfo) new TitleListLoader(context,
				AppConfig.webBaseUrl + "/tagapiv1/detail/titledetail/title_id/104").getTitles().get(0);
		// The sampler shows only read, and is checked without waiting.
		assertEquals("read ", buttons(details(sampler)));
	}

	/** Opens a volume's details as the descriptive home's previous-issues row does. */
	private static Activity details(TitleInfo volume) {
		return AppRunner.start(new Intent(AppRunner.context(), VolumeDescriptionActivity.class).putExtra("productObj", volume)
				.putExtra("category", "Magazine").putExtra("language", volume.getLanguage())
				.putExtra("type", volume.getType()).putExtra("title", volume.getName()));
	}

	/**
	 * Lists visible buttons in a fixed order (buy, preview, read), each followed by a space, so
	 * "read " means only the pdf button is shown.
	 */
	private static String buttons(Activity details) {
		String shown = "";
		int[] ids = { R.id.btn_buysubscribe, R.id.btn_preview, R.id.btn_pdf };
		String[] names = { "buy ", "preview ", "read " };
		for (int i = 0; i < ids.length; i++)
			if (details.findViewById(ids[i]).getVisibility() == View.VISIBLE)
				shown += names[i];
		return shown;
	}
}
