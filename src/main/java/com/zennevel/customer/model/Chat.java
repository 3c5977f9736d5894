/*
 * Reads chat settings and messages from the data object of a parsed root. Scalar getters such as
 * colorPrimary read one key from data after getData refreshes it. getStartMessage walks from data
 * to its message array and then to the object at a zero-based position, storing each step in a
 * field the next step reads.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat {

	JSONObject response,data,car,customer,messageObject;
	JSONArray message;
	
	/**
	 * A parse failure is only printed and response stays null.
	 */
	public Chat(String response) {
		super();
		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * color_primary
	 * color_primary_dark
	 * mail_id
	 * nickname
	 * phone_no
	 * image_url
	 * 
	 */
	
	public JSONObject getData() throws JSONException {
		data = response.getJSONObject("data");
		return data;
	}
	
	public String colorPrimary() throws JSONException {
		getData();
		return data.getString("color_primary");
	}
	
	public String colorPrimaryDark() throws JSONException {
		getData();
		return data.getString("color_primary_dark");
	}
	
	public String mail() throws JSONException {
		getData();
		return data.getString("mail_id");
	}
	
	public String nickName() throws JSONException {
		getData();
		return data.getString("nickname");
	}
	
	public String phoneNumber() throws JSONException {
		getData();
		return data.getString("phone_no");
	}
	
	public String image() throws JSONException {
		getData();
		return data.getString("image_url");
	}
	
	
	public JSONArray getMessage() throws JSONException {
		getData();
		message = data.getJSONArray("message");
		return message;
	}
	
	public JSONObject getMessageObject(int position) throws JSONException {
		getMessage();
		messageObject = message.getJSONObject(position);
		return messageObject;
	}
	
	public String getStartMessage(int position) throws JSONException {
		getMessageObject(position);
		// Each message object must carry a start_msg key, or JSONException is thrown.
		return messageObject.getString("start_msg");
	}
	
	
	
}
