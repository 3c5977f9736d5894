/*
 * Reads component entries from a top-level JSON array by zero-based position. Each getter calls
 * getData, which stores the entry in the public data field, and then returns one key.
 * default_action and action_taken each have a matching _name key, read by its own getter.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailComponent {

	public JSONArray response;
	public JSONObject data;
	
	/**
	 * A parse failure is only printed and response stays null.
	 */
	public BookingDetailComponent(String response) {
		super();
		try {
			this.response = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getData(int position) throws JSONException {
		// A position past the end of the array throws JSONException.
		data = response.getJSONObject(position);
		return data;
	}
	
	public String getId(int position) throws JSONException {
		getData(position);
		return data.getString("id");
	}
	
	public String getComponentName(int position) throws JSONException {
		getData(position);
		return data.getString("component_name");
	}
	
	public String getBrandName(int position) throws JSONException {
		getData(position);
		return data.getString("brand_name");
	}
	
	public String getDefaultAction(int position) throws JSONException {
		getData(position);
		return data.getString("default_action");
	}
	
	public String getDefaultActionName(int position) throws JSONException {
		getData(position);
		return data.getString("default_action_name");
	}
	public String getActionTaken(int position) throws JSONException {
		getData(position);
		return data.getString("action_taken");
	}
	
	public String getActionTakenName(int position) throws JSONException {
		getData(position);
		return data.getString("action_taken_name");
	}
	
}
