/*
 * Opens a shelf Document in PdfViewerActivity when its row is tapped, packing its title, volume,
 * cover and media type into a DocumentInfo extra. Without a network it shows a toast and stores it
 * in the adapter's shared toast field.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralvotor.whitelabel.PdfViewerActivity;
import com.ralvotor.whitelabel.catalog.Document;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

class IssueClickListener implements View.OnClickListener {

	final ShelfIssuesAdapter adapter;
	Document item;

	IssueClickListener(ShelfIssuesAdapter adapter, int position) {
		this.adapter = adapter;
		// The Document is read from the adapter's list once, at construction, so the click acts on
		// the item that held this position when the row was bound.
		this.item = (Document)adapter.items.get(position);
	}

	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
			// Numeric ids are turned into text by string concatenation before they go into
			// DocumentInfo.
			DocumentInfo printInfo = DocumentInfo.create(item.getTitleId()+"",
					item.getTitleName(), item.getVolumeId()+"",
					item.getVolumeName(), item.getVolumeDesc(), item.getCoverImage(), item.getMediaType());

			// Items whose file type is "epub" open nothing, and a null file type throws a
			// NullPointerException here.
			if(!item.getFileType().equals("epub")){
				Intent intent = new Intent(adapter.activity, PdfViewerActivity.class);
				intent.putExtra("document", printInfo);
				adapter.activity.startActivity(intent);
			}
		} else {
			adapter.toast = Toast.makeText(adapter.activity,
					"Sorry, no internet connectivity.", Toast.LENGTH_SHORT);
			adapter.toast.show();
		}
	}

}
