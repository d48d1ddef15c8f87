/*
 * Shows a list of titles in HomeGalleryDrawer, one drawer_list_item row per element, writing each
 * element into the row's text1 TextView.
 */
package com.ralvotor.whitelabel.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvotor.whitelabel.gallerydrawer.HomeGalleryDrawer;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element must be a CharSequence; getView casts it and throws ClassCastException
     * otherwise.
     */
    ArrayList items;

    public DrawerListAdapter(HomeGalleryDrawer activity, ArrayList items) {
        context = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // Using a ViewHolder.
    public class ViewHolder {
        private TextView titleText;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; when convertView is supplied it is used instead, and
        // its tagged holder supplies the TextView, so convertView must come from this adapter.
        view = factory.inflate(R.layout.drawer_list_item, null);
        if (convertView == null) {
            holder = new ViewHolder();
            holder.titleText = ((TextView)view.findViewById(R.id.text1));

            view.setTag(holder);
        } else {
            view=convertView;
        }
        holder = (ViewHolder) view.getTag();
        holder.titleText.setText((CharSequence) items.get(position));

        return view;
    }

 }
