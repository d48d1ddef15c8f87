/*
 * Handles the options dialog's add-to-cart button: with no option recorded (selectedOption 0 or
 * less) it toasts and clears purchaseInProgress; otherwise addToCart sends the chosen option.
 */
package com.ralvotor.whitelabel.cart;

import android.content.DialogInterface;
import android.widget.Toast;

class ConfirmListener implements DialogInterface.OnClickListener {
    final CartHandler handler;

    ConfirmListener(CartHandler cartHandler) {
        this.handler = cartHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (handler.selectedOption <= 0) {
            Toast.makeText(
                    handler.context,
                    "No option Selected.", Toast.LENGTH_SHORT).show();
            CartHandler.purchaseInProgress = false;
        } else {
            handler.addToCart();
        }
    }
}
