package com.ralvotor.whitelabel;

import android.view.View;

/**
 * The archive button loads the current shelf again.
 */
class ArchiveClickListener implements View.OnClickListener {

	/**
	 * Each click reloads the shelf of the activity this listener was made for.
	 */
	final MyShelfActivity activity;

	ArchiveClickListener(MyShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reloadShelf();
	}
}
