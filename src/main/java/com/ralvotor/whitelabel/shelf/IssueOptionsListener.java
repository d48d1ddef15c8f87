/*
 * Handles the choice from the long-press options dialog. Entry 0, "Read", repeats the tap
 * behaviour: it builds a DocumentInfo from the parent's Document and opens PdfViewerActivity
 * unless the file type is "epub", or shows a no-connectivity toast. It reaches the item and the
 * activity through the IssueLongClickListener that created it.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ralvotor.whitelabel.PdfViewerActivity;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

class IssueOptionsListener implements DialogInterface.OnClickListener{

	final IssueLongClickListener parent;
	
	IssueOptionsListener(IssueLongClickListener parent){
		this.parent=parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 is the only option the dialog offers; any other index is ignored.
		if(which==0){		
			if (NetworkUtils.isNetworkAvailable(parent.adapter.activity)) {
				DocumentInfo printInfo = DocumentInfo.create(parent.item.getTitleId()+"",
						parent.item.getTitleName(), parent.item.getVolumeId()+"",
						parent.item.getVolumeName(), parent.item.getVolumeDesc(), parent.item.getCoverImage(), parent.item.getMediaType());

				if(!parent.item.getFileType().equals("epub")){
					Intent intent = new Intent(parent.adapter.activity, PdfViewerActivity.class);
					intent.putExtra("document", printInfo);
					parent.adapter.activity.startActivity(intent);
				}
			} else {
				parent.adapter.toast = Toast.makeText(parent.adapter.activity,
						"Sorry, no internet connectivity.", Toast.LENGTH_SHORT);
				parent.adapter.toast.show();
			}
			// Cancelled after either branch, including the epub case in which nothing opens.
			dialog.cancel();			
		}
	}
}
