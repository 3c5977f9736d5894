/*
 * Wraps the JSON object that describes one service offering. It exposes scalar strings on "data",
 * a nested "car" object, and arrays of component categories, time slots, payment rows and
 * addresses. Each getter starts with getData, which re-reads "data" from response into the data
 * field, and getModelName and getBrandName go one level further through getCar. The arrays are
 * returned as JSONArray for callers to walk.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail {

    JSONObject response;
    JSONObject data;
    JSONObject car;
    JSONArray componentCategoryArray;
    JSONArray addressArray;
    JSONArray orderPaymentArray;
    JSONObject orderPayment;

    public ServiceDetail(String responseRead){

        try {
            // A parse failure is only printed and leaves response empty. Every getter then throws
            // JSONException.
            response = new JSONObject(responseRead);

        } catch (JSONException e) {
            e.printStackTrace();
            response = new JSONObject();
        }
    }

    public JSONObject getData() throws JSONException {

        // Throws JSONException when "data" is missing or is not an object, and each getter reaches
        // this call.
        data = response.getJSONObject("data");

        return data;
    }

    public JSONObject getCar() throws JSONException {

        getData();

        // Cached in car so that the model and brand getters can read it right after this call.
        car = data.getJSONObject("car");

        return car;

    }

    public String getModelName() throws JSONException {

        getCar();

        return car.getString("model_name");
    }

    public String getBrandName() throws JSONException {

        getCar();

        return car.getString("brand_name");
    }


    public String getServiceId() throws JSONException {

        getData();
        return data.getString("service_id");
    }

    public String getCategoryId() throws JSONException {

        getData();

        return data.getString("category_id");
    }

    public String getCategoryName() throws JSONException {

        getData();

        return data.getString("category_name");
    }


    public String getServiceName() throws JSONException {

        getData();

        return data.getString("service_name");
    }


    public String getServiceModeMessage() throws JSONException {

        getData();

        // The message and the mode are separate keys, "service_mode_message" and "service_mode".
        return data.getString("service_mode_message");
    }


    public String getServiceMode() throws JSONException {

        getData();
        return data.getString("service_mode");
    }


    
    public String getDescription() throws JSONException {

        getData();

        return data.getString("description");
    }



    public String getServiceCost() throws JSONException {

        getData();

        // getServiceCost, getServiceTotal and getPayableAmount read three distinct keys:
        // "service_cost", "service_total" and "payable_amount".
        return data.getString("service_cost");
    }

    public String getServiceTotal() throws JSONException {

        getData();

        return data.getString("service_total");

    }

    public String getServiceSlug() throws JSONException {

        getData();

        return data.getString("service_slug");
    }

    public String getCredits() throws JSONException {

        getData();

        return data.getString("credits");

    }


    public String getServiceTime() throws JSONException {

        getData();

        return data.getString("service_time");

    }


    public String getServiceDetails() throws JSONException {

        getData();

        return data.getString("service_details");
    }


    public String getServiceImage() throws JSONException {

        getData();

        // The service image is the "icon_url" key.
        return data.getString("icon_url");

    }


    public String getServiceCityId() throws JSONException {

        getData();

        return data.getString("city_id");

    }



    public String getServiceCityName() throws JSONException {

        getData();

        return data.getString("city_name");

    }


    public String getPayableText() throws JSONException {

        getData();

        // The payable text is read from the "payment_text" key.
        return data.getString("payment_text");

    }


    public String getPayableAmount() throws JSONException {

        getData();

        return data.getString("payable_amount");

    }

    public JSONArray getComponentCategoryArray() throws JSONException {

        getData();

        componentCategoryArray = data.getJSONArray("service_components");

        return componentCategoryArray;

    }

    public JSONArray getTimeSlotArray() throws JSONException {

        getData();

        // Returned directly, without being stored in a field, unlike the component and address
        // arrays.
        return data.getJSONArray("time_slots");
    }

    public JSONArray getOrderPaymentArray() throws JSONException {

        getData();

        // Like the time slots, returned directly without being stored in a field.
        return data.getJSONArray("order_payment");

    }

    public JSONArray getAddressArray() throws JSONException {

         getData();

        addressArray = data.getJSONArray("addresses");

        return addressArray;

    }

}
