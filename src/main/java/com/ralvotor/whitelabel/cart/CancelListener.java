/*
 * Clears CartHandler's shared static purchaseInProgress flag when the purchase options dialog is
 * cancelled, so a later beginPurchase call is not ignored.
 */
package com.ralvotor.whitelabel.cart;

import android.content.DialogInterface;

import com.ralvotor.whitelabel.logging.Logger;

class CancelListener implements DialogInterface.OnCancelListener {
    final CartHandler handler;

    CancelListener(CartHandler cartHandler) {
        this.handler = cartHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CartHandler.purchaseInProgress = false;
        Logger.debug(
                "com.ralvotor.whitelabel.cart.CartHandler",
                "Dialog cancelled");

    }
}
