package com.ralvotor.whitelabel;

import android.view.View;
import android.widget.AdapterView;

import com.ralvotor.whitelabel.cart.CartItem;
import com.ralvotor.whitelabel.config.AppConfig;

/**
 * A tap on a cart row picks that item for removal and asks the user to confirm.
 */
class CartItemClickListener implements AdapterView.OnItemClickListener {

	final CartActivity activity;

	CartItemClickListener(CartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes cartItems directly, so that list must hold the rows in the order
		// the adapter shows them.
		CartItem item = (CartItem) activity.cartItems.get(position);
		activity.productTitle = item.getTitle();
		// The remove URL names the cart, the item in it and the account.
		activity.removeUrl = AppConfig.checkoutApiUrl + "removefromcart/" + item.getCartKey() + "/"
				+ item.getKey() + "/" + activity.userId + "/" + activity.userSecret + "/"
				+ activity.userToken + "?" + AppConfig.wlParam;
		// The dialog opens only after productTitle and removeUrl are set, so it acts on this item.
		activity.showRemoveDialog();
	}
}
