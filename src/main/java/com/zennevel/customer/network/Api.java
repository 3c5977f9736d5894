/*
 * Sends one JSON request through Volley, built from an ApiTO that supplies the method, URL, body,
 * screen name and type, and routes the reply to a screen. On success, the listener matches the
 * screen name against a fixed chain of substrings. It then passes the response text, usually with
 * the type string, to that screen's static renderData method. On failure, it maps the Volley error
 * class to a message passed to ToastPrint.printToast. Volley hands replies to the listeners after
 * the request has been queued, so screens receive their data through renderData, not through the
 * value callApi returns.
 */
package com.zennevel.customer.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zennevel.customer.activity.AboutUsActivity;
import com.zennevel.customer.activity.ActivityReviewOrder;
import com.zennevel.customer.activity.AddressActivity;
import com.zennevel.customer.activity.ArticleViewActivity;
import com.zennevel.customer.activity.BookingConfirmActivity;
import com.zennevel.customer.activity.BookingHistoryActivity;
import com.zennevel.customer.activity.CancelOrderActivity;
import com.zennevel.customer.activity.ChangeDateActivity;
import com.zennevel.customer.activity.ChangePickUpActivity;
import com.zennevel.customer.activity.CreditHistoryActivity;
import com.zennevel.customer.activity.EditProfileActivity;
import com.zennevel.customer.activity.HelpSupportActivity;
import com.zennevel.customer.activity.MyCarActivity;
import com.zennevel.customer.activity.MyGarageDetailActivity;
import com.zennevel.customer.activity.NeedHelpActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.OtherActivity;
import com.zennevel.customer.activity.PreviousActivity;
import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.activity.QuotationActivity;
import com.zennevel.customer.activity.RatingActivity;
import com.zennevel.customer.activity.SearchCarActivity;
import com.zennevel.customer.activity.ServiceDetailActivity1;
import com.zennevel.customer.activity.ServiceDetailActivity2;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.ShareActivity;
import com.zennevel.customer.activity.SplashActivity;
import com.zennevel.customer.activity.TermsConditionActivity;
import com.zennevel.customer.activity.TnCActivity;
import com.zennevel.customer.fragment.JobCardFragment;
import com.zennevel.customer.fragment.LoginFragment;
import com.zennevel.customer.fragment.SignupFragment;
import com.zennevel.customer.fragment.VerifyOtpFragment;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONObject;

/**
 * Each instance keeps the last successful response in a field, and callApi reads that field when
 * it returns.
 */
public class Api {
    /**
     * Written only by the success listener; it keeps its value across calls on the same instance.
     */
    JSONObject responseVolley;
    String errorVolley;
    String response;

    /**
     * Builds the request, gives it a single-attempt retry policy, queues it, and returns at once.
     * apiTO is final because the anonymous listeners still read it when the reply comes back.
     */
    public String callApi(final ApiTO apiTO) {
        // Logs the target URL under the tag "url" before the request is built.
        Log.i("url", apiTO.getUrl());
        // The body comes from apiTO.getRequest(). Being a JsonObjectRequest, the reply must parse
        // as a JSON object, or the error listener gets a ParseError.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(apiTO.getMethod(),
                apiTO.getUrl(),
                apiTO.getRequest(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stored before dispatch, so that a later callApi on this same instance
                        // can return it.
                        responseVolley = response;
                        // getActivity must not return null here, because calling contains on null
                        // throws a NullPointerException inside the listener.
                        String activityName = apiTO.getActivity();
                        // Names are matched with contains, not equals, and the first matching
                        // branch wins. A name containing several of these substrings goes to the
                        // earliest one. A name that matches none is dropped without any message.
                        if (activityName.contains("SplashActivity")) {
                            // Most handlers also receive apiTO.getType(). LoginFragment,
                            // CreditHistoryActivity, PreviousActivity, NeedHelpActivity,
                            // PreviousDetailActivity, ChangeDateActivity, SignupFragment,
                            // JobCardFragment, CancelOrderActivity and ArticleViewActivity receive
                            // only the response text.
                            SplashActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("LoginFragment")) {
                            LoginFragment.renderData(responseVolley.toString());
                        } else if (activityName.contains("TermsConditionActivity")) {
                            TermsConditionActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("MyCarActivity")) {
                            MyCarActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("AddressActivity")) {
                            AddressActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("CreditHistoryActivity")) {
                            CreditHistoryActivity.renderData(responseVolley.toString());
                        } else if (activityName.contains("EditAddressFragment")) {
                            // A name containing EditAddressFragment has no handler of its own; its
                            // replies go to AddressActivity together with the type.
                            AddressActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("OrderTrackingActivity")) {
                            OrderTrackingActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("RatingActivity")) {
                            RatingActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("VerifyOtpFragment")) {
                            VerifyOtpFragment.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("HelpSupportActivity")) {
                            HelpSupportActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("AboutUsActivity")) {
                            AboutUsActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("TnCActivity")) {
                            TnCActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("SearchCarActivity")) {
                            SearchCarActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ServiceListActivity")) {
                            ServiceListActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ShareActivity")) {
                            ShareActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ServiceDetailActivity1")) {
                            ServiceDetailActivity1.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ServiceDetailActivity2")) {
                            ServiceDetailActivity2.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("OtherActivity")) {
                            OtherActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("AddAddressFragment")) {
                            // The type picks the target. For "address" in any letter case, such as
                            // "Address" or "ADDRESS", the reply goes to AddressActivity. Any other
                            // type goes to ServiceDetailActivity2. A null type throws here.
                            if (apiTO.getType().equalsIgnoreCase("address"))
                                AddressActivity.renderData(responseVolley.toString(), apiTO.getType());
                            else
                                ServiceDetailActivity2.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ActivityReviewOrder")) {
                            ActivityReviewOrder.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("MyGarageDetailActivity")) {
                            MyGarageDetailActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("PreviousActivity")) {
                            // "PreviousDetailActivity" does not contain the substring
                            // "PreviousActivity", so detail replies pass this test and reach their
                            // own branch further down.
                            PreviousActivity.renderData(responseVolley.toString());
                        } else if (activityName.contains("BookingHistoryActivity")) {
                            BookingHistoryActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("NeedHelpActivity")) {
                            NeedHelpActivity.renderData(responseVolley.toString());
                        } else if (activityName.contains("PreviousDetailActivity")) {
                            PreviousDetailActivity.renderData(responseVolley.toString());
                        } else if (activityName.contains("ChangeDateActivity")) {
                            ChangeDateActivity.renderData(responseVolley.toString());
                        } else if (activityName.contains("SignupFragment")) {
                            SignupFragment.renderData(responseVolley.toString());
                        } else if (activityName.contains("BookingConfirmActivity")) {
                            BookingConfirmActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("CouponFragment")) {
                            // Replies from a name containing CouponFragment are handed to
                            // ActivityReviewOrder along with the type.
                            ActivityReviewOrder.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ActivityReviewOrder")) {
                            ActivityReviewOrder.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("JobCardFragment")) {
                            JobCardFragment.renderData(responseVolley.toString());
                        } else if (activityName.contains("EditProfileActivity")) {
                            EditProfileActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ChangePickUpActivity")) {
                            ChangePickUpActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("CancelOrderActivity")) {
                            CancelOrderActivity.renderData(responseVolley.toString());
                        } else if (activityName.contains("QuotationActivity")) {
                            QuotationActivity.renderData(responseVolley.toString(), apiTO.getType());
                        } else if (activityName.contains("ArticleViewActivity")) {
                            ArticleViewActivity.renderData(responseVolley.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Error classes are tested in this order, and the first instanceof match picks the
                // message. An error of none of these classes shows no message at all.
                if (error instanceof NetworkError) {
                    ToastPrint.printToast("Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof ServerError) {
                    // Volley raises ServerError when the server answers with an error status code;
                    // the message shown is the same regardless of the status.
                    ToastPrint.printToast("The server could not be found. Please try again after some time!!");
                } else if (error instanceof AuthFailureError) {
                    ToastPrint.printToast("Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof ParseError) {
                    ToastPrint.printToast("Parsing error! Please try again after some time!!");
                } else if (error instanceof NoConnectionError) {
                    ToastPrint.printToast("Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof TimeoutError) {
                    ToastPrint.printToast("Connection TimeOut! Please check your internet connection.");
                }
            }
        });

        // 100000 ms sets a 100-second timeout. With 0 retries only one attempt is made, so the
        // backoff multiplier never enlarges the timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Volley hands the reply to the listener after queueing, so at this point responseVolley
        // holds only a response stored by an earlier request on this instance, or null. When it is
        // null, the string form of errorVolley is used instead.
        if (responseVolley != null) response = responseVolley.toString();
        else response = String.valueOf(errorVolley);

        // The returned text is whatever was computed above. The reply to the request just queued
        // reaches its screen only through the renderData dispatch in the listener.
        return response;
    }
}
