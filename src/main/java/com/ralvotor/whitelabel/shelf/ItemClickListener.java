/*
 * Handles a tap on a shelf row. Without network it shows a toast through the adapter's shared
 * toast field. Otherwise it packs the Document's title, volume, description, cover and media type
 * into a DocumentInfo and opens PdfViewerActivity.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralvotor.whitelabel.PdfViewerActivity;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

class ItemClickListener implements android.view.View.OnClickListener {
	final ShelfAdapter adapter;
	com.ralvotor.whitelabel.catalog.Document item;

	ItemClickListener(ShelfAdapter adapter, int position) {
		this.adapter = adapter;
		// The Document is captured when the listener is built, so the listener stays tied to the
		// row position that getView bound it to.
		this.item = (com.ralvotor.whitelabel.catalog.Document) this.adapter.items.get(position);
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(this.adapter.activity)) {
			this.adapter.toast = Toast
					.makeText(this.adapter.activity,
							"Sorry, no internet connectivity.", Toast.LENGTH_SHORT);
			this.adapter.toast.show();
		} else {
			DocumentInfo docInfo = DocumentInfo.create(
					String.valueOf(this.item.getTitleId()), this.item
							.getTitleName(), String
							.valueOf(this.item.getVolumeId()),
					this.item.getVolumeName(), this.item.getVolumeDesc(),
					this.item.getCoverImage(), this.item.getMediaType());
			// Items of file type "epub" still build a DocumentInfo but start no activity.
			if (!this.item.getFileType().equals("epub")) {
				Intent pdfViewerIntent = new Intent(this.adapter.activity,
						PdfViewerActivity.class);
				pdfViewerIntent.putExtra("document", docInfo);
				this.adapter.activity.startActivity(pdfViewerIntent);
			}
		}
	}
	
}
