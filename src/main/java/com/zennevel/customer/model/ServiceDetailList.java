/*
 * Parses a JSON array of component categories, each with a "name" string and a "components" array,
 * and reads them by index. Both getters call getComponentCategory, which stores the chosen
 * category in a private field that they then read.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailList {

    private JSONArray response;
    private JSONObject componentCategory;
    private JSONArray componentArray;
    private JSONObject component;

    public ServiceDetailList(String responseRead){

        try {
            response = new JSONArray(responseRead);

        } catch (JSONException e) {
            // The parse error is printed to standard error and not rethrown.
            e.printStackTrace();
        }
    }

    public JSONObject getComponentCategory(int position) throws JSONException {

        // An index outside the array makes getJSONObject throw JSONException.
        componentCategory = response.getJSONObject(position);

        return componentCategory;
    }


    public String getComponentName(int position) throws JSONException {

        getComponentCategory(position);

        return componentCategory.getString("name");
    }



    public JSONArray getComponentArray(int position) throws JSONException {

        getComponentCategory(position);

        // The nested array is returned as it is, and reading its entries is left to the caller.
        componentArray = componentCategory.getJSONArray("components");

        return componentArray;
    }

}
