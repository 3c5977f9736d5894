/*
 * Parses a response and returns the addresses array under its data object; getAddressList relies
 * on getData setting the data field first. A parse failure is only printed, leaving response null.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAll {

	JSONObject response, data;
	JSONArray addressList;

	public AddressAll(String response) {
		super();
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getData() throws JSONException {
		data = response.getJSONObject("data");
		return data;
	}

	public JSONArray getAddressList() throws JSONException {
		getData();
		return data.getJSONArray("addresses");
	}
	
}
