/*
 * Reads car model entries from the data array of a parsed root object. getDataObject calls getData
 * to set the data field and then stores the entry at the zero-based position. Each getter reads
 * one key from that stored entry.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarList {

	private JSONObject response,dataObject;
	private JSONArray data;
	
	/**
	 * A parse failure is only printed and response stays null.
	 */
	public CarList(String response) {
		super();
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getData() throws JSONException {
		data = response.getJSONArray("data");
		return data;
	}
	
	public JSONObject getDataObject(int position) throws JSONException {
		getData();
		dataObject = data.getJSONObject(position);
		return dataObject;
	}
	
	public String getCarId(int position) throws JSONException {
		getDataObject(position);
		return dataObject.getString("id");
	}
	
	public String getCarModel(int position) throws JSONException {
		getDataObject(position);
		return dataObject.getString("model_name");
	}

	public String getCarSlug(int position) throws JSONException {
		getDataObject(position);
		return dataObject.getString("model_slug");
	}
	
}
