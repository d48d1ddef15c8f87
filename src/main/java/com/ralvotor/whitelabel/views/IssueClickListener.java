/*
 * Opens ProductDescriptionActivity for a clicked issue thumbnail, finding the item in the
 * builder's issues list by the index held in the view's tag.
 */
package com.ralvotor.whitelabel.views;

import android.content.Intent;
import android.view.View;

import com.ralvotor.whitelabel.ProductDescriptionActivity;

import java.io.Serializable;

/**
 * Issue click listener to bind click event to issue click
 *
 */
class IssueClickListener implements View.OnClickListener
{
	final SectionBuilder builder;
	
	IssueClickListener(SectionBuilder builder)
	{
		this.builder = builder;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.builder.context,
				ProductDescriptionActivity.class);
		// The tag is the loop index set in addIssueViews, e.g. 3 selects issues.get(3).
		int issuePos = Integer.parseInt(v.getTag().toString());
		intent.putExtra("titleObj", (Serializable) this.builder.issues.get(issuePos));
		intent.putExtra("position", 0);
		this.builder.context.startActivity(intent);
	}
}
