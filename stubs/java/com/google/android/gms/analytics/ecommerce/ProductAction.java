// Stand-in for Google Analytics' ecommerce ProductAction (play-services-analytics), which the
// package registry doesn't serve. It keeps what it is given and sends nothing: its fields only end
// up in the map HitBuilders builds.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_CHECKOUT_OPTION = "checkout_option";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new HashMap<String, String>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    public ProductAction setProductActionList(String value) {
        fields.put("&pal", value);
        return this;
    }

    public ProductAction setTransactionId(String value) {
        fields.put("&ti", value);
        return this;
    }

    public ProductAction setTransactionRevenue(double value) {
        fields.put("&tr", String.valueOf(value));
        return this;
    }

    public ProductAction setTransactionTax(double value) {
        fields.put("&tt", String.valueOf(value));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
