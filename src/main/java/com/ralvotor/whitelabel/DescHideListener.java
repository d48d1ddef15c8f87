/*
 * Folds the product description back to two lines and brings the expand button back in place of
 * the hide button, undoing DescExpandListener.
 */
package com.ralvotor.whitelabel;

import android.view.View;

class DescHideListener implements View.OnClickListener {

	final ProductDescriptionActivity activity;

	DescHideListener(ProductDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.descriptionView.setMaxLines(2);
		activity.expandIssueDescBtn.setVisibility(View.VISIBLE);
		activity.hideIssueDescBtn.setVisibility(View.GONE);
	}
}
