/*
 * Shows a grid of earlier issues of one title, received as the serializable previousIssueList
 * extra, and loads further pages of 20 as the user scrolls to the end. onCreate binds the views.
 * setupGrid then attaches the adapter, the item click that opens VolumeDescriptionActivity and the
 * share action, and updateColumns sizes the grid to the screen width. onScroll builds the next
 * page URL and starts a VolumeScrollTask, which loads titles on a worker thread and appends them
 * to the adapter through publishProgress.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.descriptive.VolumeAdapter;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

public class VolumeListActivity extends Activity implements AbsListView.OnScrollListener {

	private int columns;
	private DisplayMetrics displayMetrics;
	private GridView gridView;
	private VolumeAdapter gridAdapter;
	private ProgressBar progressBar;
	private ProgressBar loadingBar;
	private RelativeLayout loadingLayout;
	private ImageButton shareButton;
	private TextView headerView;
	private ImageView noFileImage;
	private TextView noTextView;
	private LinearLayout backLayout;
	public ArrayList previousIssues;
	public ArrayList scrolledIssues;
	private VolumeScrollTask scrollTask;
	private String pageUrl;
	private String contentType;
	private String TAG = "com.ralvotor.whitelabel.VolumeListActivity";
	/**
	 * Item count at which the last page request was made; onScroll compares against it so one
	 * end-of-list position triggers only one request.
	 */
	private int lastTotal = 0;
	int fetchMode = 1;

	/**
	 * Limits the offline toast to once per visit; onResume clears it.
	 */
	private boolean noNetworkWarned = false;
	/**
	 * Last page number requested; it starts at 1, so the first scroll request asks for page 2.
	 */
	private int page = 1;
	
	VolumeListActivity activity;

	/**
	 * Reads previousIssues.get(0) for the header and the share link, so the list must hold at
	 * least one issue; an empty list throws IndexOutOfBoundsException.
	 */
	private void setupGrid() {
		headerView.setText("All Issues : " + ((TitleInfo) previousIssues.get(0)).getName());
		gridAdapter = new VolumeAdapter(activity, previousIssues);
		gridView.setNumColumns(columns);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The tapped position indexes previousIssues directly. The volume is sent with a
				// placeholder category, an empty language and the newspaper type.
				TitleInfo volume = (TitleInfo) previousIssues.get(position);
                Intent intent = new Intent(activity,VolumeDescriptionActivity.class);
                intent.putExtra("productObj", volume);
                intent.putExtra("category",AppConfig.notAvailableText);
                intent.putExtra("language","");
                intent.putExtra("type", AppConfig.NEWSPAPER_TYPE);
                intent.putExtra("title", volume.getName());
                startActivity(intent);
			}
		});
		// Shares the read link of the first issue listed.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this magazine - " + AppConfig.readUrl + ((TitleInfo) previousIssues.get(0)).getVolumeId() + " , enjoy your reading");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Sharing Magazine"));
			}
		});
	}

	/**
	 * The column count comes from Helper.getGridColumns for the current width in pixels, so
	 * rotating the device can change it.
	 */
	private void updateColumns() {
		Logger.logMessage(TAG + " : detectorientation");

		displayMetrics = Helper.getDisplayMetrics(activity);
		columns = Helper.getGridColumns(displayMetrics.widthPixels);
		gridView.setNumColumns(columns);
		gridView.invalidate();
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		// activity must already be set, since it is the scroll listener passed here.
		gridView.setOnScrollListener(activity);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		shareButton = (ImageButton) findViewById(R.id.btn_share);

		headerView = (TextView) findViewById(R.id.tv_head);
		headerView.setLines(1);
		// Keeps the single-line header to the left of the share button so a long title does not
		// run under it.
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		titleParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_share);
		headerView.setLayoutParams(titleParams);

		loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
		loadingLayout = (RelativeLayout) findViewById(R.id.RL_progress_bar);

		noFileImage = (ImageView) findViewById(R.id.nofile);
		noTextView = (TextView) findViewById(R.id.notext);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.logMessage(TAG + " : onConfigurationChanged");
		updateColumns();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_list);
		Logger.logMessage(TAG + " : onCreate");
		activity = this;
		
        try {
            AnalyticsHelper.trackScreen("/VolumeList : "+this.contentType, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

		// bindViews runs before setupGrid and updateColumns, which use gridView, headerView and
		// shareButton.
		bindViews();
		Bundle bundle = getIntent().getExtras();
		previousIssues = (ArrayList) bundle.getSerializable("previousIssueList");
		Logger.logMessage(TAG + " : previousIssueList . size" + previousIssues.size());
		setupGrid();
		updateColumns();
	}

	@Override
	public void onResume() {
		noNetworkWarned = false;
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// With 20 items, firstVisibleItem 12 and 8 visible, 12 + 8 >= 20 and 20 differs from
		// lastTotal 0. lastTotal then becomes 20 and page 2 is requested as .../page/2/record/20.
		// If that page adds nothing, the total stays 20 and no further request is made. An empty
		// grid gives 0 >= 0, but 0 equals lastTotal, so nothing loads.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (totalItemCount != lastTotal) {
				if (Helper.isNetworkAvailable(activity)) {
					lastTotal = totalItemCount;
					fetchMode = 0;
					page = page + 1;
					pageUrl = AppConfig.previousIssuesBaseUrl + ((TitleInfo) previousIssues.get(0)).getTitleId()
							+ "/page/" + page + "/record/20";
					scrollTask = new VolumeScrollTask();
					scrollTask.execute("scroll");

				} else {
					if (noNetworkWarned == false) {
						Toast.makeText(activity, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
						noNetworkWarned = true;
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Do nothing
	}

	private class VolumeScrollTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Runs on the worker thread. The scroll action loads the page at pageUrl into
		 * scrolledIssues and hands the UI update to onProgressUpdate through publishProgress. It
		 * always returns null.
		 */
		protected Boolean fetchVolumes(String... params) {

			Logger.logMessage("SplashActivity : doInBackground starts");
			String action = params[0];

			if (action.equals("ListIssue")) {
			}

			else if (action.equals("scroll")) {
				TitleListLoader titlesLoader = new TitleListLoader(getApplicationContext(), pageUrl);
				scrolledIssues = titlesLoader.getTitles();
				publishProgress(action);
			}

			Logger.logMessage("SplashActivity : doInBackground ends");
			return null;
		}

		@Override
		protected void onProgressUpdate(String... params) {
			refreshGrid(params);
		}

		/**
		 * Runs on the UI thread, where changing the adapter and the views is allowed.
		 */
		protected void refreshGrid(String... params) {

				progressBar.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);

			if (params[0].equals("scroll")) {

				// New items are appended only when the grid already holds some and the page loaded.
				if (previousIssues.size() > 0 && scrolledIssues != null) {
					gridAdapter.addItems(scrolledIssues);
					gridAdapter.notifyDataSetChanged();
				}

			}

		}

		@Override
		protected void onPostExecute(Boolean unused) {
			onVolumesFetched(unused);
		}

		protected void onVolumesFetched(Boolean unused) {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return fetchVolumes(params);
		}

	}
}
