/*
 * Handles the options dialog's cancel button by clearing CartHandler's static purchaseInProgress
 * flag so purchases can begin again.
 */
package com.ralvotor.whitelabel.cart;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final CartHandler handler;

    DismissListener(CartHandler cartHandler) {
        this.handler = cartHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CartHandler.purchaseInProgress = false;
    }
}
