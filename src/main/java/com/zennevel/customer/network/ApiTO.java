package com.zennevel.customer.network;

import org.json.JSONObject;

/**
 * One request for Api: where it goes, how, its body, the name of the screen that gets the reply
 * and the reply's type. The type defaults to "" because every renderData compares it.
 */
public class ApiTO {
    private String url;
    /**
     * Holds a Volley Request.Method constant. Unset it stays 0, which is Request.Method.GET.
     */
    private int method;
    /**
     * Null until setRequest is called.
     */
    private JSONObject request;
    private String activity;
    private String type = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public JSONObject getRequest() {
        return request;
    }

    public void setRequest(JSONObject request) {
        this.request = request;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
