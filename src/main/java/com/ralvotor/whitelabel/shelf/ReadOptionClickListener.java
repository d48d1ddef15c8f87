/*
 * Acts on the "Read" choice of the long-press dialog, taking the adapter and Document from the
 * ItemLongClickListener that created it. It opens PdfViewerActivity with a DocumentInfo built the
 * same way as in ItemClickListener.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvotor.whitelabel.PdfViewerActivity;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

class ReadOptionClickListener implements android.content.DialogInterface.OnClickListener {
	final ItemLongClickListener longClickListener;

	ReadOptionClickListener(ItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 is the only option, "Read"; any other index does nothing.
		if (which == 0) {
			// Without network the choice is silently ignored, with no toast, unlike a plain tap.
			if (NetworkUtils.isNetworkAvailable(this.longClickListener.adapter.activity)) {
				DocumentInfo docInfo = DocumentInfo.create(String.valueOf(this.longClickListener.item.getTitleId()), this.longClickListener.item.getTitleName(), String.valueOf(this.longClickListener.item.getVolumeId()),
						this.longClickListener.item.getVolumeName(), this.longClickListener.item.getVolumeDesc(), this.longClickListener.item.getCoverImage(), this.longClickListener.item.getMediaType());
				// "epub" items start no activity.
				if (!this.longClickListener.item.getFileType().equals("epub")) {
					Intent pdfViewerIntent = new Intent(this.longClickListener.adapter.activity, PdfViewerActivity.class);
					pdfViewerIntent.putExtra("document", docInfo);
					this.longClickListener.adapter.activity.startActivity(pdfViewerIntent);
				}
			}
		}
	}
}
