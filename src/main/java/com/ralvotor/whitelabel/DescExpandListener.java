/*
 * Shows the whole product description by lifting its line limit and swapping the expand button for
 * the hide button; DescHideListener undoes this.
 */
package com.ralvotor.whitelabel;

import android.view.View;

class DescExpandListener implements View.OnClickListener {

	final ProductDescriptionActivity activity;

	DescExpandListener(ProductDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.descriptionView.setMaxLines(Integer.MAX_VALUE);
		activity.expandIssueDescBtn.setVisibility(View.GONE);
		activity.hideIssueDescBtn.setVisibility(View.VISIBLE);
	}
}
