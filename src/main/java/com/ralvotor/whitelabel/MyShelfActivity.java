/*
 * Shows the signed-in user's purchased shelf as a grid of issues or subscriptions, with a sliding
 * sidebar menu for picking a content type and section. onCreate reads the tags, sections and type
 * from AppConfig, builds the views and adapters in initViews, then calls loadUserShelf, which
 * sends the user to the login screen when no stored user data exists. Once a user is known, a
 * PageRequest holds the paging state and startFetch runs ShelfLoadTask, which loads a page in the
 * background and appends it through the PageRequest on the UI thread. changeShelf and reloadShelf
 * reset that request and the lists, then fetch again; the task reads the activity's contentType,
 * listType, issues and shelfRequest fields directly.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.PageRequest;
import com.ralvotor.whitelabel.catalog.ShelfFeedLoader;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.shelf.ShelfIssuesAdapter;
import com.ralvotor.whitelabel.shelf.ShelfMenuAdapter;
import com.ralvotor.whitelabel.shelf.ShelfSubscriptionsAdapter;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.views.AnimationLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MyShelfActivity extends Activity implements View.OnClickListener,
		AnimationLayout.StateListener, Serializable {

	private AnimationLayout rootLayout;
	protected AnimationLayout sidebarLayout;
	private ExpandableListView menuList;
	private GridView shelfGrid;
	private LinearLayout noDataView;
	private ProgressBar progressBar;
	private RelativeLayout slideButton;
	private RelativeLayout bottomBar;
	private ImageView archiveButton;
	private TextView typeTextView;
	private ShelfIssuesAdapter issueAdapter;
	private ShelfSubscriptionsAdapter subscriptionAdapter;
	private ShelfMenuAdapter menuAdapter;
	private UserDataLoader userSession;
	/**
	 * Maps each menu tag to the section names listed under it: "recent" and "book" get the empty
	 * noTypes array, every other tag gets the sections array.
	 */
	private HashMap sectionMap;
	/**
	 * Holds all issue pages loaded so far and is replaced in onPostExecute; whether it is empty
	 * decides what startFetch and onPreExecute do.
	 */
	private ArrayList issues = new ArrayList();
	private ArrayList subscriptions = new ArrayList();
	private ShelfFeedLoader shelfFetcher;
	private ShelfLoadTask loadTask;
	/**
	 * Stays null until loadUserShelf finds user data, so changeShelf and startFetch must not run
	 * before that.
	 */
	private PageRequest shelfRequest;
	/**
	 * These defaults are overwritten from AppConfig in onCreate before initViews reads them.
	 */
	private String[] tags = new String[] { "comic" };
	private String[] sections = new String[] { "issues" };
	private String[] noTypes = {};
	private String contentType = "comic";
	private String userData;
	private String listType = "issues";
	private  static boolean loaded = false;

	private String requestUrl;
	private Context context;
	private String logTag = "com.ralvotor.whitelabel.MyShelfActivity";

	MyShelfActivity activity;

	/**
	 * A single Toast is kept so repeated messages update one toast instead of queuing several.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		LayoutInflater inflater = LayoutInflater.from(this);
		rootLayout = (AnimationLayout) inflater.inflate(R.layout.myshelf, null);
		setContentView(rootLayout);

		sidebarLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		sidebarLayout.setListener(this);

		// Must come before initViews, which builds the sidebar menu and adapters from tags,
		// sections and contentType.
		tags = AppConfig.currentTags;
		sections = AppConfig.currentSubscriptions;
		contentType = AppConfig.currentType;

		initViews();

		loadUserShelf();
	}

	
	public void loadUserShelf() {

		SharedPreferences loginInfo = getSharedPreferences("login_info", MODE_PRIVATE);
		// The "not found" default doubles as the marker for a missing login, and is checked again
		// in onActivityResult.
		userData = loginInfo.getString("prefsUserdata", "not found");

		if (userData.equals("not found")) {
			Logger.info("Ralvotor", "user data not found");
			Intent showLogin = new Intent(this, LoginScreenActivity.class);
			// Request code 1 is the one onActivityResult treats as the login result.
			startActivityForResult(showLogin, 1);
		} else {
			
			userSession = UserDataLoader.getInstance(getApplicationContext());
			try {
				// A failure in analytics is caught and printed, so it never stops the shelf from
				// loading.
				AnalyticsHelper.trackScreen("Shelf", activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			shelfRequest = new PageRequest(userSession, contentType, listType);
			// false asks for a first page, which startFetch only fetches while issues is still
			// empty.
			startFetch(false);

		}
	}

	public void showToast(String message) {

		// The toast is created once; later calls only change its text and show it again if it is
		// not already visible.
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(message);
		}

		if (!toast.getView().isShown()) {
			toast.show();
		}

	}

	@SuppressWarnings("unchecked")
	public void changeShelf(String contentType, String listType) {

		if (sidebarLayout.isOpen()) {
			sidebarLayout.closeSidebar();
		}

		// When offline nothing is reset, so the current shelf and its lists stay on screen.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showToast("Sorry, no internet connectivity.");
		} else {

			// Paging is reset before the feed key and section change, so the next URL starts from
			// the first page of the new shelf.
			shelfRequest.reset();
			this.contentType = contentType;
			this.listType = listType;

			// startFetch's guard looks only at issues, so clearing it is what lets the fresh load
			// below go through.
			issues.clear();

			shelfRequest.feedKey = contentType;
			shelfRequest.section = listType;
			issueAdapter.items.clear();
			issueAdapter.shelfType = contentType;

			typeTextView.setText(buildTitle(this.contentType, this.listType));

			String title = "";

			// The analytics screen name follows the shelf, for example contentType "comic" with
			// listType "issues" gives "Shelf : comic : IssueList".
			if (this.contentType.equals("recent")) {

				title = "Shelf";
			} else {

				if (listType.equals("subscriptions")) {

					title = "Shelf : " + this.contentType + " : SubscriptionList";
				} else if (listType.equals("issues")) {

					title = "Shelf : " + this.contentType + " : IssueList";
				}

			}

			try {
				AnalyticsHelper.trackScreen(title, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The archive button is visible only for issue lists of types other than "recent".
			if (this.contentType.equals("recent")) {
				this.archiveButton.setVisibility(View.GONE);
			} else if (this.listType.equals("subscriptions")) {
				this.archiveButton.setVisibility(View.GONE);
			} else {
				this.archiveButton.setVisibility(View.VISIBLE);
			}

			startFetch(false);
			refresh();
		}
	}

	/**
	 * Example: with 20 issues loaded and hasMore true, startFetch(true) fetches the next page,
	 * while startFetch(false) does nothing until issues is cleared.
	 */
	public void startFetch(boolean loadMore) {

		// a fresh load needs an empty list; loading more needs items and a further page
		if ((!loadMore && this.issues.size() == 0)
				|| (loadMore && this.issues.size() > 0 && shelfRequest.hasMore)) {
			// Nothing is fetched unless the request's requestType is "newRequestCall".
			if (shelfRequest.requestType.equals("newRequestCall")) {
				requestUrl = shelfRequest.buildUrl();

				// A running task is cancelled so only the newest request's page is handled;
				// AsyncTask skips onPostExecute for a cancelled task.
				if (this.loadTask != null
						&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
					this.loadTask.cancel(true);
				}
				loadTask = new ShelfLoadTask();

				loadTask.execute(this.requestUrl);

			}

		}

	}
	
	/**
	 * Runs the network load off the UI thread, reading and updating the activity's fields rather
	 * than holding its own copies.
	 */
	private  class ShelfLoadTask extends
			AsyncTask<String, Void, ArrayList> {

		@Override
		protected ArrayList doInBackground(String... urls) {

			if (!isCancelled()) {

				String mainUrl = urls[0];

				Logger.info(logTag, "doInBackground url : " + mainUrl);

				// The loader is built from the current contentType and listType; a shelf switch
				// made while this runs cancels this task.
				shelfFetcher = new ShelfFeedLoader(getApplicationContext(),
						urls[0], contentType, listType);

				// The current listType picks the loader call, so subscriptions and any other
				// section go through getTitles.
				if (listType.equals("issues")) {

					// Only the page is returned; onPostExecute adds it to the lists on the UI thread.
					return shelfFetcher.getIssues();
				} else {

					return shelfFetcher.getTitles();
				}
			} else {
				return null;
			}

		}

		@Override
		protected void onPreExecute() {

			if (!isCancelled()) {
				noDataView.setVisibility(View.GONE);
				if (listType.equals("issues")) {

					// A first issue page swaps the grid for the progress spinner; a later page
					// keeps the grid and shows the bottom bar instead.
					if (issues.size() == 0) {
						shelfGrid.setAdapter(issueAdapter);
						progressBar.setVisibility(View.VISIBLE);
						shelfGrid.setVisibility(View.GONE);
					} else {

						bottomBar.setVisibility(View.VISIBLE);
					}

				} else {

					// Subscription lists always rebind their adapter and show the spinner, since
					// they are not loaded a page at a time here.
					shelfGrid.setAdapter(subscriptionAdapter);
					progressBar.setVisibility(View.VISIBLE);
					shelfGrid.setVisibility(View.GONE);
				}
			}
		}
		
		
		/**
		 * Hides both loading indicators, then shows either the no-data view for an empty list or
		 * the grid with the list given to the matching adapter.
		 */
		protected void showResults(ArrayList result) {
			if (!isCancelled()) {
				progressBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);

				if (result.size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
					shelfGrid.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.GONE);
					shelfGrid.setVisibility(View.VISIBLE);

					if (listType.equals("issues")) {
						// The adapter is given the accumulated list itself, and
						// notifyDataSetChanged redraws the grid with every loaded page.
						issueAdapter.items = result;
						issueAdapter.notifyDataSetChanged();

					} else {

						subscriptionAdapter.items = result;
						subscriptionAdapter.type = contentType;
						// Setting the adapter again rebinds the grid, which onPreExecute left on
						// the subscription adapter.
						shelfGrid.setAdapter(subscriptionAdapter);

					}

				}
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList result) {
			
			// appendIssues returns the whole accumulated list, not just this page, so issues is
			// replaced and the adapter gets every page loaded so far. A task cancelled by a shelf
			// change never gets here, so its page stays out of the new shelf's lists.
			if (listType.equals("issues")) {
				issues = shelfRequest.appendIssues(result);
				showResults(issues);
			} else {
				subscriptions = shelfRequest.appendTitles(result);
				showResults(subscriptions);
			}
		}

	}

	/**
	 * The result depends only on sectionType: "issues" gives "My Purchases - Issues" and any other
	 * value gives "My Purchases - Subscriptions".
	 */
	public String buildTitle(String type, String sectionType) {

		String title = "My Purchases";

		if (sectionType.equals("issues")) {

			title = title + " - Issues";
		} else {

			title = title + " - Subscriptions";
		}

		return title;

	}

	public void initViews() {

		// The slide and archive buttons are looked up inside the tab bar rather than the whole
		// layout.
		ViewGroup tabBar = (ViewGroup) rootLayout.findViewById(R.id.tabBar);
		this.slideButton = (RelativeLayout) tabBar.findViewById(R.id.BtnSlide);

		this.archiveButton = (ImageView) tabBar.findViewById(R.id.btn_archive);
		this.archiveButton.setOnClickListener(new ArchiveClickListener(this));
		this.slideButton.setOnClickListener(new SlideClickListener(this));

		menuList = (ExpandableListView) rootLayout.findViewById(R.id.elv_menu);
		shelfGrid = (GridView) rootLayout.findViewById(R.id.gv_shelf_content);
		noDataView = (LinearLayout) rootLayout
				.findViewById(R.id.ll_no_data_icon);
		progressBar = (ProgressBar) rootLayout.findViewById(R.id.marker_progress);
		bottomBar = (RelativeLayout) rootLayout.findViewById(R.id.rl_bottom);
		typeTextView = (TextView) rootLayout.findViewById(R.id.tv_type);

		sectionMap = new HashMap();

		for (int i = 0; i < tags.length; i++) {

			if (tags[i].equals("recent") || tags[i].equals("book")) {
				sectionMap.put(tags[i], noTypes);
			} else {
				sectionMap.put(tags[i], sections);
			}
		}
		typeTextView.setText("My Purchases");

		menuAdapter = new ShelfMenuAdapter(activity, tags, sectionMap);

		menuList.setAdapter(menuAdapter);

		// Both adapters start with the current list objects; showResults later hands them the
		// accumulated lists.
		issueAdapter = new ShelfIssuesAdapter(activity, issues, contentType);
		subscriptionAdapter = new ShelfSubscriptionsAdapter(activity,
				subscriptions, contentType);

		int width = getScreenWidth();

		int numColumns = 1;

		// Column count comes from the width in pixels, for example 1080 gives 3, 720 gives 2, and
		// 400 or less gives 1.
		if (width > 750) {

			numColumns = 3;

		} else if (width > 400) {

			numColumns = 2;

		}

		shelfGrid.setNumColumns(numColumns);
		shelfGrid.setAdapter(issueAdapter);

	}

	/**
	 * Returns the default display's width in pixels, which changes with orientation.
	 */
	public int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;

	}

	@Override
	public void onOpened() {
		Logger.debug("Ralvotor", "opened");
	}

	@Override
	public void onClosed() {
		Logger.debug("Ralvotor", "opened");
	}

	/**
	 * Returning true reports that the tap on the content area was handled, after the sidebar is
	 * closed.
	 */
	@Override
	public boolean onContentTap() {
		Logger.debug("Ralvotor", "going to close sidebar");
		sidebarLayout.closeSidebar();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 1:

			if (resultCode == RESULT_OK) {

				SharedPreferences loginInfo = getSharedPreferences(
						"login_info", MODE_PRIVATE);
				userData = loginInfo.getString("prefsUserdata", "not found");

				// Login is accepted only when user data was actually stored; otherwise the
				// activity finishes, since the shelf cannot load without a user.
				if (!userData.equalsIgnoreCase("not found")) {

					Logger.info("Ralvotor",
							"MyShelfActivity1 : onActivityResult :: user found......");
					loadUserShelf();

				} else {

					Logger.info("Ralvotor",
							"MyShelfActivity1 : onActivityResult :: user not found......");
					finish();

				}

			} else {
				// A cancelled or failed login also closes the activity.
				Logger.info("Ralvotor",
						"MyShelfActivity1 : onActivityResult :: incorrect result......");
				finish();

			}
			break;
		case 2:

			// A successful result for request code 2 refetches the current shelf.
			if (resultCode == RESULT_OK) {

				reloadShelf();

			}

			break;

		}

	}

	/**
	 * Goes through changeShelf, so it needs network access and resets paging and the issue list
	 * before fetching again.
	 */
	public void reloadShelf() {

		changeShelf(contentType, listType);

	}

	@Override
	public void onBackPressed() {

		// Any showing toast is cancelled on every back press so it does not linger after the
		// activity closes.
		if (toast != null) {
			toast.cancel();
		}

		// Back closes an open sidebar first and leaves the activity only when the sidebar is
		// already closed.
		if (sidebarLayout.isOpen()) {
			sidebarLayout.closeSidebar();
		} else {
			super.onBackPressed();
		}
	}

	public void onClickContentButton(View v) {
		sidebarLayout.toggleSidebar();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Opening the options menu acts as a tap on the slide button, and returning false means no
	 * options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		slideButton.performClick();
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Logger.debug(" Ralvotor : onConfigurationChanged");

		// The column count is worked out again because the screen width changes on rotation, using
		// the same thresholds as initViews.
		int width = getScreenWidth();

		int numColumns = 1;

		if (width > 750) {

			numColumns = 3;

		} else if (width > 400) {

			numColumns = 2;

		}

		shelfGrid.setNumColumns(numColumns);

		shelfGrid.invalidate();

		refresh();
	}

	private void refresh() {

	}

	@Override
	public void onStart() {
		super.onStart();

	}

}
