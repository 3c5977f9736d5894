package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a service-detail response. Every getter re-reads "data" from the root on each call.
 */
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

        // Throws JSONException if "data" is missing or is not an object.
        data = response.getJSONObject("data");

        return data;
    }

    public JSONObject getCar() throws JSONException {

        getData();

        // car is overwritten on each call, and the model and brand getters depend on it.
        car = data.getJSONObject("car");

        return car;

    }

    public String getModelName() throws JSONException {

        getCar();

        String modelName = car.getString("model_name");

        return modelName;
    }

    public String getBrandName() throws JSONException {

        getCar();

        String brandName = car.getString("brand_name");

        return brandName;
    }


    public String getServiceId() throws JSONException {

        getData();
        String serviceId = data.getString("service_id");

        return serviceId;
    }

    public String getCategoryId() throws JSONException {

        getData();

        String categoryId = data.getString("category_id");

        return categoryId;
    }

    public String getCategoryName() throws JSONException {

        getData();

        String categoryName = data.getString("category_name");

        return categoryName;
    }


    public String getServiceName() throws JSONException {

        getData();

        String serviceName = data.getString("service_name");

        return serviceName;
    }


    public String getServiceModeMessage() throws JSONException {

        getData();

        String serviceModeMessage = data.getString("service_mode_message");

        return serviceModeMessage;
    }


    public String getServiceMode() throws JSONException {

        getData();
        String serviceMode = data.getString("service_mode");

        return serviceMode;
    }


    
    public String getDescription() throws JSONException {

        getData();

        String description = data.getString("description");

        return description;
    }



    public String getServiceCost() throws JSONException {

        getData();

        // The cost, total and payable values are strings, so callers must parse them before
        // arithmetic.
        String serviceCost = data.getString("service_cost");

        return serviceCost;
    }

    public String getServiceTotal() throws JSONException {

        getData();

        String serviceTotal = data.getString("service_total");

        return serviceTotal;

    }

    public String getServiceSlug() throws JSONException {

        getData();

        String serviceSlug = data.getString("service_slug");

        return serviceSlug;
    }

    public String getCredits() throws JSONException {

        getData();

        String creditsText = data.getString("credits");

        return creditsText;

    }


    public String getServiceTime() throws JSONException {

        getData();

        String serviceTime = data.getString("service_time");

        return serviceTime;

    }


    public String getServiceDetails() throws JSONException {

        getData();

        String serviceDetails = data.getString("service_details");

        return serviceDetails;
    }


    public String getServiceImage() throws JSONException {

        getData();

        // getServiceImage reads the "icon_url" key.
        String serviceImage = data.getString("icon_url");

        return serviceImage;

    }


    public String getServiceCityId() throws JSONException {

        getData();

        String cityId = data.getString("city_id");

        return cityId;

    }



    public String getServiceCityName() throws JSONException {

        getData();

        String cityName = data.getString("city_name");

        return cityName;

    }


    public String getPayableText() throws JSONException {

        getData();

        // The payable text is read from "payment_text", not from "payable_text".
        String payableText = data.getString("payment_text");

        return payableText;

    }


    public String getPayableAmount() throws JSONException {

        getData();

        String payableAmount = data.getString("payable_amount");

        return payableAmount;

    }

    public JSONArray getComponentCategoryArray() throws JSONException {

        getData();

        // This returns the raw array under "service_components", in the shape ServiceDetailList
        // parses.
        componentCategoryArray = data.getJSONArray("service_components");

        return componentCategoryArray;

    }

    public JSONArray getTimeSlotArray() throws JSONException {

        getData();

        // The time-slot and order-payment arrays are not cached in fields, unlike the component
        // and address arrays.
        return data.getJSONArray("time_slots");
    }

    public JSONArray getOrderPaymentArray() throws JSONException {

        getData();

        return data.getJSONArray("order_payment");

    }

    public JSONArray getAddressArray() throws JSONException {

         getData();

        // Throws JSONException if "addresses" is absent, even when the user has no addresses.
        addressArray = data.getJSONArray("addresses");

        return addressArray;

    }

}
