/*
 * Wraps a JSON object that holds a job card and exposes its nested "data" and "service_record"
 * objects, its totals and its three component arrays. The getters form a chain: getData reads
 * "data" into the data field, and getServiceRecord calls it and reads "service_record" into
 * serviceRecord. Each leaf getter calls one of these first and then reads from the field that call
 * filled. Every call re-reads from response, so the cached fields are overwritten each time.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCard {

    JSONObject response;
    JSONObject data;
    JSONObject serviceRecord;
    JSONArray packageComponent;
    JSONArray labourComponent;
    JSONArray partsComponent;
    JSONObject serviceDetail;
    JSONArray payment;

    public JobCard(String responseRead){

        try {
            response = new JSONObject(responseRead);

        } catch (JSONException e) {
            // The parse error is printed to standard error and not rethrown.
            e.printStackTrace();
        }
    }

    public JSONObject getData() throws JSONException {

        // Throws JSONException when "data" is missing or is not an object, and every other getter
        // reaches this call.
        data = response.getJSONObject("data");

        return data;
    }

    public JSONObject getServiceRecord() throws JSONException {

        getData();

        serviceRecord = data.getJSONObject("service_record");

        return serviceRecord;

    }

    public JSONObject getPrice() throws JSONException {

        // Returns the same "service_record" object as getServiceRecord and refreshes the same
        // serviceRecord field.
        getData();
        serviceRecord = data.getJSONObject("service_record");

        return serviceRecord;
    }

    public String getPackageTotal() throws JSONException {

        getData();

        // The totals are read from "data" itself, while the package name and component arrays come
        // from "service_record".
        return data.getString("package_total");
    }

    public String getPackageName() throws JSONException {

        // Called only so that serviceRecord holds the current "service_record" object before the
        // key is read.
        getServiceRecord();

        return serviceRecord.getString("package_name");
    }

    public String getLabourTotal() throws JSONException {

        getData();

        return data.getString("labour_total");
    }

    public String getPartTotal() throws JSONException {

        getData();

        return data.getString("part_total");
    }

    public JSONArray getPackageComponent() throws JSONException {

        getServiceRecord();

        packageComponent = serviceRecord.getJSONArray("package_components");

        return packageComponent;
    }

    public JSONArray getLabourComponent() throws JSONException {

        getServiceRecord();

        labourComponent = serviceRecord.getJSONArray("additional_labour_components");

        return labourComponent;
    }

    public JSONArray getPartsComponent() throws JSONException {

        getServiceRecord();

        partsComponent = serviceRecord.getJSONArray("additional_part_components");

        return  partsComponent;

    }

}
