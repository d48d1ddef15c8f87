/*
 * Opens SubscriptionIssuesActivity for the tapped Title when a network is available, passing its
 * id, its name and the adapter's type as extras. Otherwise it shows a short no-connectivity toast.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralvotor.whitelabel.SubscriptionIssuesActivity;
import com.ralvotor.whitelabel.catalog.Title;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.NetworkUtils;

class SubscriptionClickListener implements View.OnClickListener {

	final ShelfSubscriptionsAdapter adapter;
	/**
	 * Index into adapter.items read on each click, so it reflects the list's contents at click
	 * time.
	 */
	private final int position;

	SubscriptionClickListener(ShelfSubscriptionsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {

		// The adapter's tag is joined into the message and logged through the one-argument log
		// call.
		Logger.log(adapter.logTag
				+ " ShelfAdapter :setOnClickListener ");

		if (NetworkUtils.isNetworkAvailable(adapter.activity)) {

			Intent intent = new Intent(adapter.activity,
					SubscriptionIssuesActivity.class);

			intent.putExtra("titleid", ((Title)adapter.items.get(position))
					.getTitleId());
			intent.putExtra("type", adapter.type);

			intent.putExtra("titlename",
					((Title)adapter.items.get(position)).getTitleName());
			adapter.activity.startActivity(intent);
		} else {
			Toast toast = Toast.makeText(adapter.activity,
					"Sorry, no internet connectivity.", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
