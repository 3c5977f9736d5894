/*
 * Parses a response object and reads from its "data" object: the "current" service summary, the
 * "categories" array with each category's fields and services, and the "offers" array. Every
 * getter walks again from the parsed root, so the getters can be called in any order. getData(int)
 * reuses the data field for the chosen category, and the next getData() call resets it to the root
 * "data" object. Missing keys or bad indexes surface as JSONException.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceList {
    /**
     * Set only by the constructor; it stays null if the string does not parse as a JSON object.
     */
    JSONObject response;
    /**
     * Shared by both getData overloads: it holds either the root "data" object or, after
     * getData(int), a single category object.
     */
    JSONObject data;
    JSONObject currentObject;
    JSONObject list;
    JSONArray dataArray;
    JSONArray offerArray;

    public ServiceList(String jsonString) {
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
     * Calls getData() first so that data is the root "data" object again, not a category left
     * behind by an earlier getData(int).
     */
    public JSONObject getCurrentObject() throws JSONException {
        getData();
        currentObject = data.getJSONObject("current");
        return currentObject;
    }

    public String getServiceDate() throws JSONException {
        getCurrentObject();
        return currentObject.getString("service_date");
    }

    public String getServiceType() throws JSONException {
        getCurrentObject();
        return currentObject.getString("service_type");
    }

    public String getServiceName() throws JSONException {
        getCurrentObject();
        return currentObject.getString("service_name");
    }

    public String getServiceStatusHeading() throws JSONException {
        getCurrentObject();
        return currentObject.getString("current_status_header");
    }

    public String getServiceStatusSubHeading() throws JSONException {
        getCurrentObject();
        return currentObject.getString("current_status_body");
    }

    public JSONArray getList() throws JSONException {
        getData();
        dataArray = data.getJSONArray("categories");
        return dataArray;
    }

    /**
     * Walks from the root "data" object to "categories" and then to index i. For i = 2, data is
     * replaced by the third category object, which the category getters below then read.
     */
    public JSONObject getData(int i) throws JSONException {
        getList();
        data = dataArray.getJSONObject(i);
        return data;
    }

    public String getCategoryId( int i) throws JSONException {
        getData(i);
        return data.getString("category_id");
    }

    public String getCategoryImage( int i) throws JSONException {
        getData(i);
        return data.getString("category_icon");
    }

    public String getCategoryName( int i) throws JSONException {
        getData(i);
        return data.getString("category_name");
    }

    public String getCategoryDescription( int i) throws JSONException {
        getData(i);
        return data.getString("category_description");
    }

    public JSONArray getServices( int i) throws JSONException {
        getData(i);
        // Throws JSONException when category i has no "services" array.
        return data.getJSONArray("services");
    }

    /**
     * Re-reads the root "data" object before taking "offers", because data may still hold a
     * category from a getData(int) call.
     */
    public JSONArray getOffers() throws JSONException {
        getData();
        offerArray = data.getJSONArray("offers");
        return offerArray;
    }

}
