/*
 * Shows the whole title description by lifting its line limit and swapping the expand button for
 * the hide button; TitleHideListener undoes this.
 */
package com.ralvotor.whitelabel;

import android.view.View;

class TitleExpandListener implements View.OnClickListener {

	final ProductDescriptionActivity activity;

	TitleExpandListener(ProductDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.titleDescView.setMaxLines(Integer.MAX_VALUE);
		activity.expandTitleDescBtn.setVisibility(View.GONE);
		activity.hideTitleDescBtn.setVisibility(View.VISIBLE);
	}
}
