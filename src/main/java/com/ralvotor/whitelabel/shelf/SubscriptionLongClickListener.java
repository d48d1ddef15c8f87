/*
 * Starts a subscription check for the long-pressed Title. It builds the check URL from
 * AppConfig.checkSubscribeUrl, the adapter's user values and the title id, runs RequestTask with
 * the "check_subscribe" action, and records the row in selectedPosition.
 */
package com.ralvotor.whitelabel.shelf;

import android.view.View;

import com.ralvotor.whitelabel.catalog.Title;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;

class SubscriptionLongClickListener implements View.OnLongClickListener {

	final ShelfSubscriptionsAdapter adapter;
	private final int position;

	SubscriptionLongClickListener(ShelfSubscriptionsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public boolean onLongClick(View v) {
		int titleId;
		
		Logger.log(adapter.logTag
				+ " ShelfAdapter :setOnLongClickListener ");
		titleId = ((Title)adapter.items.get(position)).getTitleId();
		// Parts are joined with slashes after the base: userId, userEmail, userToken and titleId,
		// so a title id of 7 ends the URL with "/7".
		String url = AppConfig.checkSubscribeUrl+adapter.userId+"/"+ adapter.userEmail
				+ "/" + adapter.userToken
				+ "/" + titleId;

		
		adapter.new RequestTask().execute(new String[] {url,"check_subscribe"});
		// The task's result handler runs later on the main thread, after this method returns, so
		// it reads this value.
		adapter.selectedPosition=position;
		// Consumes the long press in every case.
		return true;
	}

	

}
