/*
 * Parses a JSON array of key-value entries for an order's payment and reads the "key" or "value"
 * string of the entry at an index. Both getters first call getOrder, which stores the entry in the
 * public order field that they then read.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayment {

        public JSONArray orderPayment;
        public JSONObject order;

        public OrderPayment(String responseRead){

            try {
                // A parse failure leaves orderPayment empty, and getters then throw
                // JSONException.
                orderPayment = new JSONArray(responseRead);

            } catch (JSONException e) {
                e.printStackTrace();
                orderPayment = new JSONArray();
            }
        }


        public JSONObject getOrder(int position) throws JSONException {

            // A negative index, or one at or beyond the array length, makes getJSONObject throw
            // JSONException.
            order = orderPayment.getJSONObject(position);

            return order;
        }

        public String getKey(int position) throws JSONException {

            getOrder(position);
            return order.getString("key");

        }

    public String getValue(int position) throws JSONException {

        getOrder(position);
        return order.getString("value");

    }

}
