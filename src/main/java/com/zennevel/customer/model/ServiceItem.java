/*
 * Parses a string into a JSON array of service records and reads one string field from the record
 * at a given index. Each getter first calls getService, which fetches the record again into the
 * shared service field, and then reads one key from it. The field therefore always holds the
 * record asked for most recently.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItem {
    /**
     * Holds the record fetched by the latest getService call; every getter reads it immediately
     * after refreshing it, so no earlier value leaks through.
     */
    private JSONObject service;
    private JSONArray serviceArray;

    /**
     * If serviceString is not a valid JSON array, the exception is printed and swallowed, and
     * serviceArray keeps its default null.
     */
    public ServiceItem(String serviceString) {
        try {
            serviceArray = new JSONArray(serviceString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws JSONException when i is outside the array or the element at i is not a JSON object.
     */
    public JSONObject getService(int i) throws JSONException {
        service = serviceArray.getJSONObject(i);
        return service;
    }

    public String getServiceId(int i) throws JSONException {
        getService(i);
        // getString throws JSONException when the key is absent, so a record missing a field fails
        // that getter rather than returning a default.
        return service.getString("service_id");
    }

    public String getServiceName( int i) throws JSONException {
        getService(i);
        return service.getString("service_name");
    }

    public String getServicePrice( int i) throws JSONException {
        getService(i);
        return service.getString("service_cost");
    }

    public String getServiceTotal( int i) throws JSONException {
        getService(i);
        return service.getString("service_total");
    }

    public String getTag( int i) throws JSONException {
        getService(i);
        return service.getString("tag");
    }

    public String getServiceSlug( int i) throws JSONException {
        getService(i);
        return service.getString("service_slug");
    }

    public String getServiceType( int i) throws JSONException {
        getService(i);
        return service.getString("service_type");
    }

    public String getServiceDetail( int i) throws JSONException {
        getService(i);
        return service.getString("description");
    }

    public String getServiceImage( int i) throws JSONException {
        getService(i);
        return service.getString("icon_url");
    }
}
