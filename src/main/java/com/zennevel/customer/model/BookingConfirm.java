/*
 * Reads one booking confirmation from the data object of a parsed root. Every getter calls getData
 * to store that object in the data field and then returns one string key from it. All values live
 * in that single flat object, so a key missing from it, or a root without data, ends in
 * JSONException. Nothing is cached; each call looks up data again.
 */
package com.zennevel.customer.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingConfirm {

	/**
	 * data is only valid after getData has run, and the getters rely on that order.
	 */
	JSONObject response,data;
	
	/**
	 * A parse failure leaves response empty, so getters then throw JSONException.
	 */
	public BookingConfirm(String response) {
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
	
	public String getBookingId() throws JSONException {
		getData();
		return data.getString("booking_id");
	}
	
	public String getOrderStatus() throws JSONException {
		getData();
		return data.getString("order_status");
	}
	public String getServiceStatus() throws JSONException {
		getData();
		return data.getString("service_status");
	}
	
	public String getServiceType() throws JSONException {
		getData();
		return data.getString("service_type");
	}
	public String getServiceId() throws JSONException {
		getData();
		return data.getString("service_id");
	}
	public String getServiceName() throws JSONException {
		getData();
		return data.getString("service_name");
	}
	public String getAddress() throws JSONException {
		getData();
		return data.getString("address");
	}
	public String getLocality() throws JSONException {
		getData();
		return data.getString("locality_name");
	}
	public String getCity() throws JSONException {
		getData();
		return data.getString("city_name");
	}
	public String getOrderStatusMessage() throws JSONException {
		getData();
		return data.getString("order_status_message");
	}
	public String getServiceSlug() throws JSONException {
		getData();
		return data.getString("service_slug");
	}
	/**
	 * Reads service_date, the same key getServiceDate reads, so both return the same value.
	 */
	public String getServiceTime() throws JSONException {
		getData();
		return data.getString("service_date");
	}
	public String getCategoryId() throws JSONException {
		getData();
		return data.getString("category_id");
	}
	public String getCarName() throws JSONException {
		getData();
		return data.getString("car_name");
	}
	public String getServiceDate() throws JSONException {
		getData();
		return data.getString("service_date");
	}
	public String getOrderTypeId() throws JSONException {
		getData();
		return data.getString("order_type_id");
	}
	
	public String getCurrentOrderStatus() throws JSONException {
		getData();
		return data.getString("current_order_status");
	}
	
	/**
	 * Returns model_image, read from the same flat data object as the booking fields.
	 */
	public String getImage() throws JSONException {
		getData();
		return data.getString("model_image");
	}
	/**
	 * Returns pending_amount as a string; callers doing arithmetic must parse it themselves.
	 */
	public String getTotal() throws JSONException {
		getData();
		return data.getString("pending_amount");
	}
	public String getCouponCode() throws JSONException {
		getData();
		return data.getString("coupon_code");
	}
	/**
	 * name, email and number are read directly from data, not from a nested customer object.
	 */
	public String getUserName() throws JSONException {
		getData();
		return data.getString("name");
	}
	public String getEmail() throws JSONException {
		getData();
		return data.getString("email");
	}
	public String getPhone() throws JSONException {
		getData();
		return data.getString("number");
	}
	/**
	 * Reads display_message, a key separate from the order_status_message read by
	 * getOrderStatusMessage.
	 */
	public String getDisplayMessage() throws JSONException {
		getData();
		return data.getString("display_message");
	}
}
