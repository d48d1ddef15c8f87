/*
 * Switches the shelf activity to one child entry of the side menu. It looks up the group name,
 * takes the child name at childPosition from that group's String array in childrenMap, and passes
 * both to changeShelf.
 */
package com.ralvotor.whitelabel.shelf;

import android.view.View;

class MenuChildClickListener implements View.OnClickListener {

	final ShelfMenuAdapter adapter;
	private final int groupPosition;
	private final int childPosition;

	MenuChildClickListener(ShelfMenuAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public void onClick(View v) {
		// If the group has no entry in childrenMap, the null array is indexed and this throws.
		adapter.activity.changeShelf(adapter.groups[groupPosition],
				((String[]) adapter.childrenMap.get(adapter.groups[groupPosition]))[childPosition]);
	}
}
