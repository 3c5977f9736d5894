package com.zennevel.customer.network;

import android.net.Uri;

/**
 * <p>
 * {@link UrlBuilder} is used to build an {@link String}
 * instance containing the details required for connecting to a
 * server.
 */
public class UrlBuilder {
    /**
     * Holds the URL text as it is built up. Segments and parameters are only ever appended, so the
     * order of the calls is the order in the URL.
     */
    private StringBuilder mBuilder;

    public static final String UTF_8 = "UTF-8";

    /**
     * Decides whether the next parameter starts with '?' or '&'. Once it is true it never goes
     * back to false.
     */
    private boolean mFirstQueryFieldInserted = false;

    /**
     * Instantiate a new UrlBuilder.
     */
    public UrlBuilder() {
        mBuilder = new StringBuilder();
        setBaseUrl();
    }

    /**
     * Continues an existing URL without adding the base URL. If the URL already contains '?',
     * later parameters are joined with '&'. A null url throws NullPointerException at contains.
     */
    public UrlBuilder(String url) {
        if (url.contains("?")) {
            mFirstQueryFieldInserted = true;
        }
        mBuilder = new StringBuilder(url);
    }

    /**
     * Starts empty, with no base URL. Pass true to build a parameter fragment that begins with
     * '&', for appending to another builder with appendQueryParams(UrlBuilder).
     */
    public UrlBuilder(boolean mFirstQueryFieldInserted) {
        mBuilder = new StringBuilder();
        this.mFirstQueryFieldInserted = mFirstQueryFieldInserted;
    }

    /**
     * Appends base Url path to the mBuilder.
     * @return The same Builder instance.
     */
    private UrlBuilder setBaseUrl() {
        mBuilder.append(ApiUrl.getBaseUrl());
        return this;
    }

    /**
     * Appends a single path segment to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendPath(String path) {
        // The segment is not encoded, so a '/' or '?' inside it changes the URL structure.
        mBuilder.append("/")
                .append(path);
        return this;
    }

    /**
     * Appends a single path segment to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendPath(int path) {
        return appendPath(String.valueOf(path));
    }

    /**
     * Appends a single path segment to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendPath(long path) {
        return appendPath(String.valueOf(path));
    }

    /**
     * Appends a single query parameter with comma-separated values to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendQueryParams(String paramName, String[] paramValue) {
        // Each value is encoded separately and followed by a comma, and then the last character is
        // removed. ["a","b"] gives "name=a,b". With an empty array the removed character is the
        // '=', leaving only the name.
        appendQueryMark();
        mBuilder.append(paramName)
                .append("=");
        for (String value : paramValue) {
            mBuilder.append(Uri.encode(value, UTF_8)).append(",");
        }
        mBuilder.deleteCharAt(mBuilder.length() - 1);
        return this;
    }

    /**
     * Appends a single query parameter to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendQueryParams(String paramName, String paramValue) {
        // Only the value is encoded. The parameter name is appended as it is. A duplicate name is
        // appended again rather than replaced.
        appendQueryMark();
        mBuilder.append(paramName)
                .append("=")
                .append(Uri.encode(paramValue, UTF_8));
        return this;
    }

    /**
     * Appends a single query parameter to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendQueryParams(String paramName, int paramValue) {
        return appendQueryParams(paramName, String.valueOf(paramValue));
    }

    /**
     * Appends a single query parameter to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendQueryParams(String paramName, double paramValue) {
        return appendQueryParams(paramName, String.valueOf(paramValue));
    }

    /**
     * Appends a single query parameter to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendQueryParams(String paramName, boolean paramValue) {
        return appendQueryParams(paramName, String.valueOf(paramValue));
    }

    /**
     * Appends the Url built by another builder to the mBuilder.
     * @return The same Builder instance.
     */
    public UrlBuilder appendQueryParams(UrlBuilder urlBuilder) {
        // Appends the other builder's text verbatim, with no '?' or '&' added and without updating
        // mFirstQueryFieldInserted. The fragment must supply its own separator.
        mBuilder.append(urlBuilder.build());
        return this;
    }

    /**
     * Build Url from the passed data using the mBuilder.
     * @return Url.
     */
    public String build() {
        // Uri.parse followed by toString returns the text as given. It does not normalise or
        // re-encode it.
        return Uri.parse(mBuilder.toString()).toString();
    }

    /**
     * Appends '?' before the first query param and '&' before later ones.
     * @return The same Builder instance.
     */
    private UrlBuilder appendQueryMark() {
        if (mFirstQueryFieldInserted) {
            mBuilder.append("&");
        } else {
            mBuilder.append("?");
            mFirstQueryFieldInserted = true;
        }
        return this;
    }
}
