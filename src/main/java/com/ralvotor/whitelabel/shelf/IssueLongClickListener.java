/*
 * Handles long presses on shelf issue rows. Outside the "recent" shelf it shows an "Options"
 * dialog with a single "Read" entry, and the choice goes to IssueOptionsListener.
 */
package com.ralvotor.whitelabel.shelf;

import android.app.AlertDialog;
import android.view.View;

import com.ralvotor.whitelabel.catalog.Document;

class IssueLongClickListener implements View.OnLongClickListener {
	
	final ShelfIssuesAdapter adapter;
	/**
	 * Captured at construction; IssueOptionsListener reads it back through this listener.
	 */
	Document item;
	
	IssueLongClickListener(ShelfIssuesAdapter adapter, int position){
		this.adapter=adapter;
		this.item = (Document)adapter.items.get(position);
	}

	public boolean onLongClick(View v) {
		if (!adapter.shelfType.equals("recent")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			String[] options = {"Read"};
			builder.setTitle("Options");
			builder.setCancelable(true);
			builder.setItems(options,new IssueOptionsListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		// Returns true in every case, so the long press is consumed even on the recent shelf,
		// where no dialog appears.
		return true;
	}

}
