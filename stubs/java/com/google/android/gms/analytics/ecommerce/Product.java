// Stand-in for Google Analytics' ecommerce Product (play-services-analytics), which the package
// registry doesn't serve. It keeps what it is given and sends nothing: its fields only end up in
// the map HitBuilders builds.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<String, String>();

    public Product setId(String value) {
        fields.put("id", value);
        return this;
    }

    public Product setName(String value) {
        fields.put("nm", value);
        return this;
    }

    public Product setCategory(String value) {
        fields.put("ca", value);
        return this;
    }

    public Product setBrand(String value) {
        fields.put("br", value);
        return this;
    }

    public Product setVariant(String value) {
        fields.put("va", value);
        return this;
    }

    public Product setPosition(int value) {
        fields.put("ps", String.valueOf(value));
        return this;
    }

    public Product setPrice(double value) {
        fields.put("pr", String.valueOf(value));
        return this;
    }

    public Product setQuantity(int value) {
        fields.put("qt", String.valueOf(value));
        return this;
    }

    public Product setCouponCode(String value) {
        fields.put("cc", value);
        return this;
    }

    public Product setCustomDimension(int index, String value) {
        fields.put("cd" + index, value);
        return this;
    }

    /**
     * The fields with their keys prefixed, e.g. "&pr1" + "id".
     */
    public Map<String, String> build(String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            map.put(prefix + entry.getKey(), entry.getValue());
        }
        return map;
    }
}
