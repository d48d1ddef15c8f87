/*
 * Builds a page URL from the title id and page number in the intent and loads it on a background
 * thread. The result decides whether VolumeListActivity opens or a toast shows.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.config.AppConfig;

import java.util.ArrayList;

/**
 * Loads one page of a title's previous issues and shows them in VolumeListActivity; with none it
 * only says so. Either way this screen then closes.
 */
public class PreviousIssuesActivity extends Activity {

	PreviousIssuesActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the inner task can pass this activity as its Context.
		activity = this;
		Bundle extras = getIntent().getExtras();
		// Both extras are read with getInt, so a missing key gives 0; titleId 12 and pageNo 2 give
		// a URL ending in 12/page/2/record/20.
		String issuesUrl = AppConfig.previousIssuesBaseUrl
				+ extras.getInt("titleId") + "/page/" + extras.getInt("pageNo") + "/record/20";
		new PreviousIssuesTask().execute(issuesUrl);
	}

	private class PreviousIssuesTask extends AsyncTask<String, Void, ArrayList> {

		@Override
		protected ArrayList doInBackground(String... params) {
			return new TitleListLoader(getApplicationContext(), params[0]).getTitles();
		}

		@Override
		protected void onPostExecute(ArrayList issues) {
			// A null list from the loader is handled like an empty one.
			if (issues == null || issues.isEmpty()) {
				Toast.makeText(activity, "No previous issues found.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(activity, VolumeListActivity.class);
				intent.putExtra("previousIssueList", issues);
				startActivity(intent);
			}
			// Runs on both branches, so this screen closes once the load ends, whatever it found.
			finish();
		}
	}
}
