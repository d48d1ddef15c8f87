/*
 * Data holder for one cart entry, filled by CartLoader from the cart API response and read by
 * CartAdapter to draw a row.
 */
package com.ralvotor.whitelabel.cart;

public class CartItem {

    private int titleId;
    private int volumeId;
    private int subscriptionId;
    private String title;
    private String type;
    /**
     * Cart-wide total copied onto every item, not this item's own price.
     */
    private String totalAmount;
    /**
     * Price as text; CartAdapter parses it as a double and shows Free when it is not above zero.
     */
    private String amount;
    /**
     * Time value from the API; CartLoader sorts items on it, largest first.
     */
    private long time;
    private String imageUrl;
    /**
     * key is this entry's name within the response's items object; cartKey is the cart_key shared
     * by all entries of one response.
     */
    private String key;
    private String cartKey;


    public int getTitleId() {
        return titleId;
    }

    public void setVolumeId(int volumeId) {
        this.volumeId = volumeId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
    public String getTotalAmount() {
        return totalAmount;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCartKey() {
        return cartKey;
    }

    public void setCartKey(String cartKey) {
        this.cartKey = cartKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public long getTime() {
        return time;
    }

}
