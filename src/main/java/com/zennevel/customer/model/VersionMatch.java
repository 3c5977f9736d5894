/*
 * Parses a response and reads cities from the "cities" array inside its "data" object, giving each
 * city's "id" and "city_name". getCity calls getCityArray, which calls getData, so each lookup
 * walks again from the root and refreshes the shared fields before any key is read.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionMatch {
    JSONObject response;
    JSONObject data;
    JSONArray cityArray;
    JSONObject city;

    public VersionMatch(String jsonString) {
        try {
            response = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getData() throws JSONException {
        data = response.getJSONObject("data");
        return data;
    }

    /**
     * Stores the array in cityArray for getCity to use, then looks up the same "cities" entry
     * again for the return value.
     */
    public JSONArray getCityArray() throws JSONException {
        getData();
        cityArray = data.getJSONArray("cities");
        return data.getJSONArray("cities");
    }

    /**
     * Throws JSONException when i is outside the cities array or the element at i is not a JSON
     * object.
     */
    public JSONObject getCity(int i) throws JSONException {
        getCityArray();
        city = cityArray.getJSONObject(i);
        return city;
    }

    public String getCityId(int i) throws JSONException {
        getCity(i);
        return city.getString("id");
    }

    public String getCityName(int i) throws JSONException {
        getCity(i);
        return city.getString("city_name");
    }

}
