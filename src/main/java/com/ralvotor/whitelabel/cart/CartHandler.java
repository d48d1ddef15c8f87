/*
 * Runs the add-to-cart flow for one catalog title: beginPurchase asks the checkout API whether the
 * title's volume is already in the cart, then reports it, adds it directly, or shows a
 * single-choice dialog of purchase options built from the product price and, for non-book titles,
 * a subscription-price lookup. Three AsyncTask subclasses fetch in the background and continue in
 * onPostExecute on the UI thread. The static purchaseInProgress flag blocks a second purchase
 * meanwhile; the dialog listeners clear it on cancel, dismiss or empty confirm, and addToCart
 * clears it before sending.
 */
package com.ralvotor.whitelabel.cart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralvotor.whitelabel.ProductDescriptionActivity;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartHandler {


    /**
     * Created once in the constructor and non-cancelable, so the user cannot dismiss the wait
     * indicator while the in-cart and subscription lookups run.
     */
    private ProgressDialog progressDialog;

    private Context appContext;

    private TitleInfo product;

    /**
     * Holds the parsed subscription response, later narrowed to its digitalprice object;
     * AddToCartTask also reuses it for the add-to-cart response.
     */
    private JSONObject digitalPrices;
    private String singleIssuePrice;
    /**
     * Maps dialog label to option id (1 single issue, 2, 3 and 4 for 3, 6 and 12 month
     * subscriptions); LinkedHashMap keeps insertion order so dialog rows line up with the id list
     * built in showOptionsDialog.
     */
    private Map purchaseOptions;
    /**
     * True while a SubscriptionTask is running; onInCartResult starts no second one until
     * onSubscriptionResult clears it.
     */
    private boolean subscriptionLoading = false;

    private String accountId;
    private String accountToken;
    private String accountKey;
    private String titleDetailUrl;
    private UserDataLoader session;
    /**
     * When true, non-book titles skip the options dialog and go straight to addToCart, and
     * parseSubscription leaves out the month tiers.
     */
    public boolean singleIssueOnly = false;
    /**
     * Read only when singleIssueOnly is true: it sends the product's page count as the option
     * value instead of 1.
     */
    public boolean useQuantity = false;
    private int volumeId;
    /**
     * Option value sent by addToCart; it starts at 0, which ConfirmListener treats as no
     * selection.
     */
    int selectedOption;
    public CartHandler(Context context,TitleInfo product) {

        this.appContext = context;
        this.context = context;
        this.product = product;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
    }

    Context context;
    /**
     * Static, so one flag covers every CartHandler instance in the process: while true,
     * beginPurchase on any handler only logs and returns.
     */
    static boolean purchaseInProgress = false;

    /**
     * Shows the wait dialog, sets the flag, reads the account id, token and key, and builds
     * checkoutApiUrl + gettitledetailfromcart/id/token/key/titleId?wlParam before running
     * TitleInCartTask.
     */
    public void beginPurchase() {
        if (purchaseInProgress) {
            Logger.debug(
                    "com.ralvotor.whitelabel.cart.CartHandler",
                    "initializeVar : btn_buysubscribe click= cart handler returning");
        } else {
            Logger.debug(
                    "com.ralvotor.whitelabel.cart.CartHandler",
                    "initializeVar : btn_buysubscribe click= cart handler after return");

            progressDialog.setMessage("Please wait");
            progressDialog.show();
            purchaseInProgress = true;

            session = UserDataLoader
                    .getInstance(context);

            // The account fields are kept on the handler because addToCart builds its URL from
            // them; if no session is returned they keep their previous values, null on first use.
            if (session != null) {
                accountId = session.getId();
                accountToken = session.getCrypt();
                accountKey = session.getKey();
            }

            titleDetailUrl = AppConfig.checkoutApiUrl+ "gettitledetailfromcart/" + accountId + "/" + accountToken + "/" + accountKey + "/"+product.getTitleId()+"?" + AppConfig.wlParam;
            new TitleInCartTask().execute(new String[]{titleDetailUrl});
        }
    }

    private class SubscriptionTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the background thread: fetches the title info text and returns true only if
         * parseSubscription accepts it; any exception, including from the fetch, yields false.
         */
        protected Boolean loadSubscription(String... subscriptionUrl) {

            Boolean currUrlStatus = false;
            String jArray;
            try {
                subscriptionLoading = true;


                Logger.warn("com.ralvotor.whitelabel.cart.CartHandler",
                        "doInBackground :: url ==" + subscriptionUrl[0]);
                jArray = ApiClient.fetch(subscriptionUrl[0]);
                if (parseSubscription(jArray)) {

                    Logger.warn("com.ralvotor.whitelabel.cart.CartHandler",
                            "doInBackground :: if=");

                    currUrlStatus = true;
                }


            } catch (Exception e) {
                currUrlStatus = false;

                Logger.warn("com.ralvotor.whitelabel.cart.CartHandler",
                        "doInBackground :: Exception ==" + e);
            }

            return currUrlStatus;

        }

        /**
         * UI thread: clears subscriptionLoading and hides the wait dialog, then shows the options
         * dialog on success, or clears purchaseInProgress and toasts a parsing error.
         */
        protected void onSubscriptionResult(Boolean currUrlStatus) {
            subscriptionLoading=false;
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

            if (currUrlStatus) {
                showOptionsDialog();

            } else {
                purchaseInProgress = false;
                Toast.makeText(context, "parsing error", Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSubscription((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubscriptionResult((Boolean) result);
        }

    }


    private class TitleInCartTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Background thread: expects {status, data:{volumes:[ids]}} and returns true as soon as
         * one id equals the product's volume id parsed as int, e.g. volumes [12, 40] with volume
         * "40" matches on the second element. A false status, no match or a JSONException returns
         * false.
         */
        protected Boolean checkInCart(String... titleCartUrl) {
            Boolean success = false;

            Logger.debug("com.ralvotor.whitelabel.cart.CartHandler",
                    "TitleInCartAsync::url===" + titleCartUrl[0]);
            String jArray;
            JSONObject jObject = null;
            try {
                jArray = ApiClient.fetch(titleCartUrl[0]);

                Logger.warn("com.ralvotor.whitelabel.cart.CartHandler",
                        "TitleInCartAsync ::jArray====" + jArray);

                jObject = new JSONObject(jArray);

                Logger.verbose("com.ralvotor.whitelabel.cart.CartHandler",
                        "TitleInCartAsync::status===" + jObject.getBoolean("status"));
                int vol_id = 0;
                if (jObject.getBoolean("status")) {

                    JSONArray array = jObject.getJSONObject("data").getJSONArray("volumes");

                    Logger.verbose("com.ralvotor.whitelabel.cart.CartHandler",
                             "TitleInCartAsync::length===" + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        vol_id = array.getInt(i);
                        if (vol_id == Integer.parseInt(product.getVolumeId())) {
                            success = true;
                            Logger.verbose("com.ralvotor.whitelabel.cart.CartHandler",
                                     "TitleInCartAsync::vol_id===" + vol_id);
                            return success;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;

        }

        /**
         * UI thread decision point: an in-cart hit ends the flow with a toast; otherwise a Book
         * gets a one-entry options map and the dialog, a singleIssueOnly title is added at once,
         * and any other title fetches subscription prices from infoUrl + volumeId.
         */
        protected void onInCartResult(Boolean success) {

            Logger.verbose("com.ralvotor.whitelabel.cart.CartHandler",
                     "TitleInCartAsync : onPostExecute:: if start");
            Logger.verbose("com.ralvotor.whitelabel.cart.CartHandler",
                     "TitleInCartAsync:: onPostExecute success===" + success);
            if (success) {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
                purchaseInProgress = false;
                Toast.makeText(
                        context,
                        "Already in cart", Toast.LENGTH_SHORT).show();


            } else {

                // The match is case-insensitive, and product.getType() is dereferenced, so it must
                // not be null.
                if (product.getType().equalsIgnoreCase("Book")) {
                    purchaseOptions = new LinkedHashMap();

                    singleIssuePrice = product.getPrice();
                    purchaseOptions.put("single issue purchase @ INR " + singleIssuePrice, 1);
                    if (progressDialog.isShowing()) {

                        progressDialog.dismiss();
                    }
                    showOptionsDialog();

                } else {

                    if (singleIssueOnly) {

                        if (progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }
                        if (useQuantity) {
                            selectedOption = product.getPageCount();
                        } else {
                            selectedOption = 1;
                        }

                        addToCart();

                    } else {
                        String url = AppConfig.infoUrl + product.getVolumeId();
                        // If a subscription lookup is already running, nothing new starts and the
                        // wait dialog stays up until that task finishes and dismisses it.
                        if (!subscriptionLoading) {
                            new SubscriptionTask().execute(new String[]{url});
                        }
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return checkInCart((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onInCartResult((Boolean) result);
        }

    }

    /**
     * Builds purchaseOptions from the info JSON: the single issue at the product price is always
     * id 1; when subscription is true and singleIssueOnly is false, each of months_3, months_6 and
     * months_12 whose value is not the string "false" is added as id 2, 3 or 4. Example: 199,
     * "false", 599 give three entries with ids 1, 2 and 4. Returns false only when parsing throws,
     * leaving the map as it was or partly filled.
     */
    public boolean parseSubscription(String jArray) {
        boolean success = true;

        Logger.debug("com.ralvotor.whitelabel.cart.CartHandler",
                "isAvailableSubscription :: start");
        try {

            singleIssuePrice = product.getPrice();
            digitalPrices = new JSONObject(jArray);

            Logger.debug("com.ralvotor.whitelabel.cart.CartHandler",
                    "isAvailableSubscription :: if subscription=="
                            + digitalPrices.getBoolean("subscription"));

            if (digitalPrices.getBoolean("subscription")) {
                purchaseOptions = new LinkedHashMap();

                digitalPrices = digitalPrices
                        .getJSONObject("digitalprice");
                purchaseOptions.put("single issue purchase @ INR " + singleIssuePrice, 1);

                if (!singleIssueOnly) {
                    if (!digitalPrices.getString("months_3").equals("false")) {
                        purchaseOptions.put("3 months subscription @ INR " + digitalPrices.getString("months_3"), 2);
                    }
                    if (!digitalPrices.getString("months_6").equals("false")) {
                        purchaseOptions.put("6 months subscription @ INR " + digitalPrices.getString("months_6"), 3);
                    }

                    if (!digitalPrices.getString("months_12").equals("false")) {
                        purchaseOptions.put("12 months subscription @ INR " + digitalPrices.getString("months_12"), 4);
                    }

                }

                Logger.debug("com.ralvotor.whitelabel.cart.CartHandler",
                        "isAvailableSubscription :: if subscription==");

            } else {
                purchaseOptions = new LinkedHashMap();
                purchaseOptions.put("single issue purchase @ INR " + singleIssuePrice, 1);

            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Values and keys come from the same map in iteration order, so dialog row i maps to
     * optionIds.get(i); no row is preselected (-1), so selectedOption keeps its earlier value
     * until the user taps a row.
     */
    private void showOptionsDialog() {
        CharSequence[] itemsArray;
        ArrayList<CharSequence> items = new ArrayList();
        ArrayList optionIds = new ArrayList();
        optionIds.addAll(purchaseOptions.values());
        items.addAll(purchaseOptions.keySet());

        itemsArray = items.toArray(new CharSequence[purchaseOptions.size()]);

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 2. Chain together various setter methods to set the dialog
        // characteristics
        builder.setTitle(product.getName());

        // Cancel, the negative button and a confirm with no option clear purchaseInProgress
        // through these listeners; tapping an option only records it.
        builder.setOnCancelListener(new CancelListener(this));

        builder.setSingleChoiceItems(itemsArray, -1,
                new OptionSelectListener(this, optionIds));

        builder.setPositiveButton("add to cart",
                new ConfirmListener(this));
        builder.setNegativeButton("cancel",
                new DismissListener(this));

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears purchaseInProgress first, then sends volumeId and selectedOption with the stored
     * account fields as path segments to checkoutApiUrl addtocart; nothing is sent when
     * UserDataLoader returns no session. getVolumeId must hold integer text.
     */
    public void addToCart() {

        purchaseInProgress=false;
        volumeId=Integer.parseInt(product.getVolumeId());
        UserDataLoader session = UserDataLoader
                .getInstance(context);

        if (session != null) {
            String addCartUrl = AppConfig.checkoutApiUrl + "addtocart/" + volumeId + "/" + selectedOption + "/" + accountId + "/" + accountToken + "/" + accountKey + "?" + AppConfig.wlParam;
            Logger.warn("com.ralvotor.whitelabel.cart.CartHandler",
                    "setPositiveButton :: addCartUrl ==" + addCartUrl);
            new AddToCartTask().execute(new String[]{addCartUrl});
        }

    }

    private class AddToCartTask extends AsyncTask {

        /**
         * Set only when the API answers status false, so the result toast can show its
         * display_error text.
         */
        private String errorMessage = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Background thread: true only for a response with status true; a false status records
         * display_error, and a JSONException leaves both at their defaults.
         */
        protected Boolean addToCartRequest(String... addCartUrl) {
            Boolean success = false;
            String jArray;
            Logger.verbose("com.ralvotor.whitelabel.cart.CartHandler",
                    "TitleAddToCartAsync::url===" + addCartUrl[0]);
            jArray = ApiClient.fetch(addCartUrl[0]);

            try {
                digitalPrices = new JSONObject(jArray);
                if (digitalPrices.getBoolean("status")) {
                    success = true;
                } else {
                    errorMessage = digitalPrices.getString("display_error");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
            return success;

        }

        /**
         * On success asks ProductDescriptionActivity to fetch the cart item count again; on
         * failure the server's message is preferred over the generic one.
         */
        protected void onAddToCartResult(Boolean success) {
            if (success) {
                Toast.makeText(
                        context,
                        "Successfully added in Cart.",Toast.LENGTH_SHORT).show();
                ProductDescriptionActivity.fetchCartItemCount();
            } else {
                if (errorMessage != null) {
                    Toast.makeText(
                            context,
                            errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            context,
                            "Unable to add in cart", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return addToCartRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAddToCartResult((Boolean) result);
        }

    }
}
