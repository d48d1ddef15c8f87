/*
 * Handles the options dialog for a subscription title, reading the Title at the stored position
 * from ShelfSubscriptionsAdapter's items. Choice 0 opens SubscriptionIssuesActivity with the
 * title's id and name and the adapter's type. Choice 1 builds a subscribe URL and runs it on a new
 * RequestTask of the adapter.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ralvotor.whitelabel.SubscriptionIssuesActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.network.NetworkUtils;

class SubscribeOptionListener implements  android.content.DialogInterface.OnClickListener{
	final ShelfSubscriptionsAdapter subscriptionHandler;
	private final int position;

	SubscribeOptionListener(ShelfSubscriptionsAdapter subscriptionHandler, int position) {
		this.subscriptionHandler = subscriptionHandler;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This check does not return, so after the toast and the cancel, the chosen option below
		// is still handled.
		if(!NetworkUtils.isNetworkAvailable(this.subscriptionHandler.activity))
		{
			Toast.makeText(this.subscriptionHandler.activity, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
			dialog.cancel();
		}
		if(which==0)
		{
			Intent issuesIntent = new Intent(this.subscriptionHandler.activity,SubscriptionIssuesActivity.class);
			issuesIntent.putExtra("titleid", ((com.ralvotor.whitelabel.catalog.Title) this.subscriptionHandler.items.get(this.position)).getTitleId());
			issuesIntent.putExtra("type", this.subscriptionHandler.type);
			issuesIntent.putExtra("titlename", ((com.ralvotor.whitelabel.catalog.Title) this.subscriptionHandler.items.get(this.position)).getTitleName());
			this.subscriptionHandler.activity.startActivity(issuesIntent);
		}
		else if(which==1)
		{
			// The URL is the configured subscribe prefix followed by the user id, email, token and
			// title id, joined by "/".
			String urlToSubscribeMagazine = AppConfig.subscribeUrl+this.subscriptionHandler.userId+"/"+this.subscriptionHandler.userEmail+"/"+this.subscriptionHandler.userToken+"/"+((com.ralvotor.whitelabel.catalog.Title) this.subscriptionHandler.items.get(this.position)).getTitleId();
			// The second argument tells RequestTask which action this URL performs.
			this.subscriptionHandler.new RequestTask().execute(new String[] {urlToSubscribeMagazine,"subscribe"});
			dialog.cancel();
		}
	}
}
