/*
 * Reads booking entries from the data array of a parsed root object, by zero-based position.
 * getPreviousobject calls getPreviousArray to set previousArray and then stores the entry in
 * previousobject. Every field getter goes through it, so each call repeats both lookups. The keys
 * match those of Bookinglistitem, which reads them from a bare array.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingList {

	JSONObject response,previousobject,data,currentObject,carObject;
	JSONArray previousArray;
	
	/**
	 * A parse failure is only printed and response stays null.
	 */
	public BookingList(String response) {
		super();
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getPreviousArray() throws JSONException {
		previousArray = response.getJSONArray("data");
		return previousArray;
	}
	
	public JSONObject getPreviousobject(int position) throws JSONException {
		getPreviousArray();
		// Throws JSONException when position is outside the array.
		previousobject = previousArray.getJSONObject(position);
		return previousobject;
	}
	
	public String getId(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("id");
	}
	
	public String getDate(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("service_date");
	}

	public String getStatus(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("order_status");
	}
	
	public String getModelName(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("model_name");
	}
	
	public String getServiceType(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("service_type");
	}
	
	public String getServiceName(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("service_name");
	}
	
	/**
	 * order_total is returned as a string, not a number.
	 */
	public String getTotal(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("order_total");
	}
	public String getOrderStatusMessage(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("order_status_message");
	}
	
	
}
