/*
 * Parses a JSON array of quoted components and reads string fields of the component at a given
 * index. Each field getter calls getData(position), which stores the chosen entry in the public
 * data field, and then reads one key from it. Fields such as total and quantity are returned as
 * String, so any arithmetic is left to the caller.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationItem {

        public JSONArray response;
        public JSONObject data;


        public QuotationItem(String responseRead){

            try {
                response = new JSONArray(responseRead);

            } catch (JSONException e) {
                // The parse error is printed to standard error and not rethrown.
                e.printStackTrace();
            }
        }

        public JSONObject getData(int position) throws JSONException {

            // An index outside the array makes getJSONObject throw JSONException.
            data = response.getJSONObject(position);

            return data;
        }

        public String getId(int position) throws JSONException {

            getData(position);

            return data.getString("id");
        }

        public String getComponentName(int position) throws JSONException {

            getData(position);

            return data.getString("component_name");
        }

        public String getBrandName(int position) throws JSONException {

            getData(position);

            // The brand comes from "brand_taken_name" and the action from "action_name".
            return data.getString("brand_taken_name");
        }

        public String getDefaultActionName(int position) throws JSONException {

            getData(position);

            return data.getString("action_name");

        }


        public String getTotal(int position) throws JSONException {

            getData(position);

            return data.getString("total");
        }

        public String getQuantity(int position) throws JSONException {

            getData(position);

            return data.getString("quantity");
        }

        public String getStatus(int position) throws JSONException {

            getData(position);

            return data.getString("status");
        }

}
