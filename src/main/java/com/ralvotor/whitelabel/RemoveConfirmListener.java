package com.ralvotor.whitelabel;

import android.content.DialogInterface;

/**
 * OK in the remove dialog removes the picked item from the cart.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {

	final CartActivity activity;

	RemoveConfirmListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new task is made for each confirm, since an AsyncTask runs only once.
		activity.new CartItemRemoveTask().execute();
	}
}
