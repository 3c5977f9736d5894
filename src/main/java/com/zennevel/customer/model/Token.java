/*
 * Parses a JSON response and returns the "token" string from its "data" object. getToken refreshes
 * the data field through getData first, and either step throws JSONException when its key is
 * absent.
 */
package com.zennevel.customer.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    JSONObject response;
    JSONObject data;

    public Token(String jsonString) {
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

    public String getToken() throws JSONException {
        getData();
        return data.getString("token");
    }

}
