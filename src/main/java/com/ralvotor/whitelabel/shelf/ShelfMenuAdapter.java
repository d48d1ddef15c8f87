/*
 * Feeds an expandable side menu for the shelf screen. groups holds the group names, and
 * childrenMap maps a group name to a String array of child names. Names are shown through
 * formatTitle, and the indicator icon tracks expansion only for groups that have children. Taps on
 * child text go to changeShelf through MenuChildClickListener, and taps on the "recent" and "book"
 * group rows go there through MenuGroupClickListener.
 */
package com.ralvotor.whitelabel.shelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.MyShelfActivity;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.HashMap;

public class ShelfMenuAdapter extends BaseExpandableListAdapter {

	private int expandedIcon = R.drawable.down;
	private int collapsedIcon = R.drawable.right;
	String[] groups;
	/**
	 * Raw map whose values are cast to String[] wherever they are read, so any other value type
	 * fails at lookup.
	 */
	HashMap childrenMap;
	public LayoutInflater inflater;
	MyShelfActivity activity;

	public ShelfMenuAdapter(MyShelfActivity _activity, String[] groups,
			HashMap childrenMap)
	{
		this.activity=_activity;
		this.childrenMap = childrenMap;
		this.groups = groups;
		initInflater();
	}

	/**
	 * Capitalises the first character and adds "s" unless the name already ends in lowercase "s":
	 * "book" becomes "Books" and "issues" becomes "Issues". An empty string throws
	 * StringIndexOutOfBoundsException and null throws NullPointerException.
	 */
	public String formatTitle(String _title){
		String result="";
		String first = _title.substring(0,1).toUpperCase();
		result = result +first+_title.substring(1);
		if(_title.charAt(_title.length()-1) != 's'){ // adding extra s at last if required
			result=result+'s';
		}
		return result ;
	}

	public void initInflater()
	{
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * No child or group objects are exposed and every id is 0; the views read their names from
	 * groups and childrenMap directly.
	 */
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{

		// Every call inflates a new row and ignores the recycled view.
		convertView = inflater.inflate(R.layout.shelf_menu_child, null);
		TextView titleName = (TextView) convertView.findViewById(R.id.tv_shelfChildName);
		String[] children = (String[]) childrenMap.get(groups[groupPosition]);
		titleName.setText(formatTitle(children[childPosition]));
		
		titleName.setOnClickListener(new MenuChildClickListener(this, groupPosition, childPosition));
		return convertView;
	}

	public int getChildrenCount(int groupPosition)
	{
		// A group missing from the map counts as having no children, so getGroupView hides its
		// indicator.
		return (childrenMap.get(groups[groupPosition]) == null) ? 0
				: ((String[]) childrenMap.get(groups[groupPosition])).length;
	}

	public Object getGroup(int groupPosition)
	{
		return null;
	}

	public int getGroupCount()
	{
		return groups.length;
	}

	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		convertView = inflater.inflate(R.layout.shelf_menu_group, null);
		TextView titleName = (TextView) convertView
				.findViewById(R.id.tv_shelfGroupName);
		titleName.setText(formatTitle(groups[groupPosition]));
		ImageView indicator = (ImageView) convertView
				.findViewById(R.id.iv_customindicator);

		if (getChildrenCount(groupPosition) != 0)
		{
			indicator.setVisibility(View.VISIBLE);
			if (isExpanded)
			{
				indicator.setBackgroundResource(expandedIcon);
			}
			else
			{
				indicator.setBackgroundResource(collapsedIcon);
			}
		}
		else
			indicator.setVisibility(View.GONE);
		
		// Only the "recent" and "book" group rows get a click listener, which changes the shelf
		// directly.
		if (groups[groupPosition].equals("recent")
				|| groups[groupPosition].equals("book"))
		{

			convertView.setOnClickListener(new MenuGroupClickListener(this, groupPosition));

		}
		
		return convertView;
	}
	

	public boolean hasStableIds()
	{
		// All ids are 0, so they are reported as not stable.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
