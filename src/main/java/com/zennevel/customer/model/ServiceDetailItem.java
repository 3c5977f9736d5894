/*
 * Parses a JSON array of service components and reads string fields of the component at a given
 * index. Each getter calls getComponent, which stores the entry in the private component field,
 * and then reads one key from that field.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailItem {

    private JSONArray response;
    private JSONObject component;


    public ServiceDetailItem(String responseRead){

        try {
            response = new JSONArray(responseRead);

        } catch (JSONException e) {
            // The parse error is printed to standard error and not rethrown.
            e.printStackTrace();
        }
    }

    public JSONObject getComponent(int componentPosition) throws JSONException {

        // An index outside the array makes getJSONObject throw JSONException.
        component = response.getJSONObject(componentPosition);

        return component;

    }

    public String getComponentId(int componentPosition) throws JSONException {

        getComponent(componentPosition);

        return component.getString("id");
    }


    public String getComponentName(int componentPosition) throws JSONException {

        getComponent(componentPosition);

        // The name is read from the "component" key and the action from "action".
        return component.getString("component");
    }


    public String getComponentActionName(int componentPosition) throws JSONException {

        getComponent(componentPosition);

        return component.getString("action");

    }


    public String getComponentBrand(int componentPosition) throws JSONException {

        getComponent(componentPosition);

        // The brand is read from the key "brands".
        return component.getString("brands");
    }


    public String getComponentPrice(int componentPosition) throws JSONException {

        getComponent(componentPosition);

        return component.getString("price");
    }

}
