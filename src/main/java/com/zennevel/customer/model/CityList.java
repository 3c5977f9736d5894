/*
 * Reads city entries from a top-level JSON array by zero-based position; getData stores the entry
 * in the public data field, and each getter reads one key from it.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList {
	
	public JSONObject data,response;
	public JSONArray dataArray;
	
	/**
	 * Parses straight into dataArray; a failure is only printed, leaving dataArray null.
	 */
	public CityList(String response) {
		super();
		try {
			dataArray = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getData(int position) throws JSONException {
		data = dataArray.getJSONObject(position);
		return data;
	}
	
	public String getId(int position) throws JSONException {
		getData(position);
		return data.getString("id");
	}
	public String getCityName(int position) throws JSONException {
		getData(position);
		return data.getString("city_name");
	}
	
}
