/*
 * Reads booking entries from a top-level JSON array, using the same keys as BookingList but
 * without the surrounding data object. getPreviousobject stores the entry at the zero-based
 * position in previousobject. Each field getter calls it first and then reads one key, so every
 * call indexes the array again.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bookinglistitem {

	public JSONArray response;
	private JSONObject previousobject;
	
	/**
	 * A parse failure is only printed and the public response field stays null.
	 */
	public Bookinglistitem(String response) {
		super();
		try {
			this.response = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getPreviousobject(int position) throws JSONException {
		// A position outside the array throws JSONException.
		previousobject = response.getJSONObject(position);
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
	
	public String getTotal(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("order_total");
	}
	/**
	 * order_status_message is read separately from the order_status key that getStatus reads.
	 */
	public String getOrderStatusMessage(int position) throws JSONException {
		getPreviousobject(position);
		return previousobject.getString("order_status_message");
	}
	
}
