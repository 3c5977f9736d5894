// Stand-in for Google Analytics' HitBuilders (play-services-analytics), which the package registry
// doesn't serve. It keeps what it is given and sends nothing: build() only returns the hit's
// fields as a map (Measurement Protocol names: &t, &ec, &ea, &el, &pr1id, &pa, &il1nm, ...).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new HashMap<String, String>();
        private final List<Product> products = new ArrayList<Product>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<String, List<Product>>();
        private ProductAction productAction;

        protected HitBuilder() {
        }

        @SuppressWarnings("unchecked")
        public final T set(String key, String value) {
            map.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addImpression(Product product, String impressionList) {
            List<Product> list = impressions.get(impressionList);
            if (list == null) {
                list = new ArrayList<Product>();
                impressions.put(impressionList, list);
            }
            list.add(product);
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>(map);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            int p = 1;
            for (Product product : products) {
                hit.putAll(product.build("&pr" + p));
                p++;
            }
            int l = 1;
            for (Map.Entry<String, List<Product>> entry : impressions.entrySet()) {
                hit.put("&il" + l + "nm", entry.getKey());
                int i = 1;
                for (Product product : entry.getValue()) {
                    hit.putAll(product.build("&il" + l + "pi" + i));
                    i++;
                }
                l++;
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            set("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            set("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            set("&el", label);
            return this;
        }
    }
}
