/*
 * On a long press of a shelf row it shows a cancelable "Options" dialog with one "Read" entry,
 * which ReadOptionClickListener handles.
 */
package com.ralvotor.whitelabel.shelf;

import android.app.AlertDialog;
import android.view.View;

class ItemLongClickListener implements android.view.View.OnLongClickListener {

	final ShelfAdapter adapter;
	com.ralvotor.whitelabel.catalog.Document item;

	ItemLongClickListener(ShelfAdapter adapter, int position) {
		this.adapter = adapter;
		this.item = (com.ralvotor.whitelabel.catalog.Document) this.adapter.items.get(position);
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder build = new AlertDialog.Builder(
				this.adapter.activity);
		String[] options = { "Read" };
		build.setTitle("Options");
		build.setCancelable(true);
		build.setItems(options, new ReadOptionClickListener(this));
		AlertDialog optionMenu = build.create();
		optionMenu.show();
		// Returning true consumes the long press, so the row's normal click does not also fire.
		return true;
	}
}
