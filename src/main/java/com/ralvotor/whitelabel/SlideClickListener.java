package com.ralvotor.whitelabel;

import android.view.View;

/**
 * The slide button opens or closes the shelf's sidebar.
 */
class SlideClickListener implements View.OnClickListener {

	final MyShelfActivity activity;

	SlideClickListener(MyShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tapped view is passed on, so the activity receives the slide button.
		activity.onClickContentButton(v);
	}
}
