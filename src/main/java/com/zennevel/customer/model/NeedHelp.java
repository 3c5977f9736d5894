/*
 * Wraps a JSON object whose "data" holds an "options" array and a "booking" object, and reads the
 * fields of one option by index. The getters chain: getOptions calls getData, and getOption calls
 * getOptions and stores the entry at the index in option. Each per-option getter reads from option
 * after that call, so option holds the last entry looked up.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeedHelp {

    JSONObject response;
    JSONObject data;
    JSONArray options;
    JSONObject option;

    public NeedHelp(String responseRead){

        try {
            response = new JSONObject(responseRead);

        } catch (JSONException e) {
            // The parse error is printed to standard error and not rethrown.
            e.printStackTrace();
        }
    }

    public JSONObject getData() throws JSONException {

        data = response.getJSONObject("data");

        return data;
    }

    public JSONArray getOptions() throws JSONException {

        getData();
        options = data.getJSONArray("options");

        return options;
    }

    public JSONObject getOption(int position) throws JSONException {

        getOptions();

        // An index outside the options array makes getJSONObject throw JSONException.
        option = options.getJSONObject(position);

        return option;

    }

    public JSONObject getBooking() throws JSONException {

        getData();

        // Unlike the option getters, this returns booking without storing it in a field.
        return data.getJSONObject("booking");

    }

    public String getOptionId(int position) throws JSONException {

        getOption(position);

        return option.getString("id");

    }

    public String getEnabled(int position) throws JSONException {

        getOption(position);

        return option.getString("enabled");
    }

    public String getDisplay(int position) throws JSONException {

        getOption(position);

        return option.getString("display");
    }

    public String getCurrent(int position) throws JSONException {

        getOption(position);

        return option.getString("current");
    }

    public JSONArray getHelpOptions(int position) throws JSONException {

        getOption(position);

        // Returns the nested array as it is, and callers index into it themselves.
        return option.getJSONArray("help_options");
    }
}
