/*
 * Reads an account response whose data object holds a customer object and a cars array. Each
 * getter walks down from the parsed root through getData, then through getCustomer or through
 * getCarArray and getCar. Each step stores its result in a field that the next step reads, so a
 * helper must run before its field is used. Those fields are overwritten on every call and never
 * reused, so each getter re-reads from the root. A missing key or an out-of-range position
 * surfaces as JSONException.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account {

	/**
	 * Each holds the object last reached by the matching getter and is replaced on the next call.
	 */
	JSONObject response,data,customer,car;
	JSONArray carArray;
	
	/**
	 * When parsing fails the error is only printed and response is left empty, so later getters
	 * throw JSONException.
	 */
	public Account(String response) {
		super();
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			this.response = new JSONObject();
		}
	}

	public JSONObject getData() throws JSONException {
		data = response.getJSONObject("data");
		return data;
	}
	
	// customer
	
	public JSONObject getCustomer() throws JSONException {
		// getData refreshes the data field, which the next line reads.
		getData();
		customer = data.getJSONObject("customer");
		return customer;
	}
	public String getCustomerName() throws JSONException {
		getCustomer();
		return customer.getString("name");
	}
	public String getCustomerEmail() throws JSONException {
		getCustomer();
		return customer.getString("email");
	}
	public String getCustomerNumber() throws JSONException {
		getCustomer();
		return customer.getString("number");
	}
	public String getCustomerCredits() throws JSONException {
		getCustomer();
		return customer.getString("credits");
	}
	public String getCustomerCity() throws JSONException {
		getCustomer();
		return customer.getString("base_city");
	}
	public String getCustomerRefferalCode() throws JSONException {
		getCustomer();
		return customer.getString("referral_code");
	}
	
//	car
	
	public JSONArray getCarArray() throws JSONException {
		getData();
		carArray = data.getJSONArray("cars");
		return carArray;
	}
	
	public JSONObject getCar(int position) throws JSONException {
		// This sets carArray before it is indexed. Position is zero-based, so position 2 reads the
		// third car, and an index past the end throws JSONException.
		getCarArray();
		car = carArray.getJSONObject(position);
		return car;
	}
	public String getCarId(int position) throws JSONException {
		// Fetches the car again for each field, so reading several fields of one car repeats the
		// walk from the root each time.
		getCar(position);
		return car.getString("id");
	}
	public String getCarModelId(int position) throws JSONException {
		getCar(position);
		return car.getString("model_id");
	}
	public String getCarModelName(int position) throws JSONException {
		getCar(position);
		return car.getString("model_name");
	}
	public String getCarBrandName(int position) throws JSONException {
		getCar(position);
		return car.getString("brand_name");
	}
	public String getCarDisplayName(int position) throws JSONException {
		getCar(position);
		return car.getString("display_name");
	}
	public String getCarModelSlug(int position) throws JSONException {
		getCar(position);
		return car.getString("model_slug");
	}
	public String getCarModelImage(int position) throws JSONException {
		getCar(position);
		return car.getString("model_image");
	}
	public String getCarPrevious(int position) throws JSONException {
		getCar(position);
		return car.getString("previous");
	}
	public String getCarPending(int position) throws JSONException {
		getCar(position);
		return car.getString("pending");
	}
	
}
