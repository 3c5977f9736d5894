package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an ongoing-booking response. Every getter re-reads the "data" object from the root.
 */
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

        // Throws JSONException if "data" is missing or is not an object.
        data = response.getJSONObject("data");

        return data;
    }

    public String getPendingAmount() throws JSONException {

        getData();

        // Amounts come back as strings because getString converts numbers, so callers must parse
        // them.
        String pendingAmount = data.getString("pending_amount");

        return pendingAmount;
    }


    public String getReferralMessage() throws JSONException {

        getData();

        String refferalMessage = data.getString("referral_message");

        return refferalMessage;
    }


    public String getShareText() throws JSONException {

        getData();

        String shareText = data.getString("share_text");

        return shareText;
    }


    public String getShareImage() throws JSONException {

        getData();

        String shareImage = data.getString("share_image");

        return shareImage;
    }


    public String getTotalAmount() throws JSONException {

        getData();

        // getTotalAmount reads the "order_total" key.
        String totalAmount = data.getString("order_total");

        return totalAmount;
    }

    public String getBookingId() throws JSONException {

        getData();

        String bookingId = data.getString("booking_id");

        return bookingId;
    }

    public String getAddress() throws JSONException {

        getData();

        String address = data.getString("address");

        return address;
    }



    public String getLocality() throws JSONException {

        getData();

        // The locality and city getters read "locality_name" and "city_name", not the bare names.
        String locality = data.getString("locality_name");

        return locality;
    }


    public String getCity() throws JSONException {

        getData();

        String city = data.getString("city_name");

        return city;
    }


    public String getIconUrl() throws JSONException {

        getData();

        String iconUrl = data.getString("icon_url");

        return iconUrl;
    }


    public String getServiceId() throws JSONException {

        getData();

        String serviceId = data.getString("service_id");

        return serviceId;
    }

    public String getServiceName() throws JSONException {

        getData();

        String serviceName = data.getString("service_name");

        return serviceName;
    }

    public String getCarName() throws JSONException {

        getData();
        String carName = data.getString("car_name");

        return carName;
    }

    public String getOrderStatus() throws JSONException {

        getData();

        String orderStatus = data.getString("order_status");

        return orderStatus;
    }

    public String getDisplayMessage() throws JSONException {

        getData();

        String displayMessage = data.getString("display_message");

        return displayMessage;
    }

    public String getModelImage() throws JSONException {

        getData();

        String modelImage = data.getString("model_image");

        return modelImage;
    }

    public String getServiceDate() throws JSONException {

        getData();

        String serviceDate = data.getString("service_date");

        return serviceDate;
    }

    public JSONArray getList() throws JSONException {

        getData();

        // Throws JSONException if "list" is absent, even where an empty list would do.
        list = data.getJSONArray("list");

        return list;
    }

    public JSONObject getCurrent() throws JSONException {

        getData();

        // current is overwritten on each call. getCurrentStatus and getCurrentMessage depend on
        // this call running first.
        current = data.getJSONObject("current");

        return current;
    }

    public String getCurrentStatus() throws JSONException {

        getCurrent();

        String status = current.getString("status");

        return status;
    }

    public String getCurrentMessage() throws JSONException {

        getCurrent();

        // This reads current's own "display_message", not the one at data level that
        // getDisplayMessage returns.
        String message = current.getString("display_message");

        return message;
    }


}
