/*
 * Parses a JSON array of ongoing-booking entries and reads string fields of the entry at a given
 * index. Each field getter calls getData(position), which stores the selected entry in the data
 * field, and then reads one key from that field. The data field therefore holds the entry from the
 * last successful lookup.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OngoingItem {

    JSONArray list;
    JSONObject data;

    public OngoingItem(String responseRead){

        try {
            // A parse failure leaves list empty, and getters then throw JSONException.
            list = new JSONArray(responseRead);

        } catch (JSONException e) {
            e.printStackTrace();
            list = new JSONArray();
        }
    }

    /**
     * Throws JSONException when position is outside the array, including every position when the
     * array is empty.
     */
    public JSONObject getData(int position) throws JSONException {

        data = list.getJSONObject(position);

        return data;
    }

    public String getTitle(int position) throws JSONException {

        getData(position);

        return data.getString("title");
    }

    public String getStatus(int position) throws JSONException {

        getData(position);

        // The status is read from "vendor_tel_status", not from a plain "status" key.
        return data.getString("vendor_tel_status");
    }

    public String getPhone(int position) throws JSONException {

        getData(position);

        // The phone number is read from the "phone_no" key.
        return data.getString("phone_no");
    }

    public String getActive(int position) throws JSONException {

        getData(position);

        return data.getString("active");
    }
    public String getEntityId(int position) throws JSONException {

        getData(position);

        return data.getString("entity_id");
    }

    public String getMessage(int position) throws JSONException {

        getData(position);

        return data.getString("message");
    }

    public String getIconUrl(int position) throws JSONException {

        getData(position);

        return data.getString("icon_url");
    }

    public String getActionMessage(int position) throws JSONException {

        getData(position);

        return data.getString("action_message");
    }


}
