/*
 * Lists the subscription issues of one title, chosen by the type, titlename and titleid extras, in
 * a ListView. onCreate binds the views and calls loadIssues. loadIssues either sends the user to
 * the login screen or builds a PageRequest and calls fetchIssues. fetchIssues starts an
 * IssueLoadTask, which downloads on a worker thread, stores the result in the shared issues list,
 * then shows either the list or a no-data panel. The login result arrives in onActivityResult,
 * which reloads or closes the screen.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.PageRequest;
import com.ralvotor.whitelabel.catalog.ShelfListLoader;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.shelf.ShelfAdapter;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

public class SubscriptionIssuesActivity extends Activity {

	private ProgressBar progressBar;
	private RelativeLayout bottomLayout;
	private LinearLayout noDataLayout;
	private ListView issueListView;
	private UserDataLoader session;
	private ShelfAdapter adapter;
	private PageRequest request;
	private IssueLoadTask loadTask;
	private String userData;
	private TextView headerText;
	private Toast toast;
	private String contentType;
	private String titleName;
	private int titleId;
	private String requestUrl;
	private ImageView archiveButton;
	/**
	 * Shared by the UI thread and IssueLoadTask; its size decides whether a load counts as a first
	 * load or a further one.
	 */
	ArrayList issues = new ArrayList();
	String logTag = "com.ralvotor.whitelabel.SubscriptionSectionListActivity";
	/**
	 * Set to this in onCreate before loadIssues runs, because the analytics call and the loader in
	 * IssueLoadTask use it as their context.
	 */
	SubscriptionIssuesActivity activity;
	

	/**
	 * The stored prefsUserdata value is compared with the default "not found", so a missing entry
	 * means no one is logged in. The login screen is then started with request code 1, and
	 * onActivityResult resumes loading on success.
	 */
	public void loadIssues() {
		SharedPreferences userDetails = this.getSharedPreferences("login_info", MODE_PRIVATE);
		userData = userDetails.getString("prefsUserdata", "not found");

		if (userData.equals("not found")) {
			Logger.info("ShelfApp", "user data not found");
			Intent loginIntent = new Intent(SubscriptionIssuesActivity.this, LoginScreenActivity.class);
			startActivityForResult(loginIntent, 1);
		} else {
			session = UserDataLoader.getInstance(getApplicationContext());
			request = new PageRequest(session, contentType, "subscriptionissues", titleId);
			String screenName = "Shelf : "+contentType+" : Subscription : "+titleName;
			try {
				AnalyticsHelper.trackScreen(screenName, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fetchIssues(false);
		}
	}

	/**
	 * Keeps a single Toast so repeated messages replace its text instead of stacking, and calls
	 * show only while that toast is not already on screen.
	 */
	public void showToast(String toastString) {

		if (toast == null) {
			toast = Toast.makeText(SubscriptionIssuesActivity.this, toastString, Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(toastString);
		}
		if (!toast.getView().isShown()) {
			toast.show();
		}

	}

	/**
	 * A first load runs only while the list is empty, a further load only when the list has items
	 * and the request reports hasMore. For example, fetchIssues(false) after three issues are
	 * loaded does nothing. The request type must also be newRequestCall.
	 */
	public void fetchIssues(boolean fetchMore) {
		if ((!fetchMore && (issues.size() == 0)) || (fetchMore && (issues.size() > 0) && request.hasMore)) {
			if (request.requestType.equals("newRequestCall")) {
				requestUrl = request.buildUrl();
				// Only one task is kept in loadTask; a running one is cancelled before it is
				// replaced.
				if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
					loadTask.cancel(true);
				}

				loadTask = new IssueLoadTask();
				loadTask.execute(requestUrl);
			}
		}

	}

	/**
	 * Clearing issues and building a fresh PageRequest lets the following fetchIssues(false) pass
	 * the empty-list check and start over.
	 */
	public void reloadIssues() {

		issues.clear();
		request = new PageRequest(session, contentType, "subscriptionissues", titleId);
		fetchIssues(false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the login screen from loadIssues: a success with stored user data
		// restarts loading, and anything else finishes the activity. Code 2 with RESULT_OK reloads
		// the list.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				SharedPreferences userDetails = this.getSharedPreferences("login_info", MODE_PRIVATE);
				userData = userDetails.getString("prefsUserdata", "not found");
				if (!userData.equalsIgnoreCase("not found")) {
					Logger.info("ShelfApp", "SubscriptionIssuesActivity : onActivityResult :: user found......");
					loadIssues();
				} else {
					Logger.info("ShelfApp", "SubscriptionIssuesActivity : onActivityResult :: user not found......");
					finish();
				}
			} else {
				Logger.info("ShelfApp", "SubscriptionIssuesActivity : onActivityResult :: incorrect result......");
				finish();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				reloadIssues();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriptionissues);
		activity = this;
		Logger.log(logTag, "onCreate()::called");

		Intent intent = getIntent();
		contentType = intent.getStringExtra("type");
		titleName = intent.getStringExtra("titlename");
		// A missing titleid becomes 0 and is passed on to the PageRequest and the archive screen.
		titleId = intent.getIntExtra("titleid", 0);

		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_icon);
		progressBar = (ProgressBar) findViewById(R.id.marker_progress);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		issueListView = (ListView) findViewById(R.id.lv_subscriptioncontentList);
		headerText = (TextView) findViewById(R.id.tv_sectiontype);
		headerText.setText(titleName);

		adapter = new ShelfAdapter(SubscriptionIssuesActivity.this, issues);
		
		archiveButton = (ImageView) findViewById(R.id.btn_archive);
		archiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,PreviousIssuesActivity.class);
				intent.putExtra("titleId", titleId);
				intent.putExtra("pageNo", 1);
				intent.putExtra("page", AppConfig.PREVIOUS_ISSUE_ACTIVITY_CODE);
				activity.startActivity(intent);
			}
		});
		
		issueListView.setAdapter(adapter);
		
		issueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			}
		});

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last because the task's onPreExecute and result handling touch the views bound
		// above.
		loadIssues();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling removes a toast that is still showing when the screen goes to the background.
		if (toast != null) {
			toast.cancel();
		}
	}

	protected class IssueLoadTask extends AsyncTask<String, String, ArrayList> {

		@Override
		protected void onPreExecute() {
			// An empty list means a first load, so the list is hidden behind the full-screen
			// progress bar. Otherwise only the bottom loading strip appears below the existing
			// items.
			if (issues.size() == 0) {
				issueListView.setAdapter(adapter);
				progressBar.setVisibility(View.VISIBLE);
				issueListView.setVisibility(View.GONE);

			} else {

				bottomLayout.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Use this method to do a time consuming task
		 * **/
		protected ArrayList fetchInBackground(String... params) {
			String url = params[0];

			// Runs on the worker thread. The list returned by request.appendIssues replaces the
			// issues field and is also the task result.
			ShelfListLoader shelfloader = new ShelfListLoader(activity, url, contentType);
			ArrayList fetchedIssues = shelfloader.getItems();

			issues = request.appendIssues(fetchedIssues);

			return issues;
		}

		protected void showIssues(ArrayList result) {
			progressBar.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

			// Both progress indicators are hidden first. An empty result shows the no-data panel;
			// otherwise the adapter receives the list and redraws.
			if (result.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				issueListView.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				issueListView.setVisibility(View.VISIBLE);
				adapter.items = result;
				adapter.notifyDataSetChanged();

			}

		}

		@Override
		protected ArrayList doInBackground(String... params) {
			return fetchInBackground(params);
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			showIssues(result);
		}
	}

}
