package com.ralvotor.whitelabel.utility;

/**
 * Told on the UI thread when a background load has finished.
 */
public interface LoadCallback {

	/**
	 * TagLoader passes true only when at least one tag was loaded.
	 */
	void taskCompleted(Boolean result);
}
