package com.ralvotor.whitelabel.catalog;

import android.os.AsyncTask;

import com.ralvotor.whitelabel.logging.Logger;

/**
 * AsyncTask that runs on the thread pool and whose start never throws into the caller.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Starts the task on the thread pool; a failure to start (a task already run, or a full
	 * pool) is logged.
	 */
	public void executeSafely(Params... params) {
		try {
			// THREAD_POOL_EXECUTOR lets tasks run side by side rather than one after another on
			// the default serial executor.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (Exception e) {
			// After a failed start the task never runs, so onPostExecute is never called.
			Logger.error("com.ralvotor.whitelabel.catalog.SafeAsyncTask", "executeSafely :: " + e);
		}
	}
}
