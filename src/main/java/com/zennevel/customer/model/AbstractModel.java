package com.zennevel.customer.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a response holding "response" and "data" objects; when the constructor fails to parse,
 * result is left empty and every getter throws JSONException.
 */
public class AbstractModel{
		
		JSONObject response,result;
		
		public AbstractModel(String result) {
			super();
			try {
				this.result = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				this.result = new JSONObject();
			}
		}
		
		
		public JSONObject getResponse() throws JSONException {
			response = result.getJSONObject("response");
			return response;
		}
		
		public JSONObject getData() throws JSONException {
			return result.getJSONObject("data");
		}

		public boolean getStatus() throws JSONException {
			// Refreshes the cached response field before reading it.
			getResponse();
			return response.getBoolean("status");
		}
		
		public String getMessage() throws JSONException {
			getResponse();
			return response.getString("message");
		}
	}
