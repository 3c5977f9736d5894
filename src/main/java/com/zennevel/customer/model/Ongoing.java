/*
 * Wraps the JSON object that describes an ongoing service booking and exposes string fields of its
 * "data" object, its "list" array and its nested "current" status object. Each getter starts with
 * getData, which re-reads "data" from response into the data field, and then reads one key from
 * that field. getCurrentStatus and getCurrentMessage go one level deeper through getCurrent.
 * Because each call refreshes the cached field before reading it, the getters can be called in any
 * order.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ongoing {

    JSONObject response;
    JSONObject data;
    JSONArray list;
    JSONObject current;

    public Ongoing(String responseRead){

        try {
            // A parse failure is only printed and leaves response empty. Any getter then throws
            // JSONException.
            response = new JSONObject(responseRead);

        } catch (JSONException e) {
            e.printStackTrace();
            response = new JSONObject();
        }
    }

    public JSONObject getData() throws JSONException {

        // A missing or non-object "data" key makes this throw JSONException, and with it every
        // other getter in the class.
        data = response.getJSONObject("data");

        return data;
    }

    public String getPendingAmount() throws JSONException {

        getData();

        return data.getString("pending_amount");
    }


    public String getReferralMessage() throws JSONException {

        getData();

        return data.getString("referral_message");
    }


    public String getShareText() throws JSONException {

        getData();

        return data.getString("share_text");
    }


    public String getShareImage() throws JSONException {

        getData();

        return data.getString("share_image");
    }


    public String getTotalAmount() throws JSONException {

        getData();

        // The total is read from the "order_total" key.
        return data.getString("order_total");
    }

    public String getBookingId() throws JSONException {

        getData();

        return data.getString("booking_id");
    }

    public String getAddress() throws JSONException {

        getData();

        return data.getString("address");
    }



    public String getLocality() throws JSONException {

        getData();

        // The locality and city come from the "locality_name" and "city_name" keys, not from the
        // nested address.
        return data.getString("locality_name");
    }


    public String getCity() throws JSONException {

        getData();

        return data.getString("city_name");
    }


    public String getIconUrl() throws JSONException {

        getData();

        return data.getString("icon_url");
    }


    public String getServiceId() throws JSONException {

        getData();

        return data.getString("service_id");
    }

    public String getServiceName() throws JSONException {

        getData();

        return data.getString("service_name");
    }

    public String getCarName() throws JSONException {

        getData();
        return data.getString("car_name");
    }

    public String getOrderStatus() throws JSONException {

        getData();

        // Read from "data" directly, not from "current"; getCurrentStatus gives the "status"
        // inside "current".
        return data.getString("order_status");
    }

    public String getDisplayMessage() throws JSONException {

        getData();

        // getDisplayMessage and getCurrentMessage both read a "display_message" key, from "data"
        // and from "current" respectively.
        return data.getString("display_message");
    }

    public String getModelImage() throws JSONException {

        getData();

        return data.getString("model_image");
    }

    public String getServiceDate() throws JSONException {

        getData();

        return data.getString("service_date");
    }

    public JSONArray getList() throws JSONException {

        getData();

        // Returned whole and cached in list; reading its entries is left to the caller.
        list = data.getJSONArray("list");

        return list;
    }

    public JSONObject getCurrent() throws JSONException {

        getData();

        current = data.getJSONObject("current");

        return current;
    }

    public String getCurrentStatus() throws JSONException {

        // Called for its side effect of refreshing current from "data".
        getCurrent();

        return current.getString("status");
    }

    public String getCurrentMessage() throws JSONException {

        getCurrent();

        return current.getString("display_message");
    }


}
