/*
 * Reads a booking detail response whose data object holds a car object, a booking object and an
 * order_payment array. Getters reach their object through getCar or getBooking, and each of those
 * first calls getData. So the data field is refreshed on every call, and the nested field is set
 * before it is read. Start and drop addresses both come from the booking object, under plain keys
 * and drop_ prefixed keys.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetail {

	/**
	 * Each field holds the object last reached by its getter and is overwritten on every call.
	 */
	JSONObject response,data,car,booking,serviceDetail;
	JSONArray payment,labourComponent,partsComponent,packageComponent;
	
	/**
	 * A parse failure leaves response empty, so getters then throw JSONException.
	 */
	public BookingDetail(String response) {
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
	
	//car
	
	public JSONObject getCar() throws JSONException {
		getData();
		car = data.getJSONObject("car");
		return car;
	}
	
	public JSONObject getBooking() throws JSONException {
		getData();
		booking = data.getJSONObject("booking");
		return booking;
	}
	
	public String getBookingId() throws JSONException {
		getBooking();
		return booking.getString("booking_id");
	}
	
	public String getBrandName() throws JSONException {
		getCar();
		return car.getString("brand_name");
	}
	public String getDisplayName() throws JSONException {
		getCar();
		return car.getString("display_name");
	}
	
	public String getCarImage() throws JSONException {
		getCar();
		return car.getString("model_image");
	}
	public String getCarID() throws JSONException {
		getCar();
		return car.getString("id");
	}
	//booking
	public String getCreatedOn() throws JSONException {
		getBooking();
		return booking.getString("created_on");
	}
	public String getServiceDate() throws JSONException {
		getBooking();
		return booking.getString("service_date");
	}
	public String getDeliveryDate() throws JSONException {
		getBooking();
		// The delivery date is the service_completed_date key of the booking object.
		return booking.getString("service_completed_date");
	}
	public String getRating() throws JSONException {
		getBooking();
		return booking.getString("rating");
	}
	public String getOrderStatus() throws JSONException {
		getBooking();
		return booking.getString("order_status");
	}
	public String getServiceType() throws JSONException {
		getBooking();
		return booking.getString("service_type");
	}
	public String getIconUrl() throws JSONException {
		getBooking();
		return booking.getString("icon_url");
	}
	public String getOrderStatusMessage() throws JSONException {
		getBooking();
		return booking.getString("order_status_message");
	}
	public String getStartAddress() throws JSONException {
		getBooking();
		return booking.getString("address");
	}
	public String getStartLocality() throws JSONException {
		getBooking();
		return booking.getString("locality_name");
	}
	public String getStartCity() throws JSONException {
		getBooking();
		return booking.getString("city_name");
	}
	/**
	 * Drop-off values use the drop_ keys; the city key is drop_city, not drop_city_name.
	 */
	public String getEndAddress() throws JSONException {
		getBooking();
		return booking.getString("drop_address");
	}
	public String getEndLocality() throws JSONException {
		getBooking();
		return booking.getString("drop_locality_name");
	}
	public String getEndCity() throws JSONException {
		getBooking();
		return booking.getString("drop_city");
	}
	/**
	 * getBooking runs here only to refresh data, and it throws if booking is absent; the name
	 * itself is read from data, not booking.
	 */
	public String getServiceName() throws JSONException {
		getBooking();
		return data.getString("service_name");
	}
	/**
	 * Returns order_payment as a raw JSONArray for callers to index themselves.
	 */
	public JSONArray getPayment() throws JSONException {
		getData();
		payment = data.getJSONArray("order_payment");
		return payment;
	}
	
}
