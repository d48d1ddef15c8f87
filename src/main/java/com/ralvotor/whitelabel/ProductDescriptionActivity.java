/*
 * Shows the detail screen for one catalog title received in the launching intent under "titleObj",
 * and runs its buy, preview and read buttons. onCreate copies the user session's id, crypt and key
 * into static fields. bindViews then looks up the widgets and picks button visibility from the
 * price, and populateViews fills in the image and texts. For a priced title with a logged-in user
 * and network, ShelfStatusTask asks the shelf service whether the title is already owned and swaps
 * Buy and Preview for the read button, while CartCountTask fills the cart badge. Static fields
 * hold the latest instance and session so that the static fetchCartItemCount can start a task on
 * that instance.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.cart.CartHandler;
import com.ralvotor.whitelabel.cart.CartLoader;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDescriptionActivity extends Activity implements
		View.OnClickListener, Serializable {
	/**
	 * Set in onCreate to the newest instance before bindViews runs, because bindViews passes it to
	 * Helper and registers it as the cart click listener; fetchCartItemCount and both tasks reach
	 * the screen through it.
	 */
	private static ProductDescriptionActivity current_activity;
	private TitleInfo titleInfo;
	private ImageView iv_product;
	private TextView tv_AboutTitle, tv_subname, tv_dateofissue,
			tv_Price, tv_publisher, tv_cartItemCount, tv_Head, tv_issue;
	private RelativeLayout ll_prevIssue, ll_otherPub;

	private Button bt_BuySubscribe, bt_samepublisher, bt_loadmore, bt_pdf, bt_preview;
	private LinearLayout ll_volume, ll_otherPublications;

	TextView descriptionView;
	TextView titleDescView;
	/**
	 * itemPrice holds the title's price as text and is parsed with Double.parseDouble in both
	 * bindViews and onStart, so a non-numeric price throws NumberFormatException there.
	 */
	private String txt_title, itemPrice;
	private double priceVal;
	private boolean isBook;
	private Context appContext;


	private ProgressBar prevIssueProgress, otherPublProgress;
	private LinearLayout issueHeaderLayout, otherPublHeaderLayout;
	private int position;
	ImageView expandIssueDescBtn, expandTitleDescBtn, hideIssueDescBtn,
			hideTitleDescBtn;

	private LinearLayout issueDescLayout, titleDescLayout;
	/**
	 * These static credentials are filled from UserDataLoader in onCreate and onStart and joined
	 * into the cart-count and shelf URLs; when the session later becomes null they keep their last
	 * values.
	 */
	private static String user_id;
	private static String user_crypt;
	private static String session_key;
	private CartHandler cartManager;
	private TableLayout tbl_previousVolumeLayout, tbl_otherIssuesLayout;
	private int LOADATTEMPTS = 0;
	private FrameLayout cartLayout;
	/**
	 * Written by ShelfStatusTask on its background thread and read in onPostExecute on the main
	 * thread, which carries the shelf result instead of the task's Void return value.
	 */
	private boolean INSHELF = false;
	private String cartShelfUrl;
	private static UserDataLoader userSession;

	private Toast mToast = null;
	/**
	 * Strings of 25 or more characters are cut to their first 25 characters plus "..."; a
	 * 30-character publisher name becomes 28 characters, and one of exactly 25 characters also
	 * gets "..." appended.
	 */
	private String ellipsize(String trimString) {
		int length = 25;
		if (trimString.length() >= length) {
			return trimString.substring(0, length) + "...";
		} else
			return trimString;
	}

	/**
	 * Does nothing without a session or network; otherwise it builds checkoutApiUrl +
	 * "cartitemcount/" + id/crypt/key + "?" + wlParam and starts a CartCountTask on
	 * current_activity, so it needs onCreate to have run first.
	 */
	public static void fetchCartItemCount() {

		if (userSession != null) {
			if (Helper.isNetworkAvailable(current_activity)) {
				// load the number of items in the cart
				String cartItemsCountUrl = AppConfig.checkoutApiUrl
						+ "cartitemcount/" + user_id + "/" + user_crypt + "/"
						+ session_key + "?" + AppConfig.wlParam;
				Logger.log(TAG_PROD_DESC, "initializeVar :: cartItemCountUrl requested");
				current_activity.new CartCountTask().execute(cartItemsCountUrl);
			}
		}

	}

	/**
	 * Blocking network call, so it is run only from ShelfStatusTask.doInBackground. It returns
	 * true only when both "status" and "inShelf" are true; a false status, a missing key or a
	 * malformed body (any JSONException) gives false.
	 */
	private boolean checkShelfStatus(String shelfUrl) {
		boolean inShelf = false;

		String jString = ApiClient.getResponse(shelfUrl);
		Logger.debug(TAG_PROD_DESC, "ShelfDataAsync ::jstring====" + jString);

		try {
			JSONObject json = new JSONObject(jString);
			if (json.getBoolean("status")) {
				if (json.getBoolean("inShelf")) {
					// It means already bought..
					inShelf = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inShelf;
	}

	/**
	 * Needs titleInfo and itemPrice, which onCreate sets before calling it. The fixed 100x120 size
	 * for small screens is replaced soon after, when populateViews resizes the image from the
	 * thumbnail dimensions.
	 */
	public void bindViews() {
		iv_product = (ImageView) findViewById(R.id.iv_product);
		if (Helper.isSmallScreen(current_activity)) {
			iv_product.getLayoutParams().height = 120;
			iv_product.getLayoutParams().width = 100;
			iv_product.requestLayout();
		}

		bt_BuySubscribe = (Button) findViewById(R.id.btn_buysubscribe);
		bt_preview = (Button) findViewById(R.id.btn_preview);
		tv_publisher = (TextView) findViewById(R.id.tv_publisher);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		tv_subname = (TextView) findViewById(R.id.tv_sub_name);

		tv_dateofissue = (TextView) findViewById(R.id.tv_date);
		tv_Price = (TextView) findViewById(R.id.tv_price);
		tv_cartItemCount = (TextView) findViewById(R.id.tv_cartItemCount);
		cartLayout = (FrameLayout) findViewById(R.id.ll_cart);
		cartLayout.setOnClickListener(current_activity);

		ll_prevIssue = (RelativeLayout) findViewById(R.id.ll_prev_issue);
		ll_otherPub = (RelativeLayout) findViewById(R.id.ll_otherpub_parent);
		ll_prevIssue.setVisibility(View.GONE);
		ll_otherPub.setVisibility(View.GONE);

		tv_Head = (TextView) findViewById(R.id.tv_head);
		tv_issue = (TextView) findViewById(R.id.tv_issue);
		bt_samepublisher = (Button) findViewById(R.id.bt_samepublisher);
		issueHeaderLayout = (LinearLayout) findViewById(R.id.ll_issue_header);
		otherPublHeaderLayout = (LinearLayout) findViewById(R.id.ll_otherpub_header);

		prevIssueProgress = (ProgressBar) findViewById(R.id.marker_progress_previssue);
		otherPublProgress = (ProgressBar) findViewById(R.id.marker_progress_otherpub);
		tbl_previousVolumeLayout = (TableLayout) findViewById(R.id.tbl_previousVolContent);
		tbl_otherIssuesLayout = (TableLayout) findViewById(R.id.tbl_otherIssuesContent);
		bt_loadmore = (Button) findViewById(R.id.btn_loadmore);
		bt_pdf = (Button) findViewById(R.id.btn_pdf);
		ll_volume = (LinearLayout) findViewById(R.id.ll_volume);

		ll_otherPublications = (LinearLayout) findViewById(R.id.ll_otherpublications);

		tv_AboutTitle = (TextView) findViewById(R.id.tv_titleDescName);
		titleDescView = (TextView) findViewById(R.id.tv_titleDesc);
		expandIssueDescBtn = (ImageView) findViewById(R.id.iv_fullissuedesc);
		expandTitleDescBtn = (ImageView) findViewById(R.id.iv_fulltitledesc);
		hideIssueDescBtn = (ImageView) findViewById(R.id.iv_hideissuedesc);
		hideTitleDescBtn = (ImageView) findViewById(R.id.iv_hidetitledesc);

		issueDescLayout = (LinearLayout) findViewById(R.id.ll_issuedesclayout);
		titleDescLayout = (LinearLayout) findViewById(R.id.ll_titledesclayout);

		// A price of "0.00" parses to 0 and shows only the read button. A positive price shows Buy
		// and hides read, with the label "Buy" for the type "Book" in any case. A negative price
		// changes no button visibility here.
		priceVal = Double.parseDouble(itemPrice);
		Logger.log(TAG_PROD_DESC, "onStart :: itemprice==" + priceVal);
		isBook = "Book".equalsIgnoreCase(titleInfo.getType());
		if (priceVal == 0) {
			Logger.log(TAG_PROD_DESC, "onCreate :: itemprice==0 ");
			bt_pdf.setVisibility(View.VISIBLE);
		}
		// if price>0 then from shelf status we need to know whether its
		// purchased or not
		if (priceVal > 0) {
			Logger.log(TAG_PROD_DESC, "onCreate :: itemprice > 0 ");
			bt_BuySubscribe.setVisibility(View.VISIBLE);
			bt_pdf.setVisibility(View.GONE);
			if (isBook) {
				bt_BuySubscribe.setText("Buy");
			}
			// if this user has logged in, hit the checkout shelf status
			// service..
			if (userSession != null && Helper.isNetworkAvailable(current_activity)) {
				// get shelf status and take action
				cartShelfUrl = AppConfig.isInShelfUrl + user_id + "/"
						+ titleInfo.getVolumeId();
				Logger.log(TAG_PROD_DESC, "onStart :: itemprice > 0 :: cartShelfUrl="
						+ cartShelfUrl);
				// onStart repeats this same request each time the screen starts, so on first
				// display two shelf checks run, and whichever response arrives last sets the
				// buttons.
				new ShelfStatusTask().execute(cartShelfUrl);
			} else {
				// Without a session or network there is no way to check ownership, so Preview is
				// offered alongside Buy.
				bt_preview.setVisibility(View.VISIBLE);
			}

		}

		// result is not used
		Helper.isNetworkAvailable(current_activity);

		findViewById(R.id.ll_back)
				.setOnClickListener(new AboutBackClickListener(this));
	}

	private static final String TAG_PROD_DESC = "com.ralvotor.whietlabel.ProductDescActivity";

	/**
	 * Reuses one Toast so that repeated messages replace the text rather than queue up; it is
	 * shown only if it is not already on screen, and onStop cancels it.
	 */
	public void showToast(String str) {
		if (mToast == null) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}
		if (mToast != null) {
			mToast.setText(str);
		}
		if (!(mToast.getView().isShown())) {
			mToast.show();
		}
	}

	public void populateViews() {
		// Sizes the cover at 1.15 times the thumbnail height and 1.2 times its width, truncated to
		// int: a 100 by 80 thumbnail gives 115 by 96.
		iv_product.getLayoutParams().height = (int) (Helper.getThumbHeight(current_activity) * 1.15);
		iv_product.getLayoutParams().width = (int) (Helper.getThumbWidth(current_activity) * 1.2);
		iv_product.requestLayout();

		AQuery iloader = new AQuery(iv_product);
		String imagePath = titleInfo.getThumbPath();
		// We want to control background
		iv_product.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.img_not_found));

		// With a path longer than 5 characters and a network connection, AQuery loads the image
		// with memory and file caching; otherwise it loads without caching and uses img_not_found
		// as the fallback resource.
		if ((imagePath != null) && (imagePath.length() > 5)
				&& Helper.isNetworkAvailable(current_activity))
			iloader.id(iv_product).image(imagePath, true, true, 0, 0);
		else
			iloader.id(iv_product).image(imagePath, false, false, 0,
					R.drawable.img_not_found);
		tv_Head.setText(ellipsize(titleInfo.getPublisherName()));
		String html = "<font color='#009EE4'>" + titleInfo.getName() + "</font>";
		tv_publisher.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);


		html = "Issue: <font color='#009EE4'>" + titleInfo.getVolumeName() + "</font>";
		tv_issue.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);


		// An empty description hides its whole section; the expand and hide listeners are attached
		// only when there is text to show.
		if (!titleInfo.getVolumeDescription().equals("")) {
			descriptionView.setText(titleInfo.getVolumeDescription());
			expandIssueDescBtn.setVisibility(View.VISIBLE);
			expandIssueDescBtn.setOnClickListener(new DescExpandListener(this));
			hideIssueDescBtn.setOnClickListener(new DescHideListener(this));
		} else {
			issueDescLayout.setVisibility(View.GONE);
		}
		if (!titleInfo.getDescription().equals("")) {
			titleDescView.setText(titleInfo.getDescription());
			expandTitleDescBtn.setVisibility(View.VISIBLE);
			expandTitleDescBtn.setOnClickListener(new TitleExpandListener(this));
			hideTitleDescBtn.setOnClickListener(new TitleHideListener(this));
		} else {
			titleDescLayout.setVisibility(View.GONE);
		}

		tv_AboutTitle.setText("About " + titleInfo.getName());
		tv_subname.setText(titleInfo.getPublisherName());


		tv_Price.setText("Price : " + titleInfo.getPrice());
	}


	@Override
	public void onClick(View v) {
		Logger.log(TAG_PROD_DESC, "onClick :: start");
		// Re-read on every click so that a login completed in LoginScreenActivity takes effect
		// without recreating this screen.
		userSession = UserDataLoader.getInstance(getApplicationContext());
		// The branches are separate ifs, not else-ifs. Each cart or purchase branch checks the
		// network first, then the login, and returns early on failure.
		if (v.getId() == R.id.ll_cart) {
			if(!Helper.isNetworkAvailable(current_activity)){
				showToast("Sorry, no internet connectivity.");
				return ;
			}
			if (userSession == null) {
				showToast("Please Login to continue.");
				Intent intent = new Intent(this, LoginScreenActivity.class);
				startActivity(intent);
				return;
			}
			Intent cart_intent = new Intent(this, CartActivity.class);
			startActivity(cart_intent);
		}
		if (v == bt_BuySubscribe) {
			if(!Helper.isNetworkAvailable(current_activity)){
				showToast("Sorry, no internet connectivity.");
				return ;
			}
			if (userSession == null) {
				showToast("Please Login to continue.");
				Intent intent = new Intent(this, LoginScreenActivity.class);
				startActivity(intent);
				return;
			}
			Logger.log(TAG_PROD_DESC,
					"initializeVar : btn_buysubscribe click= ");
			// Analytics failures are caught and printed so that tracking can never stop the
			// purchase from starting.
			try {
				AnalyticsHelper.trackEvent("buy-subscribe : "+titleInfo.getTitleId()+" : "+titleInfo.getName(), "clicked", "ProductDescriptionActivity", 0L,
						current_activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cartManager.beginPurchase();

		}

		if (v == bt_pdf) {
			Logger.log(TAG_PROD_DESC,
					"onClick : btn_pdf click= ");
			if(Helper.isNetworkAvailable(current_activity)){

				// The read and preview buttons open the same viewer with an identical "document"
				// extra and request code 2; they differ only in that preview sends an analytics
				// event.
				DocumentInfo documentInfo = DocumentInfo.create(String.valueOf(titleInfo.getTitleId()), titleInfo.getName(),
						titleInfo.getVolumeId(), titleInfo.getVolumeName(), titleInfo.getDescription(), titleInfo.getThumbPath(), titleInfo.getType());
				Intent intent = new Intent(this, PdfViewerActivity.class);
				intent.putExtra("document",
						documentInfo);
				startActivityForResult(intent, 2);
			}else{
				showToast("Sorry, no internet connectivity.");
			}

		}
		if (v == bt_preview) {
			Logger.log(TAG_PROD_DESC,
					"onClick : btn_preview click= ");
			if(Helper.isNetworkAvailable(current_activity)){
				DocumentInfo documentInfo = DocumentInfo.create(String.valueOf(titleInfo.getTitleId()), titleInfo.getName(),
						titleInfo.getVolumeId(), titleInfo.getVolumeName(), titleInfo.getDescription(), titleInfo.getThumbPath(), titleInfo.getType());
				try {

					AnalyticsHelper.trackEvent("preview : "+titleInfo.getTitleId()+" : "+titleInfo.getName(), "clicked", "ProductDescriptionActivity", 0L,
							current_activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(this, PdfViewerActivity.class);
				intent.putExtra("document",
						documentInfo);
				startActivityForResult(intent, 2);
			}else{
				showToast("Sorry, no internet connectivity.");
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log(TAG_PROD_DESC + " : onConfigurationChanged");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_description);

		current_activity = this;
		this.appContext=this;
		

		// Intent extras must carry a TitleInfo under "titleObj", because its name and price are
		// read at once and the price is parsed in bindViews.
		Bundle extras = getIntent().getExtras();
		titleInfo = (TitleInfo) extras.getSerializable("titleObj");

		position = extras.getInt("position");
		txt_title = titleInfo.getName();

		Logger.log(TAG_PROD_DESC, "onCreate ::title==" + txt_title);
		itemPrice = titleInfo.getPrice();


		userSession = UserDataLoader.getInstance(getApplicationContext());
		if (userSession != null) {
			user_id = userSession.getId();
			user_crypt = userSession.getCrypt();
			session_key = userSession.getKey();

		}

		bindViews();
		populateViews();

		// Created after the views are bound; the Buy click hands purchase handling to this
		// object's beginPurchase.
		cartManager = new CartHandler(current_activity, titleInfo);
		
		try {

			AnalyticsHelper.trackScreen("Publication : "+titleInfo.getTitleId()+" : "+(titleInfo.getName()), current_activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the session on every start so that logging in or out elsewhere updates the cart
	 * badge visibility and count when the user returns.
	 */
	@Override
	protected void onStart() {
		Logger.log(TAG_PROD_DESC, "onStart :: start");
		super.onStart();

		userSession = UserDataLoader.getInstance(getApplicationContext());
		if (userSession != null) {
			user_id = userSession.getId();
			user_crypt = userSession.getCrypt();
			session_key = userSession.getKey();

		}
		if (userSession == null) {
			cartLayout.setVisibility(View.GONE);
		} else {
			cartLayout.setVisibility(View.VISIBLE);
			fetchCartItemCount();
		}

		priceVal = Double.parseDouble(itemPrice);
		Logger.log(TAG_PROD_DESC, "onStart :: itemprice==" + priceVal);
		if (priceVal > 0) {
			// if this user has logged in, hit the checkout shelf status
			// service..
			if (userSession != null && Helper.isNetworkAvailable(current_activity)) {
				// get shelf status and take action
				cartShelfUrl = AppConfig.isInShelfUrl + user_id + "/"
						+ titleInfo.getVolumeId();
				Logger.log(TAG_PROD_DESC, "onStart :: itemprice > 0 :: cartShelfUrl="
						+ cartShelfUrl);
				new ShelfStatusTask().execute(cartShelfUrl);
			} else {
				// not logged in
				bt_preview.setVisibility(View.VISIBLE);
			}
		}
	}
	


	/**
	 * doInBackground calls checkShelfStatus through loadShelfStatus and stores the answer in
	 * INSHELF; onPostExecute then applies it to the buttons on the main thread.
	 */
	private class ShelfStatusTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		protected Void loadShelfStatus(String... url) {

			INSHELF = checkShelfStatus(url[0]);
			return null;
		}
		
		protected void applyShelfStatus(Void result) {
			Logger.log(TAG_PROD_DESC,
					"ShelfDataAsync : onPostExecute:: if start");
			Logger.log(TAG_PROD_DESC,
					"ShelfDataAsync : onPostExecute:: checkmyshelf=="
							+ INSHELF);

			// Not owned shows Buy and Preview with read hidden; owned shows only the read button.
			if (!INSHELF) {
				bt_BuySubscribe.setVisibility(View.VISIBLE);
				bt_preview.setVisibility(View.VISIBLE);
				bt_pdf.setVisibility(View.GONE);
			} else {
				bt_BuySubscribe.setVisibility(View.GONE);
				bt_preview.setVisibility(View.GONE);
				bt_pdf.setVisibility(View.VISIBLE);

			}
		}

		@Override
		protected Void doInBackground(String... url) {
			return loadShelfStatus(url);
		}

		@Override
		protected void onPostExecute(Void result) {
			applyShelfStatus(result);
		}

	}

	/**
	 * CartLoader does its loading inside its constructor, so it is built here on the background
	 * thread and its cartCount is then shown in the badge in onPostExecute.
	 */
	private class CartCountTask extends AsyncTask<String, Void, Integer> {

		private int itemCount;

		protected Integer loadCartCount(String... url) {
			Logger.log(TAG_PROD_DESC,
					"CartItemCountDataAsync::url requested");
				
				CartLoader cl=new CartLoader(current_activity, url[0]);
				itemCount = cl.cartCount;

			return itemCount;
		}
		
		protected void onCartCountLoaded(Integer count) {
			Logger.log(TAG_PROD_DESC,
					"CartItemCountDataAsync : onPostExecute:: if start");

			tv_cartItemCount.setText(Integer.toString(count));

		}

		@Override
		protected Integer doInBackground(String... strings) {
			return loadCartCount(strings);
		}

		@Override
		protected void onPostExecute(Integer count) {
			onCartCountLoaded(count);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Cancels any showing toast so that it does not stay over the next screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mToast != null) {
			mToast.cancel();
		}
	}
		
}
