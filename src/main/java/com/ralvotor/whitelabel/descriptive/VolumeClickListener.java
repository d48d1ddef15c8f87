/*
 * Handles taps on one row of the activity's previousIssues list. With a network it opens
 * VolumeDescriptionActivity, passing the TitleInfo at the stored position and its language, type
 * and name as extras; without one it shows a toast.
 */
package com.ralvotor.whitelabel.descriptive;

import android.content.Intent;
import android.view.View;

import com.ralvotor.whitelabel.VolumeDescriptionActivity;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.network.NetworkUtils;

import java.io.Serializable;

class VolumeClickListener implements View.OnClickListener {

	final Home_descriptiveActivity activity;
	/**
	 * Index into activity.previousIssues, fixed when the listener is created and read again on
	 * each click.
	 */
	private final int position;

	VolumeClickListener(Home_descriptiveActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(View v) {
		Intent i;
		// The network check and the intent use the static activityInstance, while the toast and
		// startActivity go through the stored activity.
		if (!NetworkUtils.isNetworkAvailable(Home_descriptiveActivity.activityInstance)) {
			activity.showToast("Sorry, no internet connectivity.");
		} else {

			i = new Intent(Home_descriptiveActivity.activityInstance, VolumeDescriptionActivity.class);
			// The element must be Serializable for this cast and a TitleInfo for the casts that
			// follow.
			i.putExtra("productObj", (Serializable) activity.previousIssues.get(position));
			i.putExtra("category", "Magazine");
			i.putExtra("language", ((TitleInfo) activity.previousIssues.get(position)).getLanguage());
			i.putExtra("type", ((TitleInfo) activity.previousIssues.get(position)).getType());
			i.putExtra("title", ((TitleInfo) activity.previousIssues.get(position)).getName());
			activity.startActivity(i);
		}


	}
}
