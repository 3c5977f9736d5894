/*
 * Wraps a JSON object that holds a quotation. Under "data" it has a "quotation" object with a
 * status and help text, and a "components" object with package, labour and parts arrays. getData
 * fills data, while getQuotations and getServiceRecord call it and cache their nested object. Each
 * leaf getter calls one of these first and reads from the field it filled.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quotation {

    JSONObject response;
    JSONObject data;
    JSONObject serviceRecord;
    JSONObject quotation;
    JSONArray packageComponent;
    JSONArray labourComponent;
    JSONArray partsComponent;
    JSONObject serviceDetail;
    JSONArray payment;

    public Quotation(String responseRead){

        try {
            // A parse failure leaves response empty, and getters then throw JSONException.
            response = new JSONObject(responseRead);

        } catch (JSONException e) {
            e.printStackTrace();
            response = new JSONObject();
        }
    }

    public JSONObject getData() throws JSONException {

        data = response.getJSONObject("data");

        return data;
    }

    public JSONObject getServiceRecord() throws JSONException {

        getData();

        // serviceRecord holds the "components" object here, and the component getters read their
        // arrays from it.
        serviceRecord = data.getJSONObject("components");

        return serviceRecord;

    }

    public JSONObject getQuotations() throws JSONException {

        getData();

        quotation = data.getJSONObject("quotation");

        return quotation;
    }

    public String getQuotationStatus() throws JSONException {

        // Called so that quotation holds the current "quotation" object before its status is read.
        getQuotations();

        return quotation.getString("status");
    }


    public String getHelpText() throws JSONException {

        getQuotations();

        return quotation.getString("help_text");
    }


    public JSONArray getPackageComponent() throws JSONException {

        getServiceRecord();

        packageComponent = serviceRecord.getJSONArray("package_components");

        return packageComponent;
    }




    public JSONArray getLabourComponent() throws JSONException {

        getServiceRecord();

        // The labour array sits under the key "labor", and the parts array under "parts".
        labourComponent = serviceRecord.getJSONArray("labor");

        return labourComponent;
    }

    public JSONArray getPartsComponent() throws JSONException {

        getServiceRecord();

        partsComponent = serviceRecord.getJSONArray("parts");

        return  partsComponent;

    }
}
