/*
 * Robolectric tests of the shelf screens against the stub store, which is reset before each test.
 * They drive the shelf through login, paging, the sidebar and its groups, then the subscription
 * issues screen and the long-press dialog that checks a subscription before offering to subscribe
 * or unsubscribe. The remaining tests call the shelf loaders and PageRequest directly: the class
 * and fields read for each media type, a title id found only in a nested title object, and the URL
 * each list and page asks for.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvotor.whitelabel.catalog.Document;
import com.ralvotor.whitelabel.catalog.Issue;
import com.ralvotor.whitelabel.catalog.Journal;
import com.ralvotor.whitelabel.catalog.Magazine;
import com.ralvotor.whitelabel.catalog.Newspaper;
import com.ralvotor.whitelabel.catalog.PageRequest;
import com.ralvotor.whitelabel.catalog.ShelfFeedLoader;
import com.ralvotor.whitelabel.catalog.ShelfListLoader;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.viewer.DocumentInfo;
import com.ralvotor.whitelabel.views.AnimationLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 14 to 16: my shelf, a subscription's issues, subscribe; and the shelf loaders' rules. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * The user segment that every shelf URL carries once logged in, compared verbatim against the
	 * built URLs.
	 */
	private static final String U = "3021/c5e8b3d6/k7d2f9a1";

	/**
	 * Unsubscribing and subscribing change the store's state, so each test starts from the same
	 * catalogue and purchases.
	 */
	@Before
	public void freshStore() {
		AppRunner.store().reset();
	}

	@Test
	public void myShelfLogsInPagesPurchasesSwitchesGroupsAndReloads() throws Exception {
		// With no account yet, the shelf starts the login screen for a result.
		MyShelfActivity shelf = (MyShelfActivity) AppRunner.start(new Intent(AppRunner.context(), MyShelfActivity.class));
		ShadowActivity.IntentForResult login = shadowOf(shelf).getNextStartedActivityForResult();
		assertEquals(LoginScreenActivity.class.getName(), login.intent.getComponent().getClassName());
		AppRunner.signIn((LoginScreenActivity) AppRunner.start(login.intent), "digest2024");
		// Robolectric does not route results back on its own, so the login's RESULT_OK is handed
		// to the shelf by hand.
		shadowOf(shelf).receiveResult(login.intent, Activity.RESULT_OK, null);
		AnimationLayout sidebar = (AnimationLayout) shelf.findViewById(R.id.animation_layout);
		assertFalse(sidebar.isOpen());

		// ten a page, newest first; the last row asks for the next page, an empty page ends paging
		GridView grid = (GridView) shelf.findViewById(R.id.gv_shelf_content);
		// The "more" row shown while further pages may come.
		View more = shelf.findViewById(R.id.rl_bottom);
		assertTrue(AppRunner.settle(() -> grid.getCount() == 10));
		// a long press only offers to read; a tap reads
		assertTrue(grid.getChildAt(0).performLongClick());
		grid.getChildAt(0).performClick();
		// A tap starts the reader with a DocumentInfo under "document"; the first row is the
		// newest purchase, 5508.
		DocumentInfo read = (DocumentInfo) shadowOf(shelf).getNextStartedActivity().getSerializableExtra("document");
		assertEquals("5508 Week 8 magazine Exam Digest Weekly",
				read.getVolumeId() + " " + read.getVolumeName() + " " + read.getVolumeType() + " " + read.getPublicationName());
		// Selecting the last row asks for page two, which holds one issue, so the count becomes 11
		// and the "more" row hides.
		scrollToEnd(grid);
		assertTrue(AppRunner.settle(() -> grid.getCount() == 11 && more.getVisibility() == View.GONE));
		// Scrolling to the end again loads nothing more, because the page after it came back
		// empty; the oldest issue is now on screen.
		scrollToEnd(grid);
		assertTrue(AppRunner.screen(shelf).contains("January 2024"));
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(11, grid.getCount());

		// the archive button loads the shelf again from its first page
		shelf.findViewById(R.id.btn_archive).performClick();
		// Back to 10 rather than 11, since the archive button starts from page one again.
		assertTrue(AppRunner.settle(() -> grid.getCount() == 10));

		// the menu key opens the sidebar, which switches to the books, then to the subscriptions
		shelf.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shelf.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		AppRunner.wait(600);
		assertTrue(sidebar.isOpen());
		ExpandableListView menu = (ExpandableListView) shelf.findViewById(R.id.elv_menu);
		// Child 1 of the sidebar list is the books entry.
		menu.getChildAt(1).performClick();
		AppRunner.wait(600);
		assertFalse(sidebar.isOpen());
		assertTrue(AppRunner.settle(() -> grid.getCount() == 1));
		assertTrue(AppRunner.screen(shelf).contains("General Knowledge Year Book 2024"));
		// Subscriptions have no archive, so its button is hidden.
		showSubscriptions(shelf);
		assertEquals(View.GONE, shelf.findViewById(R.id.btn_archive).getVisibility());
		String screen = AppRunner.screen(shelf);
		// The screen dump is the failure message, so a mismatch shows what was drawn.
		assertTrue(screen, screen.contains("My Purchases - Subscriptions\n  Exam Digest\n  Exam Digest History Special"));
		pickMenu(shelf, "Issues");
		assertTrue(AppRunner.settle(() -> grid.getCount() == 10));
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.btn_archive).getVisibility());

		// the recent feed (no group of this build's sidebar names it) is one unpaged list
		shelf.changeShelf("recent", "issues");
		assertTrue(AppRunner.settle(() -> grid.getCount() == 6));
		assertEquals(View.GONE, shelf.findViewById(R.id.btn_archive).getVisibility());
		// The recent list is unpaged, so reaching its end shows no "more" row.
		scrollToEnd(grid);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void shelfClosesWhenLoginEndsWithoutAccount() {
		Activity shelf = AppRunner.start(new Intent(AppRunner.context(), MyShelfActivity.class));
		// A cancelled login closes the shelf instead of leaving it empty.
		shadowOf(shelf).receiveResult(shadowOf(shelf).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void subscriptionIssuesOpenAnIssueAndThePreviousIssues() throws Exception {
		AppRunner.logIn();
		// The extras name title 101, whose subscription has three issues.
		Activity issues = AppRunner.start(new Intent(AppRunner.context(), SubscriptionIssuesActivity.class)
				.putExtra("titleid", 101).putExtra("type", "magazine").putExtra("titlename", "Exam Digest"));
		ListView list = (ListView) issues.findViewById(R.id.lv_subscriptioncontentList);
		View more = issues.findViewById(R.id.rl_bottom);
		// All three issues fit in one page, so the "more" row ends hidden.
		assertTrue(AppRunner.settle(() -> list.getCount() == 3 && more.getVisibility() == View.GONE));
		String screen = AppRunner.screen(issues);
		// The header is the title's name, and the first row is its newest issue.
		assertTrue(screen, screen.contains("Exam Digest\n  March 2024\n"));
		assertTrue(list.getChildAt(0).performLongClick());
		list.getChildAt(0).performClick();
		DocumentInfo read = (DocumentInfo) shadowOf(issues).getNextStartedActivity().getSerializableExtra("document");
		assertEquals("5103 March 2024 magazine", read.getVolumeId() + " " + read.getVolumeName() + " " + read.getVolumeType());

		// The archive opens a screen that starts the issue list and then finishes itself.
		issues.findViewById(R.id.btn_archive).performClick();
		Activity previous = AppRunner.follow(issues);
		assertTrue(AppRunner.settle(previous::isFinishing));
		Intent all = shadowOf(previous).getNextStartedActivity();
		// The list of previous issues travels as a serializable extra and holds two entries.
		assertEquals(2, ((List<?>) all.getSerializableExtra("previousIssueList")).size());
		assertTrue(AppRunner.screen(AppRunner.start(all)).contains("All Issues : Exam Digest"));
	}

	@Test
	public void longPressChecksTheSubscriptionThenSubscribesOrOpens() throws Exception {
		AppRunner.logIn();
		MyShelfActivity shelf = (MyShelfActivity) AppRunner.start(new Intent(AppRunner.context(), MyShelfActivity.class));
		showSubscriptions(shelf);
		View examDigest = ((GridView) shelf.findViewById(R.id.gv_shelf_content)).getChildAt(0);

		// The first check finds a subscription, so it offers to unsubscribe.
		ShadowAlertDialog options = optionsOf(examDigest);
		assertArrayEquals(new CharSequence[] { "Open", "unsubscribe" }, options.getItems());
		options.clickOnItem(1);
		assertTrue(AppRunner.settle(() -> "Successfully Unsubscribed".equals(ShadowToast.getTextOfLatestToast())));

		// Each long press checks again, so after unsubscribing the second entry becomes
		// "subscribe".
		options = optionsOf(examDigest);
		assertArrayEquals(new CharSequence[] { "Open", "subscribe" }, options.getItems());
		options.clickOnItem(1);
		assertTrue(AppRunner.settle(() -> "Successfully subscribed".equals(ShadowToast.getTextOfLatestToast())));

		options = optionsOf(examDigest);
		assertEquals("Open", options.getItems()[0]);
		// "Open" starts the subscription's issues with title 101, its type and its name.
		options.clickOnItem(0);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		assertEquals(SubscriptionIssuesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101, open.getIntExtra("titleid", 0));
		assertEquals("magazine Exam Digest", open.getStringExtra("type") + " " + open.getStringExtra("titlename"));
	}

	@Test
	public void shelfLoadersReadEachMediaType() throws Exception {
		AppRunner.logIn();
		UserDataLoader user = UserDataLoader.getInstance(AppRunner.context());
		// type, title, class, newest issue of the title (owned), its name
		Object[][] types = { { "magazine", 105, Magazine.class, 5508, "Week 8" },
				{ "newspaper", 106, Newspaper.class, 5601, "Exam Times 1 December" },
				{ "comic", 107, Magazine.class, 5701, "The Mauryas" },
				{ "journal", 108, Journal.class, 5801, "Volume 12 Issue 4" },
				{ "book", 103, Issue.class, 5301, "General Knowledge Year Book 2024" } };
		for (Object[] t : types) {
			String type = (String) t[0];
			// Each type is read twice: through the owned shelf and through that title's
			// subscription issues, and both lists must begin with the same newest issue.
			ArrayList owned = new ShelfFeedLoader(AppRunner.context(),
					new PageRequest(user, type, "issues").buildUrl(), type, "issues").getIssues();
			ArrayList listed = new ShelfListLoader(AppRunner.context(),
					new PageRequest(user, type, "subscriptionissues", (Integer) t[1]).buildUrl(), type).getItems();
			for (Object item : new Object[] { owned.get(0), listed.get(0) }) {
				Document issue = (Document) item;
				assertEquals(t[2], issue.getClass());
				assertEquals(t[3], issue.getVolumeId());
				assertEquals(t[4], issue.getVolumeName());
				assertEquals(t[1], issue.getTitleId());
				assertEquals(type, issue.getMediaType());
				// The cover URL is the cover base with the volume id appended, for example 5508.
				assertEquals(AppConfig.coverImageUrl + t[3], issue.getCoverImage());
			}
		}
		// a book is labelled with all its authors and keeps its subtitle
		Issue book = (Issue) new ShelfFeedLoader(AppRunner.context(),
				new PageRequest(user, "book", "issues").buildUrl(), "book", "issues").getIssues().get(0);
		// Authors are joined with a comma and a space, and the subtitle is kept apart.
		assertEquals("Dr.Meera Iyer, Prof.Arun Sethi Edition 2024", book.authors + " " + book.subTitle);

		// the recent feed: each entry read as its own type
		ArrayList recent = new ShelfFeedLoader(AppRunner.context(),
				new PageRequest(user, "recent", "issues").buildUrl(), "recent", "issues").getIssues();
		// Recent entries come in the feed's order, each built as the class of its own type.
		Class<?>[] kinds = { Magazine.class, Issue.class, Magazine.class, Newspaper.class, Magazine.class, Journal.class };
		int[] ids = { 5201, 5301, 5101, 5601, 5701, 5801 };
		assertEquals(kinds.length, recent.size());
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], recent.get(i).getClass());
			assertEquals(ids[i], ((Document) recent.get(i)).getVolumeId());
		}
	}

	@Test
	public void anIssueWithItsTitleIdOnlyInItsTitleObjectIsReadWithTheIssuesAfterIt() {
		// The URL is never fetched, because parseIssues is fed the text directly.
		ShelfFeedLoader shelf = new ShelfFeedLoader(AppRunner.context(), "http://127.0.0.1:1/shelf", "magazine", "issues");
		String entry = "{'magazineid':%d,'volumename':'v','volumedesc':'d','published':'2024-01-05 10:00:00',%s}";
		// The first entry's title id sits only inside its title object; the read still takes it
		// and goes on to the entry after it.
		shelf.parseIssues(("{'status':true,'data':[" + String.format(entry, 5101, "'title':{'titleid':101}") + ","
				+ String.format(entry, 5501, "'titleid':105") + "]}").replace('\'', '"'));
		assertEquals(2, shelf.getIssues().size());
		assertEquals(101, ((Document) shelf.getIssues().get(0)).getTitleId());
	}

	@Test
	public void pageRequestUrlsPerListAndPageAndTheEmptyPageEndsPaging() throws Exception {
		AppRunner.logIn();
		UserDataLoader user = UserDataLoader.getInstance(AppRunner.context());
		String shelf = AppConfig.webBaseUrl + "/read/shelfapi/";
		PageRequest issues = new PageRequest(user, "magazine", "issues");
		// The first page starts at 0 with 10 rows; the final query parameter is sent with every
		// paged list.
		assertEquals(shelf + "issues/magazine/" + U + "?start=0&rows=10&wl=CLIENT_KEY_4", issues.buildUrl());
		ArrayList page = new ArrayList();
		for (int i = 0; i < 10; i++)
			page.add(new Magazine());
		// Once a full page of 10 is appended, the next request starts at 10.
		issues.appendIssues(page);
		assertEquals(shelf + "issues/magazine/" + U + "?start=10&rows=10&wl=CLIENT_KEY_4", issues.buildUrl());
		// An empty page adds nothing, so the list stays at 10, paging stops and the page number
		// reads 2 after both appends.
		assertEquals(10, issues.appendIssues(new ArrayList()).size());
		assertFalse(issues.hasMore);
		assertEquals(2, issues.pageNo);

		// The recent feed has no paging and no query at all; subscriptions carry only the final
		// parameter.
		assertEquals(shelf + "getfeed/" + U, new PageRequest(user, "recent", "issues").buildUrl());
		assertEquals(shelf + "subscriptions/magazine/" + U + "?wl=CLIENT_KEY_4",
				new PageRequest(user, "magazine", "subscriptions").buildUrl());
		// For one title's issues, its id comes between the type and the user segment.
		assertEquals(shelf + "subscriptionissues/book/103/" + U + "?start=0&rows=10&wl=CLIENT_KEY_4",
				new PageRequest(user, "book", "subscriptionissues", 103).buildUrl());
	}

	private static void scrollToEnd(GridView grid) {
		// Selecting the last row triggers the grid's end-of-list load; the short wait lets it
		// start.
		grid.setSelection(grid.getCount() - 1);
		AppRunner.wait(20);
	}

	/** Opens the sidebar with its button unless open and taps the "Magazines" entry of the given name. */
	private static void pickMenu(MyShelfActivity shelf, String entry) {
		if (!((AnimationLayout) shelf.findViewById(R.id.animation_layout)).isOpen())
			shelf.findViewById(R.id.BtnSlide).performClick();
		AppRunner.wait(600);
		ExpandableListView menu = (ExpandableListView) shelf.findViewById(R.id.elv_menu);
		// Clicking a group header toggles it, so the group is clicked only when it is collapsed.
		if (!menu.isGroupExpanded(0))
			menu.performItemClick(menu.getChildAt(0), 0, 0);
		AppRunner.wait(20);
		// Row 0 is the group header, then Issues at 1 and Subscriptions at 2; the click goes to
		// the entry's name view.
		menu.getChildAt(entry.equals("Issues") ? 1 : 2).findViewById(R.id.tv_shelfChildName).performClick();
		AppRunner.wait(600);
	}

	private static void showSubscriptions(MyShelfActivity shelf) {
		pickMenu(shelf, "Subscriptions");
		GridView grid = (GridView) shelf.findViewById(R.id.gv_shelf_content);
		// Both the adapter and the laid-out rows must reach 2, so callers can take getChildAt(0).
		assertTrue(AppRunner.settle(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2));
	}

	/** Long-presses the row and waits for the options the subscription check leads to. */
	private static ShadowAlertDialog optionsOf(View row) {
		// The long press first shows a progress dialog while the subscription is checked; the wait
		// lasts until the newest dialog is the options list instead.
		row.performLongClick();
		assertTrue(AppRunner.settle(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog);
	}
}
