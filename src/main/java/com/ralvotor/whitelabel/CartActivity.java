/*
 * Shows the signed-in user's cart, loaded from a checkout API URL built from the session's id,
 * crypt and key values plus AppConfig.wlParam. onCreate builds that URL and binds an initially
 * empty list to CartAdapter. Every onStart runs CartLoadTask, which fetches the items through
 * CartLoader off the main thread and then shows either the empty-cart panel or the list with its
 * total. CartItemRemoveTask calls removeUrl and, when the response status is true, rebuilds the
 * URL and reloads. Checkout opens CheckOutActivity only when the network is up and a session
 * object exists.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.cart.CartAdapter;
import com.ralvotor.whitelabel.cart.CartItem;
import com.ralvotor.whitelabel.cart.CartLoader;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.network.NetworkUtils;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartActivity extends Activity implements View.OnClickListener {
    static String cartTag = "";
    CartActivity activity;
    Context context;
    String pendingItemId;
    String pendingUrl;
    /**
     * Raw list shared with the adapter. CartLoadTask replaces the reference and points
     * cartAdapter.items at the new list, so both must be updated together.
     */
    ArrayList cartItems;
    private ProgressBar loadingBar;
    private ListView cartListView;
    private String cartUrl;
    private TextView totalPriceView;
    private RelativeLayout bottomBar;
    private Button shoppingButton;
    private Button checkoutButton;
    private CartAdapter cartAdapter;
    /**
     * Used as the title of the remove-confirmation dialog.
     */
    String productTitle;
    private LinearLayout emptyCartLayout;

    String userId;
    String userToken;
    String userSecret;
    /**
     * The endpoint CartItemRemoveTask calls; it must be set before that task runs.
     */
    String removeUrl;

    private UserDataLoader userSession;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("com.ralvotor.whietlabel.core.CartActivity : onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cart_screen);
        activity = this;
        context = this;
        cartListView = (ListView) findViewById(R.id.lv_productcontentList);
        loadingBar = (ProgressBar) findViewById(R.id.marker_progress);
        emptyCartLayout = (LinearLayout) findViewById(R.id.ll_no_data_icon);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        shoppingButton = (Button) findViewById(R.id.btn_shopping);
        checkoutButton = (Button) findViewById(R.id.btn_checkout);

        shoppingButton.setOnClickListener(activity);
        checkoutButton.setOnClickListener(activity);
        // The adapter starts with an empty list that CartLoadTask swaps out later.
        cartItems = new ArrayList();
        cartAdapter = new CartAdapter(cartItems, activity);
        cartListView.setAdapter(cartAdapter);

        userSession = UserDataLoader.getInstance(
                getApplicationContext());
        userId = userSession.getId();
        userSecret = userSession.getCrypt();
        userToken = userSession.getKey();

        // The URL is checkoutApiUrl + "getcartdetail/" + id + "/" + crypt + "/" + key + "?" +
        // wlParam; for id 42 the path reads getcartdetail/42/, followed by the crypt and key
        // segments.
        cartUrl = AppConfig.checkoutApiUrl + "getcartdetail/"
                + userId + "/" + userSecret + "/" + userToken + "?"
                + AppConfig.wlParam;

        Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                "onCreate::getCartDetailUrl===" + cartUrl);
        try {
            AnalyticsHelper.trackScreen(
                    "Cart : " + userSession.getEmail(), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Row taps are handled by CartItemClickListener, which receives this activity.
        cartListView.setOnItemClickListener(new CartItemClickListener(this));
        TextView title = (TextView) findViewById(R.id.tv_head);
        title.setText("Cart Details");
        ImageView view = (ImageView) findViewById(R.id.iv_logo);
        if (view != null)
            view.setVisibility(View.GONE);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        // The back header is handled by AboutBackClickListener.
        llBack.setOnClickListener(new AboutBackClickListener(this));

    }

    /**
     * Reloads on every return to the screen, for example after checkout, and keeps the list hidden
     * until CartLoadTask finishes.
     */
    @Override
    public void onStart() {
        super.onStart();
        cartListView.setVisibility(View.GONE);
        CartLoadTask loader = new CartLoadTask();
        loader.execute(new String[]{cartUrl});

    }

    /**
     * productTitle and removeUrl must be set before this dialog is confirmed, because the remove
     * task reads removeUrl.
     */
    final void showRemoveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(productTitle);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("This item will be removed.");
        // Both dialog buttons delegate to listener classes that receive this activity.
        builder.setNegativeButton("Cancel", new RemoveCancelListener(
                this));
        builder.setPositiveButton("OK", new RemoveConfirmListener(this));
        builder.show();
    }

    @Override
    public void onClick(View v) {

        if (v == shoppingButton) {
            finish();
        }
        if (v == checkoutButton) {

            // Connectivity is checked first, so when offline that message wins even if no session
            // exists.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, "No connectivity.", Toast.LENGTH_SHORT)
                        .show();
            } else if (userSession == null) {

                Toast.makeText(activity, "Please login to continue.",
                        Toast.LENGTH_SHORT).show();

            } else {
                Intent i = new Intent(activity, CheckOutActivity.class);
                startActivity(i);
            }
        }

    }

    class CartItemRemoveTask extends
            AsyncTask<Void, Void, Boolean> {

        /**
         * The dialog is created when the task object is constructed, so context must already be
         * set, as onCreate does, and construction must happen on the main thread.
         */
        private ProgressDialog progressDialog = new ProgressDialog(CartActivity.this.context);

        @Override
        protected void onPreExecute()

        {

            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                    "CartItemRemoveAsync : doInBackground :: start===");

            boolean status = false;
            // The response is parsed as JSON, and only a true "status" value counts as a
            // successful removal.
            String result = ApiClient
                    .getResponse(removeUrl);

            // A parse error or a missing "status" key is caught and falls through to return false.
            try {
                JSONObject resultObj = new JSONObject(result);
                status = resultObj.getBoolean("status");

                Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                        "CartItemRemoveAsync : doInBackground::status=="
                                + status);
                if (status) {

                    return true;

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean success) {

            Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                    "CartItemRemoveAsync : onPostExecute:: if start");
            Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                    "CartItemRemoveAsync : onPostExecute::success==" + success);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (success) {

                // Emptying the list makes CartLoadTask.onPreExecute hide the list and bottom bar
                // while the reload runs.
                cartItems.clear();

                // The session values are read again before the cart URL is rebuilt in the same way
                // as in onCreate.
                userSession = UserDataLoader.getInstance(
                        getApplicationContext());
                userId = userSession.getId();
                userSecret = userSession.getCrypt();
                userToken = userSession.getKey();

                cartUrl = AppConfig.checkoutApiUrl + "getcartdetail/"
                        + userId + "/" + userSecret + "/" + userToken + "?"
                        + AppConfig.wlParam;

                Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                        "onCreate::getCartDetailUrl===" + cartUrl);

                CartLoadTask loader = new CartLoadTask();
                loader.execute(new String[]{cartUrl});
            } else {
                // On failure only a toast is shown, and the current list stays on screen.
                Toast.makeText(context, "Unable to deleted item." ,
                        Toast.LENGTH_LONG).show();


            }
        }
    }

    private class CartLoadTask extends
            AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyCartLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // During a reload a non-empty cart stays visible; the list is hidden only while there
            // is nothing to show.
            if (cartItems.size() == 0) {
                cartListView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }

        }

        @Override
        protected Void doInBackground(final String... params) {

            Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                    "doInBackground::url===" + params[0]);
            CartLoader loader = new CartLoader(
                    params[0]);
            // The field is replaced with the loader's list, and the adapter's items field is
            // pointed at the same list so notifyDataSetChanged renders it.
            cartItems = loader.getSortedItems();
            Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                    "doInBackground::cartArrList==" + cartItems.size());
            cartAdapter.items = cartItems;

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            Logger.debug("com.ralvotor.whietlabel.core.CartActivity",
                    "ProductDataAsync : onPostExecute:: if start");

            // An empty result shows the empty-cart panel and hides the bottom bar with its
            // checkout button.
            if (cartItems.size() == 0) {

                emptyCartLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            } else {
                emptyCartLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                cartListView.setVisibility(View.VISIBLE);
                // The displayed total is read from the first item only.
                totalPriceView.setText("INR "
                        + ((CartItem) cartItems.get(0)).getTotalAmount());
                cartAdapter.notifyDataSetChanged();
            }

        }

    }
}
