/*
 * Records the option the user taps in the purchase options dialog by copying the id at the tapped
 * row of optionIds into handler.selectedOption.
 */
package com.ralvotor.whitelabel.cart;

import android.content.DialogInterface;

import com.ralvotor.whitelabel.logging.Logger;

import java.util.ArrayList;

class OptionSelectListener implements DialogInterface.OnClickListener {
    private final ArrayList optionIds;
    final CartHandler handler;

    OptionSelectListener(CartHandler cartHandler, ArrayList optionIds) {
        this.handler = cartHandler;
        this.optionIds = optionIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        Logger.warn("com.ralvotor.whitelabel.cart.CartHandler",
                "doInBackground :: item ==" + item);
        // Rows 0 to 3 are handled, matching the at most four entries parseSubscription creates;
        // e.g. with single issue, 3 months and 12 months shown, row 2 maps to id 4. Any other row
        // leaves the value unchanged.
        if (item == 0) {


            handler.selectedOption = (Integer) optionIds.get(item);

        } //single issue purchase
        else if (item == 1) {

            handler.selectedOption = (Integer) optionIds.get(item);

        } else if (item == 2) {

            handler.selectedOption = (Integer) optionIds.get(item);
        } else if (item == 3) {

            handler.selectedOption = (Integer) optionIds.get(item);
        }

    }
}
