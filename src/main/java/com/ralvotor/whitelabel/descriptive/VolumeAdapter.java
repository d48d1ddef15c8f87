/*
 * Supplies list rows for a list of TitleInfo items, each row showing the item's formatted publish
 * date above a thumbnail. getView sizes the image container and the image from
 * Helper.getThumbHeight, then hands the thumbnail path to an AQuery loader. The constructor keeps
 * the caller's list and addItems appends into that same list. addItems does not itself notify the
 * list view.
 */
package com.ralvotor.whitelabel.descriptive;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

public class VolumeAdapter extends BaseAdapter {

	/**
	 * Held by reference: the constructor stores the caller's list, so the caller and addItems both
	 * change the rows this adapter reports.
	 */
	private ArrayList items;
	private Context context;

	public VolumeAdapter(Context context, ArrayList newsItems) {
		this.items = newsItems;
		this.context = context;

	}

	/**
	 * Each element is cast to TitleInfo before it is appended. An element of any other type throws
	 * a ClassCastException at that point, after the earlier elements were already added.
	 */
	public void addItems(ArrayList items) {
		for (int i = 0; i < items.size(); i++) {
			TitleInfo item = (TitleInfo)items.get(i);
			this.items.add(item);
		}
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the TitleInfo; callers read the item from the list
	 * directly.
	 */
	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call, and it becomes the returned view only when no
		// recycled view is supplied.
		v = inflater.inflate(R.layout.scroll_rowlayout, null);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// creating views and putting them into holder class object
			holder.titleView = (TextView) v.findViewById(R.id.title);
			holder.imageView = (ImageView) v.findViewById(R.id.image);
			holder.imageLayout=(RelativeLayout)v.findViewById(R.id.RL_image);
			v.setTag(holder);
			convertView = v;

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getting thumbnail width/height
		int height, width;
		// Worked example: a thumb height of 200 gives height 200 * 9 / 10 = 180 with integer
		// division, and width 180 * 0.80 = 144.
		height = (Helper.getThumbHeight(context) * 9) / 10;
		width = (int) (height * 0.80);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width=width;
		layoutParams.height=height;
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		// Margins are raw pixels, so the top margin of 30 is not scaled for screen density.
		layoutParams.setMargins(0,30,0,0);
		holder.imageLayout.setLayoutParams(layoutParams);
		holder.imageLayout.requestLayout();

		String date = Helper.formatDate(((TitleInfo)items.get(position)).getPublished());
		holder.titleView.setText(date);

		String url = ((TitleInfo)items.get(position)).getThumbPath();
		// The image gets the same size as its container, so with the numbers above it is also 144
		// wide and 180 high.
		holder.imageView.getLayoutParams().height = height;
		holder.imageView.getLayoutParams().width = width;
		holder.imageView.requestLayout();
		// loading thumbnail
		AQuery loader = new AQuery(holder.imageView);
		// A thumbnail path of "false" is not given to the loader.
		if (!"false".equals(url)) {
			loader.id(holder.imageView)
					.image(url, true, true);
		}

		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout imageLayout;
		private TextView titleView;
		private ImageView imageView;
	}
}
