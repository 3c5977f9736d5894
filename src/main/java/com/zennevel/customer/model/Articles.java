/*
 * Reads article entries from a top-level JSON array by zero-based position. Each getter first
 * calls getArticle, which stores the entry in the public article field, and then reads one key
 * from it.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Articles {

	public JSONArray response;
	public JSONObject article;
	
	/**
	 * A parse failure is only printed and response remains null.
	 */
	public Articles(String response) {
		super();
		try {
			this.response = new JSONArray(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getArticle(int position) throws JSONException {
		article = response.getJSONObject(position);
		return article;
	}
	
	public String getId(int position) throws JSONException {
		getArticle(position);
		return article.getString("id");
	}
	
	public String getTitle(int position) throws JSONException {
		getArticle(position);
		return article.getString("title");
	}

	/**
	 * Returns the blog_url value; there is no key named slug.
	 */
	public String getSlug(int position) throws JSONException {
		getArticle(position);
		return article.getString("blog_url");
	}
	
	public String getBody(int position) throws JSONException {
		getArticle(position);
		return article.getString("body");
	}
	
	public String getImage(int position) throws JSONException {
		getArticle(position);
		return article.getString("cover_image");
	}
	
	/**
	 * Returns the updated_on value exactly as it appears in the JSON.
	 */
	public String getDate(int position) throws JSONException {
		getArticle(position);
		return article.getString("updated_on");
	}
	
	/**
	 * Returns the value of the author key.
	 */
	public String getName(int position) throws JSONException {
		getArticle(position);
		return article.getString("author");
	}
}
