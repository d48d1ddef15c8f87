/*
 * Shows a downloaded volume as swipeable pages. onCreate wires the ViewPager, a seek bar with a
 * thumbnail preview and the slide-in top and bottom bars, then records the volume in VolumeState
 * and asks ContentDownloader for its page list. Progress comes back as broadcasts handled by
 * ViewerBroadcastReceiver. The list-size event dismisses the "Preparing..." dialog and attaches
 * the adapter, while generated and error events update the header percentage or show a toast. The
 * position is kept in currentPageNo, counted from 1, and both the pager and the seek bar copy it
 * into VolumeState. The receivers registered in onCreate are unregistered in onDestroy, which also
 * resets the static status and the current page.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.Date;

import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.viewer.ContentDownloader;
import com.ralvotor.whitelabel.viewer.DocumentInfo;
import com.ralvotor.whitelabel.viewer.EncryptedBitmaps;
import com.ralvotor.whitelabel.viewer.HqPageRenderer;
import com.ralvotor.whitelabel.viewer.PagesAdapter;
import com.ralvotor.whitelabel.viewer.VolumeState;

public class PdfViewerActivity extends Activity {

	/**
	 * Set to 1 in onCreate() while the activity is alive and to -1 in
	 * onDestroy().
	 */
	public static int status;

	// Local instances
	PdfViewerActivity activity;
	private ViewPager viewPager;
	private PagesAdapter pageAdapter = null;
	/**
	 * Latest scroll state reported by the page-change listener. The touch listener reads it so
	 * that lifting a finger at the end of a drag reaches the pager instead of toggling the bars.
	 */
	private int pagerState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Counted from 1, while the pager index and the seek bar progress count from 0, so every
	 * conversion adds or subtracts 1.
	 */
	int currentPageNo = 1;
	/**
	 * Incremented once for every download or generation error broadcast.
	 */
	public int errorCount = 0;
	private int loadCount = 0;
	/**
	 * Cancelled with interruption in onDestroy when non-null.
	 */
	AsyncTask downloadTask;
	String volumeId;
	String unlockMarker = "UnLock";
	boolean adDisplayFlag = true;
	/**
	 * Time of the last ad in whole seconds since the epoch, where 0 means none yet. onCreate sets
	 * it at once through markAdShown.
	 */
	private long lastAdTime = 0;
	/**
	 * Shown from onCreate until the first page-list-size broadcast dismisses it. It can be
	 * cancelled by the user.
	 */
	private ProgressDialog pd;
	/**
	 * One toast is reused, so a new message replaces the text of the one on screen instead of
	 * stacking another toast.
	 */
	private Toast toast;
	private Toast waitToast;
	RelativeLayout navigationLayout;

	SeekBar navigationBar;
	TextView navigationBarValue;
	LinearLayout navigationValuesHolder;
	ViewAnimator switcher;
	AlphaAnimation fadeAnimation;
	private ImageView navigationThumb;
	private TextView navigationThumbValue;
	private TextView headerBarValue;
	private String downloadType;
	private FrameLayout navbarRoot;

	DocumentInfo document;

	// Broad-cast receivers to manage intents.
	private ViewerBroadcastReceiver pageReceiver;
	private ViewerBroadcastReceiver resetReceiver;
	private ViewerBroadcastReceiver resumeReceiver;
	private ViewerBroadcastReceiver errorReceiver;

	/**
	 * A single class serves all four receiver instances. Each instance dispatches on the action
	 * string, so it handles whichever actions its filters let through.
	 */
	public class ViewerBroadcastReceiver extends BroadcastReceiver {

		@Override
		/**
		 * Manage broad-cast intents recieved about the available pages, updating UI accordingly.
		 */
		public void onReceive(Context context, Intent intent) {
			Logger.log("com.ralvotor.whitelabel.PdfViewerActivity Broadcast_Best_Fit() braodcast onReceive "+ intent.getAction());
			if (intent.getAction().equals(ViewerEvents.pdfListSizeScript)) {
				// The dialog may already be gone, either through a user cancel or because an
				// earlier list-size broadcast dismissed it.
				if (pd.isShowing()) {
					pd.dismiss();
				}
				resetPages();
			} else if (intent.getAction().equals(ViewerEvents.toggleBarScript)) {
				toggleNavigation();
			} else if (intent.getAction().equals(ViewerEvents.pdfDownloadedErrorScript) || intent.getAction().equals(ViewerEvents.pdfGeneratedErrorScript)) {
				Logger.log("com.ralvotor.whitelabel.PdfViewerActivity Broadcast_Best_Fit() braodcast VIEWER_PDF_DOWNLOADED_ERROR or VIEWER_BEST_FIT_GENERATED_ERROR");
				String errorType = intent.getStringExtra("ERROR_TYPE");
				int pageno = intent.getIntExtra("pagenum", 0);
				Logger.log("com.ralvotor.whitelabel.PdfViewerActivity Broadcast_Best_Fit() braodcast error_type "+ errorType);
				// Every error is counted. A "network" type shows the connectivity toast, and a
				// "generation" type shows the page number from "pagenum" (default 0) and refreshes
				// the header with it.
				errorCount++;

				if (errorType.equals("network")) {
					showToast("Sorry, no internet connectivity.");
				}
				if (errorType.equals("generation")) {
					showToast("Low memory for page " + pageno);
					updateHeaderBar(pageno);
				}

			} else if (intent.getAction().equals(ViewerEvents.bestFitGeneratedScript)) {
				int pageno = intent.getIntExtra("pagenum", 0);
				updateHeaderBar(pageno);
			}
		}
	}

	/**
	 * Records the volume id and type in VolumeState, then requests the page list. A LoadException
	 * is only logged and sends no broadcast from here, so the progress dialog stays up until the
	 * user cancels it.
	 */
	private void startDownloadProcess(String volumeId, String volumeType) {
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity start_download_process()"+ " vol_type" + volumeType);
		VolumeState.startVolume(volumeId);
		VolumeState.setVolumeType(volumeType);
		ContentDownloader contentDownloader = new ContentDownloader(
				PdfViewerActivity.this.activity);
		try {
			contentDownloader.requestPdfList(PdfViewerActivity.this.activity);
		} catch (LoadException e) {
			Logger.log("com.ralvotor.whitelabel.PdfViewerActivity RWException :: e.message "+ e.getMessage());
		}
	}

	/**
	 * p is the seek bar progress, counted from 0, and is passed straight to getPageThumbnail. The
	 * view is filled white when no thumbnail exists yet. The label is read from the seek bar
	 * rather than from p.
	 */
	final void showPage(int p) {
		Bitmap bitmap = EncryptedBitmaps.getPageThumbnail(PdfViewerActivity.this.activity,
				p);
		if (bitmap != null) {
			navigationThumb.setImageBitmap(bitmap);
		} else {
			navigationThumb.setImageResource(R.color.white);
		}
		navigationThumbValue.setText(this.getPageLabel());
	}

	final void broadcastResumeBestFit() {
		Intent intent = new Intent(ViewerEvents.bestFitResumeScript);
		PdfViewerActivity.this.activity.sendBroadcast(intent);
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity broadCastResumeBestFit() braodcast sent ");
	}

	/**
	 * Four separate receivers are created. errorReceiver is registered twice, once for download
	 * errors and once for generation errors.
	 */
	private void registerReceivers() {
		resetReceiver = new ViewerBroadcastReceiver();
		pageReceiver = new ViewerBroadcastReceiver();
		resumeReceiver = new ViewerBroadcastReceiver();
		errorReceiver = new ViewerBroadcastReceiver();
		this.registerReceiver(pageReceiver, new IntentFilter(
				ViewerEvents.bestFitGeneratedScript));
		this.registerReceiver(resetReceiver, new IntentFilter(
				ViewerEvents.pdfListSizeScript));
		this.registerReceiver(resumeReceiver, new IntentFilter(
				ViewerEvents.toggleBarScript));
		this.registerReceiver(errorReceiver, new IntentFilter(
				ViewerEvents.pdfDownloadedErrorScript));
		this.registerReceiver(errorReceiver, new IntentFilter(
				ViewerEvents.pdfGeneratedErrorScript));
	}

	/**
	 * Returns true when no ad time is recorded, or when at least 90 seconds have passed since the
	 * last one. With lastAdTime 1000, a time of 1089 gives false and 1090 gives true. The method
	 * does not record a new time, so the caller must call markAdShown after showing an ad.
	 */
	final Boolean getAdDisplayStatus() {
		adDisplayFlag = false;
		Boolean displayAd;
		if (lastAdTime == 0) {
			displayAd = true;// display ad first time
		} else {
			long uts = System.currentTimeMillis() / 1000;
			if ((lastAdTime + 90) <= uts)
				adDisplayFlag = true;
			Logger.log("com.ralvotor.whitelabel.PdfViewerActivity adDisplayFlag getDisplayStatus adDisplayFlag = "
					+ adDisplayFlag);
			displayAd = adDisplayFlag;
		}
		return (displayAd);
	}

	final void markAdShown() {
		lastAdTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Empties linearLayout and lets Helper.configureLayout refill it for the current
	 * configuration. This runs on creation and on every configuration change.
	 */
	private void rebuildLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.removeAllViews();
		Helper.configureLayout(layout, PdfViewerActivity.this.activity);
	}

	/**
	 * The adapter is created only on the first call, and later calls reuse it. Each call
	 * smooth-scrolls the pager to the current page and flips the bars, so repeated calls alternate
	 * between showing and hiding them.
	 */
	final void resetPages() {
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivityresetPages Called :: _currentPageno=="+ currentPageNo);
		if (pageAdapter == null) {
			pageAdapter = new PagesAdapter(PdfViewerActivity.this.activity);
			viewPager.setAdapter(pageAdapter);
		}
		viewPager.setCurrentItem(currentPageNo - 1, true);
		toggleNavigation();
	}

	/**
	 * A single "Please wait..." toast is created lazily and shown only when it is not already on
	 * screen, so rapid seek events don't queue many toasts.
	 */
	final void showPleaseWait() {
		if (waitToast == null) {
			waitToast = Toast.makeText(PdfViewerActivity.this.activity,
					"Please wait...", Toast.LENGTH_SHORT);
		}
		if (!waitToast.getView().isShown()) {
			waitToast.show();
		}

	}

	/**
	 * Builds the label from the seek bar, not from currentPageNo. A progress of 4 in a 20-page
	 * volume gives "[ 5/20 ]".
	 */
	public String getPageLabel() {
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity progress "+ navigationBar.getProgress());
		return "[ " + String.valueOf(navigationBar.getProgress() + 1) + "/"+ VolumeState.getPageCount() + " ]";
	}

	/**
	 * Uses integer division, so 7 of 20 pages gives 35%. A page count of 0 clears the text and
	 * avoids dividing by zero. A number at or above the count reports that every page is
	 * available.
	 */
	public void updateHeaderBar(int availablePageNo) {
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity updateHeaderBar _availablePageno "+ availablePageNo);
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity updateHeaderBar CurrentVolume.getPageCount() "+ VolumeState.getPageCount());
		if(VolumeState.getPageCount()>0){
		if (availablePageNo < VolumeState.getPageCount()) {
			int percent = (availablePageNo * 100) / VolumeState.getPageCount();
			headerBarValue.setText("Downloaded " + percent + "% - (" + availablePageNo + " pages saved" + ".)");
		} else {
			headerBarValue.setText("All pages available for offline reading.");
		}
		}
		else{
			headerBarValue.setText("");
		}
	}

	/**
	 * The toast is built once with the first message, and each later call swaps in its own text
	 * before showing it.
	 */
	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(PdfViewerActivity.this.activity, message,Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(message);
		}

		if (!toast.getView().isShown()) {
			toast.show();
		}

	}
	
	/**
	 * Visibility is read from navigationLayout, which changes only when its 200 ms animation ends.
	 * A second toggle during an animation therefore still sees the old state. Showing the bars
	 * also refreshes the seek bar and calls the onNavigationShown hook.
	 */
	public void toggleNavigation() {
		if (navigationLayout.getVisibility() == View.VISIBLE) {
			hideNavigation();
		} else {
			showNavigation();
			this.refreshSeekBar();
			this.onNavigationShown();
		}
	}

	/**
	 * The header switcher slides down from above and the bottom bar slides up from below, each by
	 * its own height over 200 ms. Each becomes VISIBLE when its animation ends.
	 */
	void showNavigation() {
		Animation a = new TranslateAnimation(0.0f, 0.0f, -switcher.getHeight(), 0.0f);
		a.setDuration(200);
		a.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				switcher.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		switcher.startAnimation(a);

		Animation b = new TranslateAnimation(0.0f, 0.0f, navigationLayout.getHeight(), 0.0f);
		b.setDuration(200);
		b.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				navigationLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		navigationLayout.startAnimation(b);
	}

	/**
	 * Mirrors showNavigation: both bars slide out over 200 ms and are set GONE only when their
	 * animations end.
	 */
	void hideNavigation() {
		Animation a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -switcher.getHeight());
		a.setDuration(200);
		a.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				switcher.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		switcher.startAnimation(a);

		Animation b = new TranslateAnimation(0.0f, 0.0f, 0.0f,navigationLayout.getHeight());
		b.setDuration(200);
		b.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				navigationLayout.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		navigationLayout.startAnimation(b);
	}

	/**
	 * This method could be overriden to perform any additional task on UI when
	 * the navigation is shown.
	 */
	public void onNavigationShown() {

	}

	/**
	 * A max of count - 1 maps progress 0..count-1 to pages 1..count. Changing the progress here
	 * fires onProgressChanged, which updates the thumbnail and shows the wait toast.
	 */
	public void updateSeekBar() {
		navigationBar.setMax(VolumeState.getPageCount() - 1);
		navigationBar.setProgress(currentPageNo - 1);
		navigationBarValue.setText(this.getPageLabel());
	}

	/**
	 * Skipped before the page list is known (count 0) and when currentPageNo is past the end, e.g.
	 * page 5 of a 3-page count, which keeps the seek bar in range.
	 */
	public void refreshSeekBar() {
		if (VolumeState.getPageCount() > 0&& (VolumeState.getPageCount() >= currentPageNo)) {
			this.updateSeekBar();
		}
	}

	/**
	 * Broadcasts cancelContentScript before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity????onBackPressed Called");
		Intent intent = new Intent();
		intent.setAction(ViewerEvents.cancelContentScript);
		this.sendBroadcast(intent);
		super.onBackPressed();
	}

	/**
	 * Page views are refreshed and the layout is rebuilt in place for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity : onConfigurationChanged");
		if (pageAdapter != null) {
			pageAdapter.notifyDataSetChanged();
		}
		rebuildLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf);
		status = 1;
		activity = PdfViewerActivity.this;

		// Because the ad time is recorded at startup, getAdDisplayStatus returns false until 90
		// seconds after creation.
		markAdShown();
		pd = ProgressDialog.show(PdfViewerActivity.this.activity, "","Preparing...");
		pd.setCancelable(true);
		
		// The viewer closes on cancel only once the adapter exists. Before the page list arrives,
		// cancelling just dismisses the dialog.
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (PdfViewerActivity.this.pageAdapter != null) {
					PdfViewerActivity.this.pageAdapter.notifyDataSetChanged();
					PdfViewerActivity.this.onBackPressed();
				}
			}
		});
		
		//init some controls 
		switcher = (ViewAnimator) findViewById(R.id.switcher);
		headerBarValue = (TextView)findViewById(R.id.header_bar_value);
		headerBarValue.setText("Downloading in progress...");
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		navigationBarValue = (TextView) findViewById(R.id.navigation_bar_value);
		navigationThumb = (ImageView) findViewById(R.id.iv_navigation_bar_thumb);
		// The thumbnail keeps a 4:5 shape: a width of 80 gives a height of 100.
		navigationThumb.getLayoutParams().height = (int) (Helper.getThumbWidth(PdfViewerActivity.this.activity) * 1.25);
		navigationThumb.getLayoutParams().width = Helper.getThumbWidth(PdfViewerActivity.this.activity);
		navigationThumb.requestLayout();
		navbarRoot = (FrameLayout) findViewById(R.id.fl_navbarroot);
		navbarRoot.requestLayout();
		navigationValuesHolder = (LinearLayout) findViewById(R.id.ll_navigation_values_holder);
		navigationThumbValue = (TextView) findViewById(R.id.navigation_bar_thumb_value);
		navigationBar = (SeekBar) findViewById(R.id.navigation_bar);
		// A 1.5-second accelerating fade-out whose listener does nothing.
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setInterpolator(new AccelerateInterpolator());
		fadeAnimation.setDuration(1500L);
		fadeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});
		// While the user drags, only the preview thumbnail and label follow the bar. The page
		// itself changes on release.
		navigationBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				PdfViewerActivity.this.showPage(progress);
				PdfViewerActivity.this.showPleaseWait();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				PdfViewerActivity.this.showPleaseWait();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts the progress, counted from 0, back to a page number counted from 1,
				// stores it, and then moves the pager to that page.
				PdfViewerActivity.this.currentPageNo = seekBar.getProgress() + 1;
				VolumeState.setCurrentPage(PdfViewerActivity.this.currentPageNo);
				PdfViewerActivity.this.refreshSeekBar();
				PdfViewerActivity.this.viewPager.setCurrentItem(currentPageNo - 1, true);
			}
		});

		viewPager = (ViewPager) PdfViewerActivity.this
				.findViewById(R.id.ViewPages);
		viewPager.setOnTouchListener(new OnTouchListener() {
			// Time in milliseconds of the last tap in the bottom quarter of the pager.
			long lastClick;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// An up event within 500 ms of the last recorded one is passed on to the
					// pager, and so is the end of a swipe, which turns the page. A tap in the top
					// 75% toggles the bars and returns before the time is recorded, so only taps
					// in the bottom quarter update lastClick.
					if ((new Date().getTime() - lastClick) < 500 || pagerState == ViewPager.SCROLL_STATE_DRAGGING) {
						return false;
					} else if (event.getY() < PdfViewerActivity.this.viewPager
							.getHeight() * 0.75) {
						PdfViewerActivity.this.toggleNavigation();
						return true;
					}
					lastClick = (new Date().getTime());
				}

				return false;
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int pageno) {
				Logger.log("=========================" + "onPageSelected" + pageno);
				// The pager index counts from 0, so index 0 becomes page 1.
				PdfViewerActivity.this.currentPageNo = pageno + 1;
				VolumeState.setCurrentPage(PdfViewerActivity.this.currentPageNo);
				PdfViewerActivity.this.refreshSeekBar();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				PdfViewerActivity.this.pagerState = state;
			}

			@Override
			public void onPageScrolled(int pageno, float arg1, int arg2) {
			}
		});

		//init level variables 
		this.document = (DocumentInfo) this.getIntent().getExtras().getSerializable("document");

		volumeId = document.getVolumeId();
		this.downloadType = document.getVolumeType();
		// A failure in analytics is caught and printed so that it can't stop the viewer from
		// opening.
		try {
			AnalyticsHelper.trackScreen("/Viewer : "+ document.getPublicationName() + " : " + document.getVolumeName(), PdfViewerActivity.this.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentPageNo = 1;

		// Order matters here. The page is reset and the renderer core destroyed first. The
		// receivers are registered before the download starts so that broadcasts sent early in the
		// download reach them.
		rebuildLayout();
		VolumeState.setCurrentPage(currentPageNo);
		HqPageRenderer.destroyCore();
		registerReceivers();
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity before start_download_process() vol_id"+ volumeId);
		Logger.log("com.ralvotor.whitelabel.PdfViewerActivity before start_download_process() type"+ downloadType);
		startDownloadProcess(volumeId, downloadType);
		ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
		// Shares a text message containing the document's short URL through the system chooser.
		btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this magazine article - " + PdfViewerActivity.this.document.getShortoriginalurl() + " , enjoy your reading");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Sharing Article"));
			}
		});

	}

	@Override
	public void onDestroy() {
		// The static flag tells other code that the viewer is gone.
		status = -1;
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		// All four receivers are unregistered in one try block. An IllegalArgumentException from
		// any of them is logged, and the remaining calls after it are skipped.
		try {
			unregisterReceiver(pageReceiver);
			unregisterReceiver(resetReceiver);
			unregisterReceiver(resumeReceiver);
			unregisterReceiver(errorReceiver);
		} catch (IllegalArgumentException e) {
			Logger.log("com.ralvotor.whitelabel.PdfViewerActivity IllegalArgumentException "+ e.getMessage());
		}
		// Page 0 in VolumeState marks that no page is being viewed any more.
		VolumeState.setCurrentPage(0);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
