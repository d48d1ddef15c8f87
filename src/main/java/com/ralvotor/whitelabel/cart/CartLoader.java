/*
 * Fetches the user's cart from a given API URL during construction and parses it. The (Context,
 * url) constructor reads only the item count into cartCount; the url-only constructor builds
 * CartItem objects from data.items, which getSortedItems returns largest time first. Failures are
 * logged and leave cartCount at 0 or the list empty.
 */
package com.ralvotor.whitelabel.cart;

import android.content.Context;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartLoader {
    private String url;
    private JSONObject responseJson;
    private String title;
    private int volumeId;
    private int titleId;
    private int subscriptionId;
    private String type;
    private String totalAmount;
    private String amount;
    private long time;
    private String cartKey;
    /**
     * Each item's cover URL is this prefix + volumeId + "/" + type, e.g. volume 42 of type
     * Magazine gives prefix + "42/Magazine".
     */
    private String coverUrlPrefix = AppConfig.webBaseUrl + "/read/imageapi/coverforissue/";
    public int cartCount = 0;
    private ArrayList items;

    /**
     * Loads only the count and leaves items null, so getSortedItems returns null after this
     * constructor.
     */
    public CartLoader(Context context, String url) {
        this.url = url;
        loadCartCount();
    }

    public CartLoader(String url) {
        this.url = url;
        loadCartItems();
    }

    /**
     * Expects {cart_key, data:{totalamount, items:{key:{title, volumeid, titleid, subscriptionid,
     * type, amount, time}}}}; each named entry becomes one CartItem sharing the cart key and
     * total. The first JSONException ends the loop, keeping entries added before it.
     */
    private void setCartDetails(JSONObject jObject) {

        try {
            cartKey = jObject.getString("cart_key");
            responseJson = jObject.getJSONObject("data");
            totalAmount = responseJson.getString("totalamount");
            Logger.verbose("com.ralvotor.whitelabel.core.CartLoader",
                    "setCartDetails :: totalamount---" + totalAmount);

            responseJson = responseJson.getJSONObject("items");

            // org.json names() returns null for an empty object; the resulting
            // NullPointerException is not a JSONException, so loadCartItems catches and logs it,
            // leaving the list empty.
            JSONArray nameArray = responseJson.names();
            Logger.verbose("com.ralvotor.whitelabel.core.CartLoader",
                    "setCartDetails :: nameArray---" + nameArray);
            for (int i = 0; i < nameArray.length(); i++) {
                String imageUrl = "";

                CartItem singleItem = new CartItem();

                Logger.verbose("com.ralvotor.whitelabel.core.CartLoader",
                        "setCartDetails :: nameArray---" + nameArray.getString(i));

                JSONObject subJsonobj = jObject.getJSONObject("data").getJSONObject("items").getJSONObject(nameArray.getString(i));
                title = subJsonobj.getString("title");
                volumeId = subJsonobj.getInt("volumeid");
                titleId = subJsonobj.getInt("titleid");
                subscriptionId = subJsonobj.getInt("subscriptionid");
                type = subJsonobj.getString("type");
                amount = subJsonobj.getString("amount");
                time = subJsonobj.getLong("time");
                imageUrl = coverUrlPrefix + volumeId + "/" + type;
                singleItem.setTitle(title);
                singleItem.setVolumeId(volumeId);
                singleItem.setTitleId(titleId);
                singleItem.setSubscriptionId(subscriptionId);
                singleItem.setType(type);
                singleItem.setAmount(amount);
                singleItem.setImageUrl(imageUrl);
                singleItem.setTotalAmount(totalAmount);
                singleItem.setKey(nameArray.getString(i));
                singleItem.setCartKey(cartKey);
                singleItem.setTime(time);
                items.add(singleItem);
                Logger.verbose("com.ralvotor.whitelabel.core.CartLoader",
                        "setCartDetails :: title---" + title);
            } //End of For

        } catch (JSONException exp) {
            Logger.warn("com.ralvotor.whitelabel.core.CartLoader",
                    "setCartDetails ::Exception outer=" + exp);
        }
    }

    /**
     * Keeps cartCount at its last value (0 initially) when status is false, the response is not
     * JSON, or the fetch throws.
     */
    public void loadCartCount() {
        String jArray;
        try {
            Logger.verbose("com.ralvotor.whitelabel.core.CartLoader",
                    "getCartItemCount :: start url---" + url);
            jArray = ApiClient.fetch(url);
            responseJson = new JSONObject(jArray);

            if (responseJson.getBoolean("status")) {
                cartCount = responseJson.getInt("count");
            }
        } catch (Exception e) {
            Logger.warn("com.ralvotor.whitelabel.core.CartLoader",
                    "getCartItemCount :: exception==" + e.toString());
        }
    }

    public void loadCartItems() {
        String jArray;
        try {
            // The list is created before the fetch, so it is empty rather than null whenever this
            // method fails.
            items = new ArrayList();
            Logger.verbose("com.ralvotor.whitelabel.core.CartLoader",
                    "asyncJson :: start url---" + url);
            jArray = ApiClient.fetch(url);
            responseJson = new JSONObject(jArray);
            if (responseJson.getBoolean("status")) {

                setCartDetails(responseJson);
            }
        } catch (Exception e) {
            Logger.warn("com.ralvotor.whitelabel.core.CartLoader",
                    "asyncJson :: exception==" + e.toString());
        }
    }

    /**
     * Sorts the held list in place on each call, so the returned list is the same object the
     * loader keeps.
     */
    public ArrayList getSortedItems() {

        if (items != null) {
            Collections.sort(items, new ByTimeDescending());
        }
        return items;
    }

    private class ByTimeDescending implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareItems((CartItem) obj1, (CartItem) obj2);
        }

        public int compareItems(CartItem lhs, CartItem rhs) {
            // Comparing rhs to lhs reverses the natural order: times 100 and 200 sort as 200 then
            // 100.
            return Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
        }
    }

}
