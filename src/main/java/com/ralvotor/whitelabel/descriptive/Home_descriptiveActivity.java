/*
 * Screen that shows one publication: onCreate binds views and starts TitleListTask, whose result's
 * first entry becomes currentItem and is rendered by showItemDetails. showItemDetails then starts
 * PreviousIssuesTask, and its result is drawn as a single row of thumbnails by fillPreviousIssues.
 * For a priced item with a logged-in, online user, ShelfCheckTask asks the server whether the
 * volume is already owned and toggles between the buy/preview buttons and the pdf button. The
 * tasks write titleList, previousIssues and inShelf on background threads, and only their
 * onPostExecute reads them on the UI thread. onClick compares the clicked view with the bound
 * buttons to pick purchase, reading, preview or the full issue list.
 */
package com.ralvotor.whitelabel.descriptive;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.LoginScreenActivity;
import com.ralvotor.whitelabel.PdfViewerActivity;
import com.ralvotor.whitelabel.VolumeListActivity;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.cart.CartHandler;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.viewer.DocumentInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_descriptiveActivity extends BaseActivity {

    /**
     * Built as AppConfig.isInShelfUrl + user id + "/" + volume id and handed to ShelfCheckTask.
     */
    private String cartShelfUrl;
    /**
     * Package-private so the expand/collapse listeners can change their maximum line count.
     */
    TextView descriptionView,titleDescView;
    /**
     * Raw lists whose entries are cast to TitleInfo; each is replaced wholesale by its loader task
     * rather than appended to.
     */
    public ArrayList previousIssues,titleList;
    private ScrollView contentScroll;
    private Context activityContext;
    /**
     * Parsed from the item's price text in showItemDetails; it stays 0.0 until then, so onStart
     * skips the shelf check before the first load completes.
     */
    private double itemPrice;
    /**
     * Set in onCreate and used as the Context for helpers, inflation and image loading; a newer
     * instance of this activity overwrites it.
     */
    static Home_descriptiveActivity activityInstance;
    /**
     * Number of thumbnails in the previous-issues row, derived from screen width.
     */
    private int columnCount;
    /**
     * inShelf is written in ShelfCheckTask.doInBackground and read in its onPostExecute.
     */
    private boolean buyLabelEnabled, inShelf = false;
    /**
     * Created per item in showItemDetails; the buy button click calls beginPurchase on it.
     */
    private CartHandler buyHandler;
    private TextView issueView, publisherView,subNameView,priceView,noTextView,aboutTitleView;
    private String itemPriceText;
    /**
     * Package-private so the expand/collapse listeners can swap their visibility.
     */
    ImageView expandTitleIcon, expandDescIcon,collapseTitleIcon,collapseDescIcon;
    private Button loadMoreButton;
    private TitleInfo currentItem;
    /**
     * Refreshed from UserDataLoader in onStart and onClick; the code treats null as no logged-in
     * user, prompting login on buy.
     */
    private static UserDataLoader userSession;
    private RelativeLayout prevIssueLayout;

    /**
     * Copied from the session in onStart; userIdentifier becomes part of the shelf URL.
     */
    private static String userToken, userIdentifier, userCrypt;
    /**
     * One reused Toast, so repeated messages replace its text instead of queuing new toasts.
     */
    private Toast toast = null;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private ImageView productImage, noFileIcon;
    private Button buySubscribeButton, previewButton, pdfButton;
    private ProgressBar prevIssueProgress;
    private LinearLayout descLayout,titleDescLayout;

    private TextView dateView;
    /**
     * Blocking network call, so it runs only from ShelfCheckTask.doInBackground. It returns true
     * only when the JSON has "status" true and "inShelf" true; a false status, a false inShelf, or
     * a missing or non-boolean key (raising JSONException) all give false.
     */
    private boolean isInShelf(String url) {
        String jstring = ApiClient.fetch(url);
        Logger.debug("com.ralvotor.whitelabel.Home_descriptiveActivity", "ShelfDataAsync ::jstring====" + jstring);
        try {
            JSONObject jObject = new JSONObject(jstring);

            boolean dataIsOk = jObject.getBoolean("status");
            if (dataIsOk) {
                boolean isInMyShelf = jObject.getBoolean("inShelf");
                if (isInMyShelf)
                    return true;
            }
        } catch (JSONException e) {

            // The parse error is logged and control falls through to return false, so the item is
            // shown as not owned.
            e.printStackTrace();

        }
        return false;
    }

    /**
     * The task's onPostExecute renders the first title, which in turn starts the previous-issue
     * load.
     */
    private void loadTitleList() {
        (new TitleListTask()).execute();
    }

    /**
     * Called at the end of showItemDetails, so every call to it, including after a configuration
     * change, fetches the previous issues again.
     */
    private void loadPreviousIssues() {
        (new PreviousIssuesTask()).execute();
    }

    /**
     * Builds one table row of at most columnCount thumbnails from previousIssues, each opening its
     * issue on click. Example: 7 issues and 4 columns gives 4 cells; 2 issues and 4 columns stops
     * after 2 cells via the total == count check. Entries beyond the first row are reached through
     * loadMoreButton.
     */
    private void fillPreviousIssues() {
        if(previousIssues != null){
        loadMoreButton.setVisibility(View.VISIBLE);
        TableLayout vol_table = (TableLayout) this.findViewById(R.id.tbl_previousVolContent);
        AQuery imageLoad;
        // Clearing first lets a rebuild after rotation replace the old row instead of adding a
        // second one.
        vol_table.removeAllViews();
        Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity", "fill_prevIssues :: trying to fill previousIssueList " + previousIssues.size());

        int cellId = 0;
        int total = 0;
        imageLoad = new AQuery(activityInstance);

        LayoutInflater inflater = (LayoutInflater) activityInstance
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int count = previousIssues.size();

        // Fixed at one, so the outer loop runs once and only the first columnCount issues appear.
        int rows = 1;
        for (int i = 0; i < rows; i++) {
            TableRow tableRow = new TableRow(activityInstance);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


            // The break at total == count keeps previousIssues.get(j - 1) within bounds when the
            // list is shorter than a row.
            for (int j = 1; j <= columnCount; j++) {
                View gridcell = inflater.inflate(R.layout.issuestable_holder, null);

                ImageView productImage = (ImageView) gridcell.findViewById(R.id.iv_productImage);
                TextView dateView = (TextView) gridcell.findViewById(R.id.tv_productdate);


                RelativeLayout imgParent = (RelativeLayout) gridcell.findViewById(R.id.rl_image);
                // Sizes every cell's image box to the helper thumbnail dimensions so cells line up
                // regardless of bitmap size.
                imgParent.getLayoutParams().height = Helper.getThumbHeight(activityInstance);
                imgParent.getLayoutParams().width = Helper.getThumbWidth(activityInstance);
                imgParent.requestLayout();

                // Index j starts at 1, so cell j shows entry j - 1.
                String productImageUrl = ((TitleInfo) previousIssues.get(j - 1)).getThumbPath();

                // AQuery loads asynchronously with memory and file caching enabled; the listener
                // sets the bitmap or the not-found image when the request finishes.
                imageLoad
                        .id(productImage)
                        .image(productImageUrl, true, true, 0, 0,
                                new CoverImageLoadListener(this, productImage));

                gridcell.setId(cellId);
                // The listener gets the 0-based position in previousIssues: the first cell passes 0.
                gridcell.setOnClickListener(new VolumeClickListener(Home_descriptiveActivity.this, total));
                gridcell.setPadding(0, 20, 30, 0);
                tableRow.addView(gridcell);
                cellId++;
                total++;

                if (total == count)
                    break;
            }

            vol_table.addView(tableRow);
            if (total == count)
                break;
        }



        }
    }

    /**
     * Must run after setContentView and after activityInstance is set, because
     * Helper.isSmallScreen receives activityInstance. On small screens the cover is sized to
     * thumbnail size here, though showItemDetails later resizes it again.
     */
    private void bindViews() {
        this.progressLayout = (RelativeLayout) findViewById(R.id.RL_progress_bar);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.noFileIcon = (ImageView) findViewById(R.id.nofile);
        this.noTextView = (TextView) findViewById(R.id.notext);
        this.contentScroll = (ScrollView) findViewById(R.id.scroll_content);

        this.productImage = (ImageView) findViewById(R.id.iv_product);
        if (Helper.isSmallScreen(activityInstance)) {
            int w = Helper.getThumbWidth(activityInstance);
            int h = Helper.getThumbHeight(activityInstance);
            this.productImage.getLayoutParams().width = w;
            this.productImage.getLayoutParams().height = h;
            this.productImage.requestLayout();
        }

        this.buySubscribeButton = (Button) findViewById(R.id.btn_buysubscribe);
        this.previewButton = (Button) findViewById(R.id.btn_preview);
        this.publisherView = (TextView) findViewById(R.id.tv_publisher);



        descriptionView = (TextView) findViewById(R.id.tv_description);
        this.subNameView = (TextView) findViewById(R.id.tv_sub_name);

        this.dateView = (TextView) findViewById(R.id.tv_date);
        this.priceView = (TextView) findViewById(R.id.tv_price);

        this.prevIssueLayout = (RelativeLayout) findViewById(R.id.ll_prev_issue);
        this.issueView = (TextView) findViewById(R.id.tv_issue);
        this.prevIssueProgress = (ProgressBar) findViewById(R.id.marker_progress_previssue);

        this.pdfButton = (Button) findViewById(R.id.btn_pdf);



        aboutTitleView = (TextView) findViewById(R.id.tv_titleDescName);
        titleDescView = (TextView) findViewById(R.id.tv_titleDesc);
        expandDescIcon = (ImageView) findViewById(R.id.iv_fullissuedesc);
        expandTitleIcon = (ImageView) findViewById(R.id.iv_fulltitledesc);

        collapseDescIcon = (ImageView) findViewById(R.id.iv_hideissuedesc);

        collapseTitleIcon = (ImageView) findViewById(R.id.iv_hidetitledesc);

        descLayout = (LinearLayout)findViewById(R.id.ll_issuedesclayout);
        titleDescLayout = (LinearLayout)findViewById(R.id.ll_titledesclayout);

        loadMoreButton = (Button) findViewById(R.id.btn_loadmore);
    }

    /**
     * Called in onCreate and on every configuration change so fillPreviousIssues uses the current
     * orientation's width.
     */
    private void updateColumnCount() {
        Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity : detectorientation");
        DisplayMetrics dm = Helper.getDisplayMetrics(activityInstance);
        this.columnCount = Helper.getGridColumns(dm.widthPixels);
        Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity : getcol" + this.columnCount);
    }

    /**
     * Hides the home/up affordance and replaces the action bar icon with a transparent drawable.
     */
    private void configureActionBar ()
    {
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }
    /**
     * Requires currentItem to be set. It builds the cart handler, loads the cover, chooses buttons
     * from the price, fills the texts and expand/collapse controls, reports the screen to
     * analytics and finally starts loading previous issues.
     */
    public void showItemDetails()
    {


        buyHandler = new CartHandler(Home_descriptiveActivity.activityInstance, this.currentItem);

        int width = Helper.getThumbWidth(activityInstance);
        int height = Helper.getThumbHeight(activityInstance);
        // The cover is enlarged relative to a thumbnail; for a 200×300 thumbnail it becomes 240
        // wide and 345 high.
        this.productImage.getLayoutParams().height  = (int)(height*1.15);
        this.productImage.getLayoutParams().width  = (int)(width*1.2);
        this.productImage.requestLayout();
        AQuery imgLoad = new AQuery(productImage);
        String productImageUrl = this.currentItem.getThumbPath();
        // The not-found drawable sits as background so something shows while the image loads or if
        // it never arrives.
        productImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_not_found));
        // A URL longer than five characters with a network goes through the cached load; otherwise
        // AQuery is called with caching off and img_not_found as fallback.
        if (productImageUrl != null
                && productImageUrl.length() > 5
                && Helper.isNetworkAvailable(activityInstance)) {
            imgLoad.id(productImage).image(productImageUrl, true, true, 0, 0);
        } else {
            imgLoad.id(productImage).image(productImageUrl, false, false, 0,
                    R.drawable.img_not_found);
        }
        this.itemPriceText = this.currentItem.getPrice();
        // A price text that is not a number makes parseDouble throw NumberFormatException here;
        // nothing in this method catches it.
        this.itemPrice = Double.parseDouble(this.itemPriceText);
        // Free items (price 0 or less) leave the buttons as the layout declares; priced items show
        // buy and hide pdf until the shelf check decides.
        if (this.itemPrice > 0.0D) {
            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity", "onCreate :: itemprice > 0 ");
            buySubscribeButton.setVisibility(View.VISIBLE);
            pdfButton.setVisibility(View.GONE);
            if(buyLabelEnabled) {
                buySubscribeButton.setText("Buy");
            }
            // Without a session or network the shelf cannot be checked, so only the preview button
            // is added to the visible buy button.
            if (userSession != null && Helper.isNetworkAvailable(activityInstance)) {
                cartShelfUrl = AppConfig.isInShelfUrl + userIdentifier + "/"
                        + this.currentItem.getVolumeId();
                Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity", "onStart :: itemprice > 0 :: cartShelfUrl=" + cartShelfUrl);
                new ShelfCheckTask().execute(new String[]{cartShelfUrl});
            } else {
                previewButton.setVisibility(View.VISIBLE);
            }
        }
        // The color resource's integer value is written into the HTML font tag in decimal form.
        int clr = getResources().getColor(R.color.highlight_color_img);
        String text = "By <font color='" + clr + "'>"
                + this.currentItem.getName() + "</font>";
        publisherView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

        String issue = "Issue: <font color='" + clr + "'>"
                + this.currentItem.getVolumeName() + "</font>";
        issueView.setText(Html.fromHtml(issue), TextView.BufferType.SPANNABLE);

        // An empty volume description hides its whole section; otherwise the expand icon is shown
        // and both listeners are wired, while the collapse icon keeps its layout visibility until
        // the first expand.
        if(!this.currentItem.getVolumeDescription().equals("")) {
            descriptionView.setText(this.currentItem.getVolumeDescription());
            expandDescIcon.setVisibility(View.VISIBLE);
            expandDescIcon.setOnClickListener(new ExpandDescriptionListener(this));
            collapseDescIcon.setOnClickListener(new CollapseDescriptionListener(this));

        }
        else
        {
            descLayout.setVisibility(View.GONE);
        }
        // Same handling as the volume description, applied to the title description section.
        if(!this.currentItem.getDescription().equals("")) {
            titleDescView.setText(this.currentItem.getDescription());
            expandTitleIcon.setVisibility(View.VISIBLE);
            expandTitleIcon.setOnClickListener(new ExpandTitleListener(this));
            collapseTitleIcon.setOnClickListener(new CollapseTitleListener(this));
        }
        else
        {
            titleDescLayout.setVisibility(View.GONE);
        }
        aboutTitleView.setText("About "+this.currentItem.getName());
        subNameView.setText(this.currentItem.getPublisherName());
        priceView.setText("Price : " + this.currentItem.getPrice());
        // Analytics failures are caught so they cannot stop the previous-issue load below.
        try {
            AnalyticsHelper.trackScreen("Publication : " + this.currentItem.getTitleId() + " : " + this.currentItem.getName(), activityInstance);
        }catch (Exception e){e.printStackTrace();}
        loadPreviousIssues();
    }





    /**
     * Creates the toast once and updates its text on later calls; show runs only when its view is
     * not already on screen, so a visible toast just changes text.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast
                    .makeText(this, msg, Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(msg);
        }
        if (!toast.getView().isShown()) {
            toast.show();
        }
    }

    /**
     * Refreshes userSession first, then dispatches by comparing the view with the bound buttons;
     * any other view does nothing.
     */
    public void onClick(View view) {
        Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity", "onClick :: start");
        Home_descriptiveActivity.userSession = UserDataLoader
                .getInstance(getApplicationContext());
        // Order matters: offline shows a message, no session shows a message and opens login, and
        // only then is the purchase started.
        if (view == this.buySubscribeButton) {
            if (!Helper.isNetworkAvailable(activityInstance)) {
                showToast("Sorry, no internet connectivity.");
            } else if (userSession == null) {
                showToast("Please Login to continue.");
                startActivity(new Intent(this, LoginScreenActivity.class));
            } else {
                Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                        "initializeVar : btn_buysubscribe click= ");
                try {
                    AnalyticsHelper
                            .trackEvent("buy-subscribe : " + this.currentItem.getTitleId()
                                            + " : " + this.currentItem.getName(), "clicked",
                                    "ProductDescriptionActivity", Long.valueOf(0),
                                    activityInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                buyHandler.beginPurchase();
            }

        } else if (view == this.pdfButton) {
            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                    "onClick : btn_pdf click= ");

            if (!Helper.isNetworkAvailable(activityInstance))
                showToast("Sorry, no internet connectivity.");
            else {
                Intent intent = null;

                // Both pdf and preview clicks pack the current item into a DocumentInfo passed as
                // the "document" extra to PdfViewerActivity with request code 2.
                DocumentInfo doc = DocumentInfo.create(
                        String.valueOf(currentItem.getTitleId()),
                        currentItem.getName(),
                        currentItem.getVolumeId(),
                        currentItem.getVolumeName(),
                        currentItem.getDescription(),
                        currentItem.getThumbPath(),
                        currentItem.getType());
                intent = new Intent(this, PdfViewerActivity.class);
                intent.putExtra("document", doc);
                startActivityForResult(intent, 2);
            }
        }
        else if (view == this.previewButton) {
            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                    "onClick : btn_preview click= ");

            // Preview differs from the pdf branch only by also sending an analytics event before
            // opening the viewer.
            if (!Helper.isNetworkAvailable(activityInstance))
                showToast("Sorry, no internet connectivity.");
            else {
                Intent intent = null;
                DocumentInfo doc = DocumentInfo.create(
                        String.valueOf(currentItem.getTitleId()),
                        currentItem.getName(),
                        currentItem.getVolumeId(),
                        currentItem.getVolumeName(),
                        currentItem.getDescription(),
                        currentItem.getThumbPath(),
                        currentItem.getType());
                try {


                    AnalyticsHelper
                            .trackEvent("preview : " + this.currentItem.getTitleId()
                                            + " : " + this.currentItem.getName(), "clicked",
                                    "ProductDescriptionActivity", Long.valueOf(0),
                                    activityInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent = new Intent(this, PdfViewerActivity.class);
                intent.putExtra("document", doc);
                startActivityForResult(intent, 2);
            }

        }else if(view == loadMoreButton){
                // Open the full list of previous issues
                Intent i = new Intent(this,VolumeListActivity.class);
                // Passes the whole previousIssues list, not just the entries shown in the single
                // row.
                i.putExtra("previousIssueList",previousIssues);
                startActivity(i);
        }
    }

    /**
     * Recomputes columns and redraws details and thumbnails for the new width. Because
     * showItemDetails also starts PreviousIssuesTask, the thumbnail row is drawn now from the old
     * list and again when the reload finishes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity : onConfigurationChanged");
        updateColumnCount();

        if(titleList != null && (!titleList.isEmpty())){
            showItemDetails();
        }
        if(previousIssues != null && (!previousIssues.isEmpty())){
            fillPreviousIssues();
        }


    }


    /**
     * activityInstance is assigned before bindViews and updateColumnCount because both pass it to
     * Helper; setContentView must precede bindViews so findViewById finds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_descriptive);
        Home_descriptiveActivity.activityInstance = this;
        this.activityContext = this;
       configureActionBar();
        bindViews();
        updateColumnCount();
        loadTitleList();
    }

    /**
     * Copies the session credentials, then, only once a priced item has been shown, re-runs the
     * shelf check so returning to this screen reflects the current ownership.
     */
    @Override
    protected void onStart() {
        Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity", "onStart :: start");
        super.onStart();
        Home_descriptiveActivity.userSession = UserDataLoader
                .getInstance(getApplicationContext());
        if (userSession != null) {
            userIdentifier = userSession.getId();
            userCrypt = userSession.getCrypt();
            userToken = userSession.getKey();
        }
        // Without a session or network the ownership cannot be checked, so buy and preview are
        // shown and pdf hidden.
        if (itemPrice > 0.0D) {
            if (userSession != null
                    && Helper.isNetworkAvailable(activityInstance)) {
                this.cartShelfUrl = AppConfig.isInShelfUrl + userIdentifier
                        + "/" + this.currentItem.getVolumeId();
                Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                        "onStart :: itemprice > 0 :: cartShelfUrl="
                                + cartShelfUrl);

                new ShelfCheckTask().execute(cartShelfUrl);

            } else {
                this.previewButton.setVisibility(View.VISIBLE);
                this.buySubscribeButton.setVisibility(View.VISIBLE);
                this.pdfButton.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Cancelling the shared toast keeps a pending message from showing after the screen is
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (toast != null)
            toast.cancel();
    }

    /**
     * Takes the shelf URL as params[0]; the result travels through the inShelf field rather than
     * the task's return value.
     */
    private class ShelfCheckTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            inShelf = isInShelf(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                    "ShelfDataAsync : onPostExecute:: if start");

            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                    "ShelfDataAsync : onPostExecute:: checkmyshelf==" + inShelf);
            // Not owned shows buy and preview and hides pdf; owned shows only the pdf button.
            if (!inShelf) {
                buySubscribeButton.setVisibility(View.VISIBLE);
                previewButton.setVisibility(View.VISIBLE);
                pdfButton.setVisibility(View.GONE);

            } else {
                buySubscribeButton.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
                pdfButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Shows the progress layout while the title list loads from AppConfig.titleDetailUrl, then
     * either shows the first title or the empty state.
     */
    private class TitleListTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            contentScroll.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            noFileIcon.setVisibility(View.GONE);
            noTextView.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String url = AppConfig.titleDetailUrl;
            TitleListLoader loader = new TitleListLoader(getApplicationContext(), url);
            // Assigned on the background thread; onPostExecute reads it only after this returns.
            Home_descriptiveActivity.this.titleList = loader.getTitles();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            progressLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);

            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                    "onPostExecute :: titleList " + Home_descriptiveActivity.this.titleList);
            // Load all title details in view
            if (Home_descriptiveActivity.this.titleList == null || Home_descriptiveActivity.this.titleList.isEmpty()) {


                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                noFileIcon.setVisibility(View.VISIBLE);
                noTextView.setVisibility(View.VISIBLE);

                if (!Helper.isNetworkAvailable(Home_descriptiveActivity.activityInstance))
                    Toast.makeText(Home_descriptiveActivity.activityInstance,
                            "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();


            }
            else {
                Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity", "onCreate :: titleList " + titleList.size());
                        if(Home_descriptiveActivity.this.titleList != null && (!Home_descriptiveActivity.this.titleList.isEmpty())){
                            // Only the first loaded title is shown on this screen.
                            Home_descriptiveActivity.this.currentItem = (TitleInfo) Home_descriptiveActivity.this.titleList.get(0);
                            showItemDetails();
                        }

                    }

                }
            }

        /**
         * Loads previous issues from AppConfig.previousIssuesUrl; the section is shown and filled
         * only for a non-empty list, otherwise it keeps its layout visibility.
         */
        private class PreviousIssuesTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String url = AppConfig.previousIssuesUrl;
            TitleListLoader loader = new TitleListLoader(getApplicationContext(), url);
            Home_descriptiveActivity.this.previousIssues = loader.getTitles();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Logger.info("com.ralvotor.whitelabel.Home_descriptiveActivity",
                    "onPostExecute :: previousIssueList " +previousIssues );
            if(previousIssues != null && (!previousIssues.isEmpty())) {
                prevIssueLayout.setVisibility(View.VISIBLE);
                fillPreviousIssues();
            }
            }

        }
    }
