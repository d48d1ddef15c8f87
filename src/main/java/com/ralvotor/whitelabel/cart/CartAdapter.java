/*
 * Binds a list of CartItem objects to cartlist_holder rows for a cart list. getView reads each
 * item's title, type, amount and cover URL, shows the price as rupees or Free, and hands the cover
 * to AQuery to load. The adapter holds the list by reference, so callers who change it must call
 * notifyDataSetChanged for rows to refresh.
 */
package com.ralvotor.whitelabel.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list expected to hold only CartItem instances; getView casts each element and throws
	 * ClassCastException otherwise.
	 */
	public ArrayList items;

	public CartAdapter(ArrayList items, Context context) {
		this.context = context;
		this.items = items;
		Logger.debug("StoreApp", "CartAdapter : const ::start");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself boxed, not the CartItem; callers needing the item must read
		// items directly.
		return Integer.valueOf(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	// Using a ViewHolder.
	public static class ViewHolder {
		private ImageView imageView;
		private TextView nameText;
		private TextView featuresText;
		private TextView priceText;
		public ProgressBar progressBar;

	}

	@Override
	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		String _imageUrl;
		ViewHolder holder;
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; when convertView is supplied it replaces this
		// row, and the holder is read back from convertView's tag.
		view = factory.inflate(R.layout.cartlist_holder, null);
		if (convertView == null) {
			holder = new ViewHolder();

			holder.imageView = (ImageView) view.findViewById(R.id.iv_item_image);
			holder.nameText = (TextView) view.findViewById(R.id.tv_item_name);
			holder.featuresText = (TextView) view
					.findViewById(R.id.tv_item_features);
			holder.priceText = (TextView) view.findViewById(R.id.tv_item_price);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.progress);

			view.setTag(holder);

		} else {
			view = convertView;
		}
		holder = (ViewHolder) view.getTag();
		_imageUrl = ((CartItem) items.get(position)).getImageUrl();
		Logger.verbose("com.ralvotor.whitelabel.core.CartAdapter", "url _imageUrl==="
				+ _imageUrl);
		holder.nameText.setText(((CartItem) items.get(position)).getTitle());
		holder.featuresText.setText(((CartItem) items.get(position)).getType());

		// amount must be numeric text: "49.00" parses to 49.0 and shows "Rs. 49.00" (the original
		// string), while "0" shows Free; Double.parseDouble throws for null or non-numeric text.
		double price = Double.parseDouble(((CartItem) items.get(position)).getAmount());
		Logger.debug("com.ralvotor.whitelabel.core.CartAdapter",
				"getView ::_imageUrl price= :" + price);

		if (price > 0) {

			holder.priceText.setText("Rs. "+((CartItem) items.get(position)).getAmount());
		} else {
			holder.priceText.setText(("Free"));

		}
		AQuery  imageLoader = new AQuery(context);

		// URLs longer than five characters load with memory and file caching; a shorter or null
		// URL loads without caching and falls back to the noimageavailable drawable.
		if (_imageUrl != null && _imageUrl.length() > 5) {
			Logger.debug("com.ralvotor.whitelabel.core.CartAdapter",
					"getView ::_imageUrl :" + _imageUrl);

			imageLoader.id(holder.imageView).image(_imageUrl, true, true, 0, 0);

		} else {

			Logger.debug("com.ralvotor.whitelabel.core.CartAdapter",
					"getView :: in else :");

			imageLoader.id(holder.imageView).image(_imageUrl, false, false, 0,
					R.drawable.noimageavailable);

		}
		return view;
	}

}
