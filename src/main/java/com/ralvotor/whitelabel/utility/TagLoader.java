/*
 * Runs the tag download on a background thread and stores the result in the static
 * TagRepository.tags. It then reports on the UI thread whether a usable list arrived.
 */
package com.ralvotor.whitelabel.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvotor.whitelabel.catalog.TagListLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.data.TagRepository;

/**
 * Loads the publisher's tags into TagRepository, then tells the callback whether any came.
 */
public class TagLoader extends AsyncTask<String, Void, Boolean> {

	private Context context;
	private LoadCallback callback;

	public TagLoader(Context context, LoadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Whatever getTags returns, null included, replaces the shared list before the callback is
		// told.
		TagRepository.tags = new TagListLoader(context, AppConfig.tagsByPublisherUrl).getTags();
		// A null list and an empty list both give false.
		return TagRepository.tags != null && !TagRepository.tags.isEmpty();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, so the callback may touch views.
		callback.taskCompleted(result);
	}
}
