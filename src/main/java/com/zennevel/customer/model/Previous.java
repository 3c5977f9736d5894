/*
 * Wraps the JSON object that describes a customer's service history: a "car" object, a "current"
 * service object and a "previous" array of past services, all under "data". The getters chain:
 * getData fills data, and getCarObject and getCurrentObject read from it into carObject and
 * currentObject. getPreviousobject calls getPreviousArray before it picks the entry at an index
 * into previousobject. Each leaf getter runs its chain and then reads one string key from the
 * field just filled. The no-argument service getters read the current service, while the indexed
 * getters read past entries.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Previous {

    JSONObject response;
    JSONObject data;
    JSONObject carObject;
    JSONObject currentObject;
    JSONArray previousArray;
    JSONObject previousobject;

    public Previous(String responseRead){

        try {
            // A parse failure is only printed and leaves response empty. All getters then throw
            // JSONException.
            response = new JSONObject(responseRead);

        } catch (JSONException e) {
            e.printStackTrace();
            response = new JSONObject();
        }
    }

    public JSONObject getData() throws JSONException {

        // Throws JSONException when "data" is missing or is not an object, and so does each
        // getter, since all of them reach this call.
        data = response.getJSONObject("data");

        return data;
    }

    public JSONObject getCarObject() throws JSONException {

        getData();

        carObject = data.getJSONObject("car");

        return carObject;
    }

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

        // The heading and subheading come from the "current_status_header" and
        // "current_status_body" keys.
        return currentObject.getString("current_status_header");
    }

    public String getServiceStatusSubHeading() throws JSONException {

        getCurrentObject();

        return currentObject.getString("current_status_body");
    }


    public String getCarId() throws JSONException {

        getCarObject();

        return carObject.getString("id");
    }

    public String getDisplayName() throws JSONException {

        getCarObject();

        return carObject.getString("display_name");
    }

    public String getBrandName() throws JSONException {

        getCarObject();

        return carObject.getString("brand_name");
    }

    public String getCarImage() throws JSONException {

        getCarObject();

        // The car image is the "model_image" key of the car object.
        return carObject.getString("model_image");
    }


    public JSONArray getPreviousArray() throws JSONException {

        getData();

        previousArray = data.getJSONArray("previous");

        return previousArray;

    }


    public JSONObject getPreviousobject(int position) throws JSONException {


        // Re-reads the array from data on each indexed call, so the previousArray field is
        // refreshed every time.
        getPreviousArray();

        // An index outside the "previous" array makes this throw JSONException.
        previousobject = previousArray.getJSONObject(position);

        return previousobject;

    }

    public String getId(int position) throws JSONException {

        getPreviousobject(position);

        return previousobject.getString("id");
    }

    public String getDate(int position) throws JSONException {

        getPreviousobject(position);

        // getDate(position) reads "service_date" of a past entry, while getServiceDate() reads it
        // from "current".
        return previousobject.getString("service_date");
    }

    public String getStatus(int position) throws JSONException {

        getPreviousobject(position);

        // Reads "order_status"; getOrderStatusMessage reads the separate "order_status_message"
        // key.
        return previousobject.getString("order_status");
    }

    public String getModelName(int position) throws JSONException {

        getPreviousobject(position);

        return previousobject.getString("model_name");
    }


    public String getServiceType(int position) throws JSONException {

        getPreviousobject(position);

        return previousobject.getString("service_type");
    }

    public String getServiceName(int position) throws JSONException {

        getPreviousobject(position);

        return previousobject.getString("service_name");
    }

    public String getTotal(int position) throws JSONException {

        getPreviousobject(position);

        return previousobject.getString("order_total");
    }

    public String getOrderStatusMessage(int position) throws JSONException {

        getPreviousobject(position);

        return previousobject.getString("order_status_message");
    }

}
