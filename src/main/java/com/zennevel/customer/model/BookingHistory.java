/*
 * Reads booking history entries from the data array of a parsed root object. Getters go through
 * getData, which calls getDataArray to set dataArray and then stores the entry at the zero-based
 * position in data. Each call therefore repeats both lookups.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistory {

	JSONObject response,data;
	JSONArray dataArray;
	
	/**
	 * A parse failure is only printed and response stays null.
	 */
	public BookingHistory(String response) {
		super();
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getDataArray() throws JSONException {
		dataArray = response.getJSONArray("data");
		return dataArray;
	}
	
	public JSONObject getData(int position) throws JSONException {
		// dataArray must be set before the next line indexes it.
		getDataArray();
		data = dataArray.getJSONObject(position);
		return data;
	}
	
	public String getId(int position) throws JSONException {
		getData(position);
		return data.getString("id");
	}
	
	/**
	 * The date is the service_date key; getStatus likewise reads order_status.
	 */
	public String getDate(int position) throws JSONException {
		getData(position);
		return data.getString("service_date");
	}

	public String getStatus(int position) throws JSONException {
		getData(position);
		return data.getString("order_status");
	}
	
	public String getServiceType(int position) throws JSONException {
		getData(position);
		return data.getString("service_type");
	}
	
	public String getServiceName(int position) throws JSONException {
		getData(position);
		return data.getString("service_name");
	}
	
	public String getOrderStatusMessage(int position) throws JSONException {
		getData(position);
		return data.getString("order_status_message");
	}
	public String getModelName(int position) throws JSONException {
		getData(position);
		return data.getString("model_name");
	}
	
}
