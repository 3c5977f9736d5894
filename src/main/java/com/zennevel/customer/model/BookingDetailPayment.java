/*
 * Reads payment entries from a top-level JSON array by zero-based position. Every getter calls
 * getData to store the entry in the data field and then returns one string key from it, so each
 * call indexes the array again.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailPayment {

	JSONArray response;
	JSONObject data;
	
	
	/**
	 * A parse failure is only printed and response stays null.
	 */
	public BookingDetailPayment(String response) {
		super();
		try {
			this.response = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public JSONObject getData(int position) throws JSONException {
		data = response.getJSONObject(position);
		return data;
	}
	
	public String getId(int position) throws JSONException {
		getData(position);
		return data.getString("id");
	}
	
	public String getOrderId(int position) throws JSONException {
		getData(position);
		return data.getString("order_id");
	}
	public String getCustomerId(int position) throws JSONException {
		getData(position);
		return data.getString("customer_id");
	}
	public String getMode(int position) throws JSONException {
		getData(position);
		return data.getString("mode");
	}
	public String getPaymentType(int position) throws JSONException {
		getData(position);
		return data.getString("payment_type");
	}
	/**
	 * The amount is the tendered_amount key, returned as a string.
	 */
	public String getAmount(int position) throws JSONException {
		getData(position);
		return data.getString("tendered_amount");
	}
	public String getCollectedBy(int position) throws JSONException {
		getData(position);
		return data.getString("collected_by");
	}
	public String getUpdatedOn(int position) throws JSONException {
		getData(position);
		return data.getString("updated_on");
	}
	/**
	 * mode_display is read separately from the mode key that getMode reads.
	 */
	public String getModeDisplay(int position) throws JSONException {
		getData(position);
		return data.getString("mode_display");
	}
}
