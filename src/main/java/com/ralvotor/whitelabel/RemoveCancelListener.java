package com.ralvotor.whitelabel;

import android.content.DialogInterface;

/**
 * Cancel in the remove dialog keeps the item and closes the dialog.
 */
class RemoveCancelListener implements DialogInterface.OnClickListener {

	final CartActivity activity;

	RemoveCancelListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the dialog closes; removeUrl stays set until the next tap on a row.
		dialog.cancel();
	}
}
