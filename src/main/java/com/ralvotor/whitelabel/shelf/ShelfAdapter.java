/*
 * Binds a list of catalog Document items for SubscriptionIssuesActivity, showing each row's cover,
 * volume name and shortened description. getView attaches click and long-click listeners that open
 * the viewer, and it asks the activity for more issues when the last row is bound. Those listeners
 * read items, activity and the shared toast through package access.
 */
package com.ralvotor.whitelabel.shelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.SubscriptionIssuesActivity;
import com.ralvotor.whitelabel.catalog.Document;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.Helper;

import java.util.ArrayList;

public class ShelfAdapter extends BaseAdapter {

	SubscriptionIssuesActivity activity;
	Toast toast;
	LayoutInflater inflater;
	/**
	 * A raw list; getView and the row listeners cast each element to Document.
	 */
	public ArrayList items;

	public ShelfAdapter(SubscriptionIssuesActivity activity,
			ArrayList productList) {
		Logger.log("SubscriptionActivity",
				"ShelfAdapter::constructor:: start");
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = productList;
	}

	/**
	 * Text of 30 characters or more keeps its first 30 characters and gains "....", so a
	 * 30-character description becomes 34 characters, while a 29-character one is returned
	 * unchanged.
	 */
	public String truncate(String name) {
		if (name.length() >= 30) {
			StringBuilder sb = new StringBuilder();
			sb.append(name.substring(0, 30));
			sb.append("....");
			return sb.toString();
		} else
			return name;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Document; callers that need the item read items
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call, but it is used only when no recycled view is
		// passed in.
		View v = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.subscriptionissueholder, parent, false);

		try {
			// A holder is created once for each new row and stored as its tag, so a recycled view
			// reuses the child views it already looked up.
			if (view == null) {
				view = v;
				ViewHolder holder = new ViewHolder();

				holder.thumbnail = (ImageView) view
						.findViewById(R.id.iv_item_image);
				holder.title = (TextView) view.findViewById(R.id.tv_item_name);
				holder.date = (TextView) view.findViewById(R.id.tv_item_date);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);

				view.setTag(holder);
			}

			ViewHolder mainTag = (ViewHolder) view.getTag();

			String url = ((Document) items.get(position)).getCoverImage();

			Logger.log("ShelfAdapter",
					"ShelfAdapter : url Display <<<<<?>>>>>>>===" + url);

			// A null cover URL hides the image and the description, leaving only the title.
			if (url == null) {
				mainTag.thumbnail.setVisibility(View.GONE);

				mainTag.title.setVisibility(View.VISIBLE);

				mainTag.date.setVisibility(View.GONE);

			} else {
				mainTag.thumbnail.setVisibility(View.VISIBLE);
				mainTag.date.setVisibility(View.VISIBLE);
			}

			Logger.log(
					"ShelfAdapter",
					"ShelfAdapter : _productList.get(position).getName()======>>>>???"
							+ ((Document) items.get(position)).getVolumeName());

			// The title text comes from getVolumeName.
			mainTag.title.setText(((Document) items.get(position))
					.getVolumeName());

			// Without a volume description the date view is cleared, so a recycled row shows no old date.
			if (((Document) items.get(position)).getVolumeDesc() != null) {
				mainTag.date.setText(truncate(((Document) items.get(position))
						.getVolumeDesc()));
			} else {
				mainTag.date.setText("");
			}

			mainTag.thumbnail.getLayoutParams().height = Helper
					.getThumbHeight(activity);
			mainTag.thumbnail.getLayoutParams().width = Helper
					.getThumbWidth(activity);
			mainTag.thumbnail.requestLayout();

			AQuery imageLoader = new AQuery(mainTag.thumbnail);

			mainTag.thumbnail.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.img_not_found));
			// URLs longer than five characters load with memory and file caching. Shorter or null
			// ones load without caching and fall back to the no-image drawable.
			if (url != null && url.length() > 5) {

				imageLoader.id(mainTag.thumbnail)
						.image(url, true, true, 0, 0);
			} else {

				imageLoader
						.id(mainTag.thumbnail)
						.image(url, false,
								false, 0,
								R.drawable.noimageavailable);
			}

			// Reaching the last row loads more issues
			if (position + 1 == items.size()) {
				// This runs every time the last row is bound again, not only the first time, so
				// fetchIssues(true) can be called more than once.
				if (activity != null
						&& NetworkUtils.isNetworkAvailable(activity)) {
					activity.fetchIssues(true);
				}
			}


			view.setOnClickListener(new ItemClickListener(this, position));

			view.setOnLongClickListener(new ItemLongClickListener(
					this, position));

		} catch (Exception e) {
			// Any failure while binding is printed, and the view is still returned even if only
			// part of it was bound.
			e.printStackTrace();
		}

		return view;
	}

	public static class ViewHolder {

		private ImageView thumbnail;

		private TextView title;

		private TextView date;

		public ProgressBar progressBar;

	}

}
