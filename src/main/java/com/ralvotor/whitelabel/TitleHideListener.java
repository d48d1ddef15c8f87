/*
 * Folds the title description back to two lines and brings the expand button back in place of the
 * hide button, undoing TitleExpandListener.
 */
package com.ralvotor.whitelabel;

import android.view.View;

class TitleHideListener implements View.OnClickListener {

	final ProductDescriptionActivity activity;

	TitleHideListener(ProductDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.titleDescView.setMaxLines(2);
		activity.expandTitleDescBtn.setVisibility(View.VISIBLE);
		activity.hideTitleDescBtn.setVisibility(View.GONE);
	}
}
