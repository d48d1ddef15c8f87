/*
 * Shows the home screen as tabs, one per cached tag, in a ViewPager with a tab indicator. It also
 * starts a background TagLoader that calls taskCompleted when it is done. If no tags are cached at
 * onCreate, a no-content view is shown instead, with a toast when there is no network. When the
 * loader later succeeds, fillContent builds the pager then. The options menu opens settings, the
 * cart or the shelf, and the last two need internet.
 */
package com.ralvotor.whitelabel;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.catalog.Tag;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.data.TagRepository;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.ui.DisplayConfig;
import com.ralvotor.whitelabel.ui.PagerFragments;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.utility.LoadCallback;
import com.ralvotor.whitelabel.utility.TagLoader;
import com.ralvotor.whitelabel.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class HomeActivity extends FragmentActivity implements LoadCallback {
	/**
	 * Prefix for this screen's log messages.
	 */
	String tag = "HomeActivity";
	private HomeActivity activity;
	private Context context;
	private TabPageIndicator tabIndicator;
	private RelativeLayout loaderLayout, progressLayout;
	private ViewPager viewPager;
	protected ActionBar actionBar;
	private ArrayList tags;
	private ImageView noFileImage;
	private TextView noTextView;

	/**
	 * Page titles in tag order, so title i, tags entry i and pager page i all match.
	 */
	ArrayList titles = new ArrayList();
	private ProgressBar progressBar;
	/**
	 * The tab selected first, taken from the "position" extra.
	 */
	private int position = 0;

	private DisplayMetrics displayMetrics;
	TabPagerAdapter pagerAdapter;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_scroll);
		activity = this;
		context = this;
		Logger.log(tag + " : onCreate");

		try {
			AnalyticsHelper.trackScreen("/Home", activity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.highlight_color_img));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(R.drawable.header_logo);
		if (AppConfig.selectedIndex == 3)
			getActionBar().setDisplayShowHomeEnabled(false);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is absent, so the first tab is the default.
			position = extras.getInt("position");
		}

		bindViews();

		// On the first onCreate, tags is still null because fillContent has not run yet. Only the
		// grid columns are computed, and the adapter branch is skipped.
		refreshLayout();

		fillContent();

		// The load starts after the first fill, so cached tags show right away and the loader's
		// result arrives through taskCompleted.
		startDataLoad();

	}

	private void startDataLoad() {
		TagLoader tagLoadTask = new TagLoader(context, activity);
		tagLoadTask.execute();
	}

	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressLayout = (RelativeLayout) findViewById(R.id.RL_progress_bar);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		noFileImage = (ImageView) findViewById(R.id.nofile);
		noTextView = (TextView) findViewById(R.id.notext);
		loaderLayout = (RelativeLayout) findViewById(R.id.ll_loader);
	}

	private void fillContent() {
		Logger.log(tag + " : fill_content : starts ");
		// Holds the list object that TagRepository.tags refers to now. Later changes to that list
		// are seen, but a later reassignment of the static field is not.
		tags = TagRepository.tags;
		Logger.log(tag + " : fill_content : starts tagsList " + tags);
		if (tags == null || tags.isEmpty()) {
			Logger.log(tag + " : fill_content : starts 1");
			progressLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			noFileImage.setVisibility(View.VISIBLE);
			noTextView.setVisibility(View.VISIBLE);

			// The offline toast appears only when there are no tags to show and no network.
			if (!Helper.isNetworkAvailable(activity)) {
				Helper.showToast(activity, "Sorry, no internet connectivity.");
			}
		} else {
			progressLayout.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);

			// The cast is needed because the field is a raw ArrayList.
			for (Tag tag : (ArrayList<Tag>) tags) {
				titles.add(tag.getName());
			}

			pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

			viewPager.setAdapter(pagerAdapter);

			tabIndicator.setViewPager(viewPager);

			viewPager.setCurrentItem(position);

		}
	}

	private void refreshLayout() {
		displayMetrics = Helper.getDisplayMetrics(activity);
		// The column count comes from the screen width in pixels and is stored in the shared
		// DisplayConfig for the page fragments.
		DisplayConfig.gridColumns = Helper.getGridColumns(displayMetrics.widthPixels);
		if (tags == null || tags.isEmpty()) {
		} else {
			Logger.log(tag + " : notifyDataSetChanged");
			pagerAdapter.notifyDataSetChanged();
		}
	}

	class TabPagerAdapter extends FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
			// reloaded tag data appears.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (CharSequence) titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {

			// Each page receives the full title and tag lists plus its own index.
			return PagerFragments.newInstance(activity, titles, tags, position);
		}
	}

	@Override
	public void taskCompleted(Boolean value) {
		loaderLayout.setVisibility(View.GONE);
		// With no tags cached at onCreate there is no adapter yet: the loaded tags fill the pager.
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
		else if (value)
			fillContent();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Checked once for each selection. Settings ignores it, while cart and shelf do nothing
		// offline but still return true.
		Boolean internetAvailable = Helper.checkInternet(activity);
		UserDataLoader userManager = UserDataLoader.getInstance(getApplicationContext());
		switch (item.getItemId()) {
		case R.id.item_setting:
			startActivity(new Intent(this, AboutScreenActivity.class));
			return true;

		case R.id.item_cart:
			if (internetAvailable) {
				// A null loader shows a login prompt and opens the login screen instead of the
				// cart.
				if (userManager != null) {
					startActivity(new Intent(this, CartActivity.class));
				} else {
					Helper.showToast(activity, "Please Login to continue.");
					startActivity(new Intent(this, LoginScreenActivity.class));
				}
			}
			
			return true;

		case R.id.item_shelf:
			if (internetAvailable) {
				if (userManager != null) {
					startActivity(new Intent(this, MyShelfActivity.class));
				} else {
					Helper.showToast(activity, "Please Login to continue.");
					startActivity(new Intent(this, LoginScreenActivity.class));
				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}
}
