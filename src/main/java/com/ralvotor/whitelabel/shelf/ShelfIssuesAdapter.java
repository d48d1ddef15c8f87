/*
 * Binds shelf Document items to issue rows that show the volume name, a truncated title name and a
 * cover image loaded through AQuery. Each getView call attaches a new IssueClickListener and
 * IssueLongClickListener, and both read the item back from the public items list by position.
 * Binding the last row on any shelf other than "recent" asks the activity to fetch more items when
 * a network is available. The toast field is shared with the listeners, which store their
 * no-connectivity toast in it.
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
import com.ralvotor.whitelabel.MyShelfActivity;
import com.ralvotor.whitelabel.catalog.Document;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

public class ShelfIssuesAdapter extends BaseAdapter
{
	MyShelfActivity activity;
	/**
	 * Public and held by reference; the listeners index into it with the row position.
	 */
	public ArrayList items;
	LayoutInflater inflater;
	/**
	 * Compared against "recent" to turn off both paging and the long-press menu.
	 */
	public String shelfType;
	Toast toast;

	public ShelfIssuesAdapter(MyShelfActivity _activity, ArrayList _items, String type)
	{
		Logger.log("ShelfIssuesAdapter","ShelfAdapter::constructor:: start");
		this.shelfType = type;
		activity = _activity;

		inflater = (LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		items = _items;

	}

	/**
	 * Titles of 30 or more characters are cut to their first 30 and given "....", so a
	 * 30-character title becomes 34 characters. A 29-character title is left as it is, and null is
	 * returned unchanged.
	 */
	public String truncate(String title	)
	{
		String result=title;
		if (title!=null && title.length()>=30)
		{
			result=title.substring(0, 30);
			result=result + "....";
		}

		return result;
	}
	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int pos)
	{
		// Returns the position rather than the Document.
		return pos;
	}

	public long getItemId(int pos)
	{
		return pos;
	}

	public static class ViewHolder
	{
		private ImageView imageView;
		private TextView nameView;
		private TextView dateView;
		public ProgressBar progressBar;

	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		LayoutInflater inflater = (LayoutInflater)activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated against the parent without attaching it, so the row gets layout params suited
		// to the parent. A new row is made on every call and is dropped when a recycled view is
		// given.
		v = inflater.inflate(R.layout.shelfissueholder, parent, false);

		try
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				// creating views and putting them into holder class object
				holder.imageView = (ImageView) v
						.findViewById(R.id.iv_item_image);
				holder.nameView = (TextView) v.findViewById(R.id.tv_item_name);
				holder.dateView = (TextView) v.findViewById(R.id.tv_item_date);
				holder.progressBar=(ProgressBar)v.findViewById(R.id.progress);
				v.setTag(holder);

			}
			else
			{
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			// The cover image is the thumbnail url here; a null hides the image and
			// date and leaves only the name.
			String url = ((Document)items.get(position)).getCoverImage();
			Logger.log("ShelfAdapter",
					"ShelfAdapter : url Display <<<<<?>>>>>>>===" + url);
			if(url==null){
				// The name view is made visible only in this branch; the other branch leaves it as
				// the recycled row had it.
				holder.imageView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.GONE);
				
			}
			else
			{
				holder.imageView.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.VISIBLE);
			}
			Logger.log("ShelfAdapter",
					"ShelfAdapter : _productList.get(position).getName()======>>>>???"
							+ ((Document)items.get(position)).getVolumeName());
			holder.nameView.setText( ((Document)items.get(position)).getVolumeName());
			holder.dateView.setText(truncate(((Document)items.get(position)).getTitleName()));
			// Worked example: a thumb height of 200 gives a 200-high, 158-wide image, since 200 *
			// .79 = 158.
			holder.imageView.getLayoutParams().height = Helper
					.getThumbHeight(activity);
			holder.imageView.getLayoutParams().width = (int) (Helper
					.getThumbHeight(activity) * .79);
			holder.imageView.requestLayout();
			AQuery loader = new AQuery(holder.imageView);
			// The not-found drawable is set as the background, so it sits behind whatever the
			// loader places in the image.
			holder.imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_not_found));
			// URLs longer than five characters load with memory and file caching. Shorter or null
			// ones go through the loader with caching off and the noimageavailable drawable as the
			// fallback.
			if (url!=null && url.length()>5)
				loader.id(holder.imageView).image(url, true, true, 0,0);
			else
				loader.id(holder.imageView).image(url, false, false, 0,R.drawable.noimageavailable);
			v.setPadding(5, 5, 5, 5);
		}
		catch (Exception ex)
		{
			// Any exception while binding is printed and swallowed, and the row is still returned
			// with its click listeners attached below.
			ex.printStackTrace();
		}

		// Paging trigger: binding position 3 of a 4-item list on a non-recent shelf calls
		// startFetch(true), and this repeats each time that last row is bound again.
		if ((position + 1) == items.size()
				&& !shelfType.equals("recent") && activity != null)
		{

			if (NetworkUtils.isNetworkAvailable(activity))
				activity.startFetch(true);

		}
		// Creting and setting contect menu for each item in listview
		v.setOnClickListener(new IssueClickListener(this, position));
		v.setOnLongClickListener(new IssueLongClickListener(this, position));
		return v;
	}
}
