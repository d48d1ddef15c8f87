/*
 * Shows the details of one volume and lets the user buy it, preview it or open it as a PDF. The
 * volume arrives as the serializable productObj extra, along with category, language, type and
 * title. onCreate reads the extras, binds the views and fills them; onStart then chooses which
 * buttons to show. A free volume gets the PDF button right away. A priced one is looked up in the
 * user's shelf by ShelfCheckTask when a session and network exist, and onPostExecute shows either
 * the PDF button or the buy and preview buttons.
 */
package com.ralvotor.whitelabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.cart.CartHandler;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeDescriptionActivity extends Activity {
	private VolumeDescriptionActivity activity;
	private ImageView coverImage;
	private TextView titleView;
	private TextView descriptionView;
	private TextView categoryView;
	private TextView publishDateView;
	private TextView languageView;
	private TextView priceView;
	private TitleInfo volume;
	private Toast toast;
	private String documentTitle;
	private CartHandler purchaseHandler;
	private Button pdfButton;
	private Button previewButton;
	private Button buySubscribeButton;
	private UserDataLoader session;
	private String contentType;
	public boolean inShelf = false;
	private double itemPrice;
	/**
	 * Static, so these are shared by every instance of this activity and keep their last values
	 * when onStart finds no session.
	 */
	private static String sessionId;
	private static String sessionCrypt;
	private static String sessionToken;
	private String title;
	private String category;
	private float price;
	private String language;

	/**
	 * Must run after bindViews. The same price string was already parsed in onCreate, so a
	 * non-numeric price fails there before reaching Float.parseFloat here.
	 */
	@SuppressLint("NewApi")
	private void populateViews() {

		coverImage.getLayoutParams().height = Helper.getThumbHeight(activity);
		coverImage.getLayoutParams().width = Helper.getThumbWidth(activity);
		coverImage.requestLayout();
		title = volume.getVolumeName();
		String volPublishedDate = volume.getPublished();
		price = Float.parseFloat(volume.getPrice());

		priceView.setText("Price :Rs. " + price);
		titleView.setText(title);
		languageView.setText("Language: " + language);

		// Volume description
		String description = volume.getVolumeDescription();
		// A null or empty description leaves the text view with its layout text.
		if (description != null && !description.isEmpty()) {
			descriptionView.setText(description);
		}

		categoryView.setText("Category: " + category);

		publishDateView.setText("Published: " + Helper.formatDate(volPublishedDate));

		String thumbPath = volume.getThumbPath();
		AQuery thumbLoader = new AQuery(activity);

		// A thumbnail path of "null", or of four characters or fewer such as "a.jp", loads with
		// the noimageavailable placeholder as fallback; longer paths load directly.
		if (!thumbPath.equalsIgnoreCase("null") && (thumbPath.length() > 4)) {
			thumbLoader.id(coverImage).image(thumbPath);
		} else {
			thumbLoader.id(coverImage).image(thumbPath, false, false, 0, R.drawable.noimageavailable);
		}

	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_productTitle);
		descriptionView = (TextView) findViewById(R.id.tv_productDesc);
		categoryView = (TextView) findViewById(R.id.tv_productCategory);
		publishDateView = (TextView) findViewById(R.id.tv_productPubDate);
		priceView = (TextView) findViewById(R.id.tv_productPrice);
		languageView = (TextView) findViewById(R.id.tv_productLanguage);
		coverImage = (ImageView) findViewById(R.id.iv_productImage);
		pdfButton = (Button) findViewById(R.id.btn_pdf);

		previewButton = (Button) findViewById(R.id.btn_preview);
		buySubscribeButton = (Button) findViewById(R.id.btn_buysubscribe);
	}

	/**
	 * Called from ShelfCheckTask.doInBackground, so the network call runs off the UI thread.
	 * Returns true only when both status and inShelf are true; because of the short-circuit,
	 * inShelf is not read when status is false. A JSONException, from malformed text or a missing
	 * key, is logged and yields false, so a failed check leads to the buy buttons being shown.
	 */
	private boolean parseShelfStatus(String jsonurl) {
		String jtring = ApiClient.getResponse(jsonurl);
		Logger.debug("com.ralvotor.whitelabel.VolumeDescActivity", "ShelfDataAsync ::jstring====" + jtring);
		try {
			JSONObject job = new JSONObject(jtring);
			Boolean status = job.getBoolean("status");
			if (status && job.getBoolean("inShelf")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * One Toast is kept and its text replaced; show is called only if it is not already visible.
	 */
	public void showToast(String toastString) {

		if (toast == null) {
			toast = Toast.makeText(activity, toastString, Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(toastString);
		}
		if (!toast.getView().isShown()) {
			toast.show();
		}

	}

	public void onClick(View v) {

		// The session is looked up again on each click, so a login made after onStart is seen
		// here.
		session = UserDataLoader.getInstance(getApplicationContext());
		if (v == buySubscribeButton) {

			// Buying needs network first and then a session; without a session the login screen
			// opens. purchaseHandler is the one created in onStart.
			if (!Helper.isNetworkAvailable(activity))
				showToast("Sorry, no internet connectivity.");
			else if (session == null) {

				showToast("Please Login to continue.");
				Intent loginIntent = new Intent(VolumeDescriptionActivity.this, LoginScreenActivity.class);
				startActivity(loginIntent);
			} else {
				Logger.log("com.ralvotor.whitelabel.VolumeDescActivity", "initializeVar : btn_buysubscribe click= ");
				try {
					AnalyticsHelper.trackEvent("buy-subscribe : "+volume.getTitleId()+" : " +volume.getName(),"clicked", "VolumeDescriptionActivity", 0L, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				purchaseHandler.beginPurchase();
			}
		}

		else if (v == pdfButton) {
			DocumentInfo documentInfo = DocumentInfo.create(volume.getTitleId(), volume.getName(), volume.getVolumeId(),
					volume.getVolumeName(), volume.getVolumeDescription(), volume.getThumbPath(), this.contentType);

			Intent intent = new Intent(activity, PdfViewerActivity.class);
			intent.putExtra("document", documentInfo);
			activity.startActivity(intent);
		}

		else if (v == previewButton) {
			Logger.log("com.ralvotor.whitelabel.VolumeDescActivity", "onClick : btn_preview click= ");

			// Preview, unlike the PDF button, needs network and starts the viewer with request
			// code 2.
			if (Helper.isNetworkAvailable(activity)) {
				DocumentInfo documentInfo = DocumentInfo.create(volume.getTitleId(), volume.getName(), volume.getVolumeId(),
						volume.getVolumeName(), volume.getVolumeDescription(), volume.getThumbPath(), this.contentType);

				
				try {
					AnalyticsHelper.trackEvent("preview : "+volume.getTitleId()+" : " +volume.getName(),"clicked", "VolumeDescriptionActivity", 0L, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				  Intent intent = new Intent(this,PdfViewerActivity.class);
				  intent.putExtra("document", documentInfo);
				  startActivityForResult(intent, 2);
				 
			} else {
				showToast("Sorry, no internet connectivity.");
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.logMessage("com.ralvotor.whitelabel.VolumeDescActivity : onCreate : start");
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.volume_description);

		Bundle bundle = getIntent().getExtras();
		volume = (TitleInfo) bundle.getSerializable("productObj");
		category = bundle.getString("category");
		language = bundle.getString("language");
		this.contentType = bundle.getString("type");
		this.documentTitle = bundle.getString("title");
		// Parsed here for the free-or-paid decision in onStart; a non-numeric price throws
		// NumberFormatException before any view is bound.
		this.itemPrice = Double.parseDouble(volume.getPrice());
		
        try {
            AnalyticsHelper.trackScreen("/VolumeDescription : "+volume.getName()+" : "+volume.getVolumeName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

		// bindViews must come before populateViews, which writes into the bound views.
		bindViews();
		populateViews();
	}

	@Override
	protected void onStart() {
		Logger.log("com.ralvotor.whitelabel.VolumeDescActivity", "onStart :: start");
		super.onStart();
		// Runs on each start, so the shelf check and the purchase handler are refreshed whenever
		// the screen returns to the foreground.
		session = UserDataLoader.getInstance(getApplicationContext());
		if (session != null) {
			sessionId = session.getId();
			sessionCrypt = session.getCrypt();
			sessionToken = session.getKey();
		}

		Logger.log("com.ralvotor.whitelabel.VolumeDescActivity", "onStart :: itemprice==" + itemPrice);
		purchaseHandler = new CartHandler(activity, volume);

		// For example, a price of "0" parses to 0.0 and shows the PDF button. A price of "49"
		// leads to a shelf check when online and logged in, or to the buy and preview buttons
		// otherwise.
		if (itemPrice > 0) {

			if (session != null && Helper.isNetworkAvailable(activity)) {
				String cartShelfUrl = AppConfig.isInShelfUrl + sessionId + "/" + volume.getVolumeId();
				Logger.log("com.ralvotor.whitelabel.VolumeDescActivity",
						"onStart :: itemprice > 0 :: cartShelfUrl=" + cartShelfUrl);
				new ShelfCheckTask().execute(cartShelfUrl);
			} else {
				buySubscribeButton.setVisibility(View.VISIBLE);
				previewButton.setVisibility(View.VISIBLE);

			}

		} else {
			pdfButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * doInBackground stores the answer in the activity's inShelf field on the worker thread, and
	 * onPostExecute reads it on the UI thread to swap the buttons.
	 */
	private class ShelfCheckTask extends AsyncTask<String, Void, Void> {

			@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String jsonShelfUrl = params[0];
			
			inShelf = parseShelfStatus(jsonShelfUrl);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Logger.log("com.ralvotor.whitelabel.VolumeDescActivity", "ShelfDataAsync : onPostExecute:: if start");
			Logger.log("com.ralvotor.whitelabel.VolumeDescActivity",
					"ShelfDataAsync : onPostExecute:: checkmyshelf==" + inShelf);
			// Not owned shows buy and preview and hides the PDF button; owned does the reverse.
			if (!inShelf) {

				buySubscribeButton.setVisibility(View.VISIBLE);
				previewButton.setVisibility(View.VISIBLE);
				pdfButton.setVisibility(View.GONE);
			}

			else {

				buySubscribeButton.setVisibility(View.GONE);
				previewButton.setVisibility(View.GONE);
				pdfButton.setVisibility(View.VISIBLE);
			}
		}

	};

}
