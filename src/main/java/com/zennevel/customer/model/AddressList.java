/*
 * Reads address entries from a top-level JSON array, one object per zero-based position. Each
 * getter calls getAddressData to store the entry in addressData and then reads one key from it, so
 * every call indexes the array afresh.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressList {

	private JSONArray response;
	private JSONObject addressData;
		
	/**
	 * A parse failure is only printed; response then stays null.
	 */
	public AddressList(String response) {
		super();
		try {
			this.response = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getAddressData(int position) throws JSONException {
		// Throws JSONException when position is outside the array or the element there is not an
		// object.
		addressData = response.getJSONObject(position);
		return addressData;
	}
	
	public String getAddressId(int position) throws JSONException {
		getAddressData(position);
		return addressData.getString("id");
	}
	
	public String getAddressName(int position) throws JSONException {
		getAddressData(position);
		return addressData.getString("address_name");
	}
	
	public String getAddress(int position) throws JSONException {
		getAddressData(position);
		return addressData.getString("address");
	}

	public String getLocalityName(int position) throws JSONException {
		getAddressData(position);
		return addressData.getString("locality_name");
	}
	
	public String getCityName(int position) throws JSONException {
		getAddressData(position);
		return addressData.getString("city_name");
	}
	
	public String getCityId(int position) throws JSONException {
		getAddressData(position);
		return addressData.getString("city_id");
	}
	
}
