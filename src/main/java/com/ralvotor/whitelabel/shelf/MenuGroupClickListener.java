/*
 * Switches the shelf activity to a whole menu group by passing the group name with the fixed
 * sub-shelf "issues" to changeShelf. ShelfMenuAdapter attaches it only to the "recent" and "book"
 * groups.
 */
package com.ralvotor.whitelabel.shelf;

import android.view.View;

class MenuGroupClickListener implements View.OnClickListener {

	final ShelfMenuAdapter adapter;
	private final int groupPosition;

	MenuGroupClickListener(ShelfMenuAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	public void onClick(View v) {

		adapter.activity.changeShelf(adapter.groups[groupPosition], "issues");
	}
}
