package com.ralvotor.whitelabel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvotor.whitelabel.ProductDescriptionActivity;
import com.ralvotor.whitelabel.catalog.Tag;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.descriptive.VolumeAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tab page of the home screen: a grid of the titles of the tag at its position. The titles
 * are loaded once and kept on the tag.
 */
public class PagerFragments extends Fragment {

	private Context context;
	private GridView gridView;
	private ArrayList items;

	/**
	 * The tags and the position go into the arguments, so a page rebuilt by the pager still
	 * finds its tag.
	 */
	public static PagerFragments newInstance(Activity activity, ArrayList titles, ArrayList tags, int position) {
		// The grid takes its titles from the tag, not from the titles argument.
		PagerFragments fragment = new PagerFragments();
		Bundle args = new Bundle();
		// The whole tag list goes into every page's arguments, so Tag and its items must be
		// Serializable.
		args.putSerializable("tags", tags);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		gridView = new GridView(context);
		// This is read when the view is made, so DisplayConfig.gridColumns must be set before the
		// first page is built.
		gridView.setNumColumns(DisplayConfig.gridColumns);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductDescriptionActivity.class);
				// items is the list the adapter shows, so the grid position picks the tapped
				// title; the title must be Serializable to go into the intent.
				intent.putExtra("titleObj", (Serializable) items.get(position));
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		// The position argument must lie inside the tag list, or get throws.
		Tag tag = (Tag) ((ArrayList) getArguments().getSerializable("tags")).get(getArguments().getInt("position"));
		if (tag.getItems() == null) {
			// The application context is used for the load, so the work does not hold this
			// fragment's activity.
			new TitlesLoadTask(context.getApplicationContext()).execute(tag);
		} else {
			showTitles(tag.getItems());
		}
		return gridView;
	}

	/**
	 * Keeping the list lets clicks index the same titles the adapter shows.
	 */
	private void showTitles(ArrayList titles) {
		items = titles;
		gridView.setAdapter(new VolumeAdapter(context, items));
	}

	private class TitlesLoadTask extends AsyncTask<Tag, Void, Tag> {

		private Context appContext;

		TitlesLoadTask(Context appContext) {
			this.appContext = appContext;
		}

		@Override
		protected Tag doInBackground(Tag... params) {
			// Runs off the UI thread; storing the result on the tag lets a later view of this tab
			// reuse it.
			params[0].setItems(new TitleListLoader(appContext, params[0].getTagUrl()).getTitles());
			return params[0];
		}

		@Override
		protected void onPostExecute(Tag tag) {
			// A failed load leaves the items null, so the tab loads again when next shown.
			if (tag.getItems() != null)
				showTitles(tag.getItems());
		}
	}
}
