/*
 * Shows the rating screen for one booking, whose id arrives in the "bookingId" intent extra.
 * onCreate builds the views, posts a "getRating" request and wires five star images, a submit
 * button, a support dial link and a back control. The star taps store the chosen score in the
 * static ratingValue. Submit sends it with the feedback text. Responses reach the static
 * renderData, which acts through the static view and activity fields that onCreate and init last
 * assigned. A load response fills in the header and body text. A rating response either opens the
 * share screen, leaves the screen, or restores the form.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends AppCompatActivity {
    private Screen screen;
    private ScreenData screenData;
    private ImageView burgerIcon;
    private LinearLayout drawer;
    private Button submit;
    private String bookingId;
    private static TextView call;
    private static Activity activity;
    private EditText feedBack;
    private RatingBar ratingBar;
    /**
     * Score chosen with the star images, from 1 to 5, or 0 while no star has been tapped. It is
     * static so that renderData can read it after the request returns.
     */
    private static int ratingValue;
    private static TextView orderId, ratingText, five, title;
    private static TextView message;
    private static LinearLayout loading, mData;
    private static ImageView rate1, rate2, rate3, rate4, rate5;
    private ApiTO apiTO;
    private Api mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        activity = this;
        // Resets the score, since a static value would otherwise carry over from an earlier
        // instance of this screen.
        ratingValue = 0;
        bookingId = getIntent().getStringExtra("bookingId");
        Log.i("bookingI", bookingId);
        // init must run before anything below, because the listeners and renderData use the views
        // it looks up.
        init();
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject object = new JSONObject();
        try {
            // The token is read from default shared preferences under "token". A fixed default is
            // sent if none is stored. The booking id is sent with it in both requests.
            object.put("token", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245"));
            object.put("booking_id", bookingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.rate());
        apiTO.setMethod(Request.Method.POST);
        // The load request is tagged "getRating" so that renderData handles its response on the
        // first branch. The submit request below sets no type.
        apiTO.setType("getRating");
        apiTO.setActivity(activity.toString());
        apiTO.setRequest(object);
        mApi.callApi(apiTO);
        // Each star listener fills stars 1 to n and empties the rest, then stores n and shows it
        // as text. For example, tapping rate3 fills rate1 to rate3, empties rate4 and rate5, sets
        // ratingValue to 3 and shows "3". These image taps set the score that is sent. The
        // ratingBar view plays no part in it.
        rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate1.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate2.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                rate3.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                rate4.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                rate5.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                ratingValue = 1;
                ratingText.setVisibility(View.VISIBLE);
                five.setVisibility(View.VISIBLE);
                ratingText.setText("1");
            }
        });
        rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate1.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate2.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate3.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                rate4.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                rate5.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                ratingValue = 2;
                ratingText.setVisibility(View.VISIBLE);
                five.setVisibility(View.VISIBLE);
                ratingText.setText("2");
            }
        });
        rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate1.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate2.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate3.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate4.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                rate5.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                ratingValue = 3;
                ratingText.setVisibility(View.VISIBLE);
                five.setVisibility(View.VISIBLE);
                ratingText.setText("3");
            }
        });
        rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate1.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate2.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate3.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate4.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate5.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star_copy_2));
                ratingValue = 4;
                ratingText.setVisibility(View.VISIBLE);
                five.setVisibility(View.VISIBLE);
                ratingText.setText("4");
            }
        });
        rate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate1.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate2.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate3.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate4.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                rate5.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.drawable.star));
                ratingValue = 5;
                ratingText.setVisibility(View.VISIBLE);
                five.setVisibility(View.VISIBLE);
                ratingText.setText("5");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A score of 0 means no star has been tapped since onCreate, so nothing is sent.
                if (ratingValue == 0) {
                    ToastPrint.printToast("Please Add Rating");
                } else {
                    // The analytics event is logged before the request is built, so it is recorded
                    // even if the request later fails.
                    screenData = new ScreenData();
                    screen = new Screen();
                    screenData.setActivity(activity);
                    screenData.setScreenName("refer");
                    screenData.setActionName("order-rated");
                    screenData.setCategory("Booking");
                    screenData.setValueId(bookingId);
                    screenData.setLabelId("Id");
                    screen.trackerEventView(screenData);
                    mApi = new Api();
                    apiTO = new ApiTO();
                    // Swap the form for the loading view while the request is in flight. A refused
                    // rating shows mData again.
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("token", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245"));
                        object.put("booking_id", bookingId);
                        // The score is sent as an int taken from ratingValue. The feedback is
                        // whatever is in the text box, which may be empty.
                        object.put("rating", ratingValue);
                        object.put("feedback", feedBack.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.rating());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(activity.toString());
                    apiTO.setRequest(object);
                    mApi.callApi(apiTO);
                }
            }
        });
        // Logs a support event keyed by the stored "user_id", then opens the dialer with the
        // number filled in. ACTION_DIAL does not place the call itself.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen = new Screen();
                screenData = new ScreenData();
                screenData.setActivity(activity);
                screenData.setActionId("support");
                screenData.setCategory("Support");
                screenData.setLabelId("Id");
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                screen.trackerEventView(screenData);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100123"));
                startActivity(callIntent);
            }
        });
        // The back-arrow area finishes the screen directly, so it skips the onBackPressed override
        // and never opens the service list.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void init() {
        mData = (LinearLayout) findViewById(R.id.data);
        loading = (LinearLayout) findViewById(R.id.loading);
        call = (TextView) findViewById(R.id.call);
        // ORs in the underline flag so that paint flags already set on the text stay in place.
        call.setPaintFlags(call.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        feedBack = (EditText) findViewById(R.id.feedback);
        submit = (Button) findViewById(R.id.submit);
        title = (TextView) findViewById(R.id.title);
        orderId = (TextView) findViewById(R.id.order_id);
        ratingText = (TextView) findViewById(R.id.rating_text);
        five = (TextView) findViewById(R.id.five);
        message = (TextView) findViewById(R.id.order_text);
        rate1 = (ImageView) findViewById(R.id.rate1);
        rate2 = (ImageView) findViewById(R.id.rate2);
        rate3 = (ImageView) findViewById(R.id.rate3);
        rate4 = (ImageView) findViewById(R.id.rate4);
        rate5 = (ImageView) findViewById(R.id.rate5);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        // The burger icon is replaced with a left arrow, because on this screen the drawer area
        // only closes the screen.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        drawer = (LinearLayout) findViewById(R.id.drawer);
    }

    /**
     * Handles any response type other than "getRating" as the result of a submitted rating.
     */
    public static void renderData(String response, String type) {
        AbstractModel abstractModel = new AbstractModel(response);
        if (type.equalsIgnoreCase("getRating")) {
            try {
                // Visibility is switched before the JSON is read. If "header" or "body" is missing
                // from the data, the form still appears, and only the text views whose keys were
                // read are updated.
                loading.setVisibility(View.GONE);
                mData.setVisibility(View.VISIBLE);
                orderId.setText(abstractModel.getData().getString("header"));
                message.setText(abstractModel.getData().getString("body"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A false status shows the server's message and brings the form back.
                if (abstractModel.getStatus()) {
                    // Only ratings of 4 or 5 lead to the share screen. For example, a 4 opens
                    // ShareActivity, while a 3 goes through onBackPressed.
                    if (ratingValue > 3) {
                        ToastPrint.printToast(abstractModel.getMessage());
                        Intent shareIntent = new Intent(AppController.getAppContext(), ShareActivity.class);
                        activity.startActivity(shareIntent);
                        // Finishing here removes the rating screen, so going back from the share
                        // screen does not return to it.
                        activity.finish();
                    } else {
                        // Uses this class's onBackPressed, so the "previous" extra decides whether
                        // the caller or the service list comes next.
                        activity.onBackPressed();
                    }
                } else {
                    ToastPrint.printToast(abstractModel.getMessage());
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With "previous" set, the screen returns to its caller. Otherwise it opens the service
        // list in its place.
        if (getIntent().hasExtra("previous")) {
            activity.finish();
        } else {
            startActivity(new Intent(AppController.getAppContext(), ServiceListActivity.class));
            activity.finish();
        }
    }
}
