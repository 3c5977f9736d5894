/*
 * Shows a confirmed booking that arrives as JSON in the "data" intent extra and reports it to
 * Google Analytics as a purchase. The user can then pay the total through Razorpay Checkout or
 * skip to OrderTrackingActivity. Checkout's result callbacks post a payment record to the payment
 * endpoint through Api, tagged "paymentSuccess" or "paymentError". The static renderData reads the
 * server reply for that tag and opens the success or failure screen. The static activity field and
 * the bookingId and amount fields tie these steps together, so onCreate must have run before any
 * payment callback or renderData call.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.BookingConfirm;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AnalyticsTracker;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the Checkout listener interface makes payment results come back to this activity as
 * onPaymentSuccess and onPaymentError.
 */
public class BookingConfirmActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    private ImageView image;
    private TextView message;
    private TextView book;
    private TextView skip;
    /**
     * Set in onCreate from the model. Used in the checkout description and notes and in both
     * payment requests.
     */
    private String bookingId;
    /**
     * The total kept as a string. It is parsed to a double only when paying, and is sent unchanged
     * as tendered_amount.
     */
    private String amount;
    /**
     * Static so that renderData can start activities and look up views without an instance.
     */
    private static Activity activity;
    private Screen screen;
    private ScreenData screenData;
    private LinearLayout bookLayout;
    private Api mApi;
    private ApiTO apiTO;
    private LinearLayout mData;
    private LinearLayout loading;
    private TextView serviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirm);
        activity = this;
        // init must run before the model is read, because every later step writes into the views
        // it looks up.
        init();
        Intent intent = getIntent();
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("confirmation");
        screen.trackerScreenView(screenData);
        Log.i("data", intent.getStringExtra("data"));
        BookingConfirm model = new BookingConfirm(intent.getStringExtra("data"));
        try {
            amount = model.getTotal();
            // Only the exact string "0" hides the pay button. A total of "0.00" does not match and
            // leaves the button visible.
            if (amount.equalsIgnoreCase("0")) {
                bookLayout.setVisibility(View.GONE);
            } else {
                bookLayout.setVisibility(View.VISIBLE);

            }

            // The Product and purchase action together form one ecommerce screen-view hit. Price
            // and revenue both parse the total, so a non-numeric total throws
            // NumberFormatException out of onCreate, since only JSONException is caught here.
            Product product = new Product()
                    .setId(model.getServiceId())
                    .setName(model.getServiceName()) // Name or ID is required.
                    .setCategory(model.getCategoryId())
                    .setBrand(model.getCarName())
                    .setVariant(model.getData().getJSONObject("car").getString("brand_name"))
                    .setPrice(Double.parseDouble(model.getTotal()))
                    .setCouponCode(model.getCouponCode())
                    .setQuantity(1);
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(model.getBookingId())
                    .setTransactionRevenue(Double.parseDouble(model.getTotal()))
                    .setTransactionTax(18);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
            Tracker googleTracker = getGoogleAnalyticsTracker();
            // The screen name is set on the tracker before send, so this hit is recorded under
            // "booking-confirm".
            googleTracker.setScreenName("booking-confirm");
            googleTracker.send(builder.build());
            serviceName.setText(model.getServiceName());
            Picasso.with(activity).load(model.getImage()).into(image);
            amount = model.getTotal();
            bookingId = model.getBookingId();
            String displayMessage = model.getDisplayMessage();
            String carName = model.getCarName();
            String address = model.getAddress();
            // Both strings come from the same service date. The first gives the full month name, a
            // two-digit day and the year; the second gives 12-hour time with an AM/PM marker.
            // Either is empty if the date does not parse.
            String date = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", model.getServiceDate());
            String time = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "hh:mm a", model.getServiceDate());
            book.setText(" " + amount);
            // Service type "1" builds the message with the car name and address. Type "3" leaves
            // out the car and appends "for the service". Any other type leaves the layout's
            // message text as it is.
            if (model.getServiceType().equalsIgnoreCase("1")) {

                message.setText(displayMessage + carName + " from " + address + " at " + time + " on " + date);
            } else if (model.getServiceType().equalsIgnoreCase("3")) {
                message.setText(displayMessage + address + " at " + time + " on " + date + " for the service");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content is hidden behind the loading panel while Checkout opens. The catch
                // block below brings it back if building the options or opening fails.
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                final Checkout checkout = new Checkout();
                // The Checkout key ID is read from a string resource.
                checkout.setKeyID(getString(R.string.razorpay_apikey));
                // Logs a payment_initiated event with the stored user id, using a fixed fallback
                // when none is saved.
                screenData = new ScreenData();
                screen = new Screen();
                screenData.setActivity(activity);
                screenData.setScreenName("confirmation");
                screenData.setActionName("payment_initiated");
                screenData.setCategory("User");
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                screenData.setLabelId("Id");
                screen.trackerEventView(screenData);

                try {
                    JSONObject options = new JSONObject();
                    options.put("name", "Zennevel");
                    options.put("description", "Order #" + bookingId);
                    options.put("image", "https://cdn.example/images/logo/icon.png");
                    options.put("currency", "INR");
                    // Checkout takes the amount in paise. Math.round absorbs floating error:
                    // "19.99" times 100 is 1998.9999999999998 as a double and rounds to 1999.
                    double payment = Double.parseDouble(amount);
                    long paisePay = Math.round(payment * 100);
                    options.put("amount", paisePay);
                    JSONObject preFill = new JSONObject();
                    preFill.put("email", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"));
                    preFill.put("contact", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));

                    // The booking id goes into notes as shopping_order_id, and also into the
                    // description built above.
                    JSONObject notes = new JSONObject();
                    notes.put("shopping_order_id", bookingId);
                    options.put("prefill", preFill);
                    options.put("notes", notes);
                    // open hands control to the Checkout screen. The result arrives later through
                    // onPaymentSuccess or onPaymentError, which read bookingId and amount from the
                    // fields.
                    checkout.open(activity, options);
                } catch (Exception e) {
                    Log.i("errornew", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                }
            }
        });

        // Skipping payment goes straight to order tracking and finishes this screen.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                activity.startActivity(intent);
                activity.finish();


            }
        });

    }

    private void init() {
        bookLayout = (LinearLayout) findViewById(R.id.book_layout);
        mData = (LinearLayout) findViewById(R.id.data);
        loading = (LinearLayout) findViewById(R.id.loading);
        skip = (TextView) findViewById(R.id.skip);
        book = (TextView) findViewById(R.id.book);
        image = (ImageView) findViewById(R.id.image);
        message = (TextView) findViewById(R.id.message);
        serviceName = (TextView) findViewById(R.id.service_name);
    }

    /**
     * Shows loading, logs a payment_completed event, and posts a payment record with status "1"
     * and the gateway's payment id. The request is tagged "paymentSuccess", which is the tag
     * renderData checks.
     */
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData data) {
        ToastPrint.printToast("Success" + data.getPaymentId());
        loading.setVisibility(View.VISIBLE);
        mData.setVisibility(View.GONE);
        mApi = new Api();
        apiTO = new ApiTO();
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("confirmation");
        screenData.setActionName("payment_completed");
        screenData.setCategory("User");
        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
        screenData.setLabelId("Id");
        screen.trackerEventView(screenData);
        JSONObject request = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");

        try {
            request.put("token", token);
            request.put("booking_id", bookingId);
            request.put("mode", "1");
            request.put("tendered_amount", amount);
            // The id is read from the "razorpay_payment_id" key of the PaymentData JSON. If that
            // key is absent, the exception stops filling the request, and the call below is still
            // sent without transaction_id, status or note.
            request.put("transaction_id", data.getData().getString("razorpay_payment_id"));
            request.put("status", "1");
            request.put("note", "razorpay from app");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiTO.setUrl(ApiUrl.payment());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setType("paymentSuccess");
        apiTO.setRequest(request);
        mApi.callApi(apiTO);
    }

    /**
     * Builds the same request as a success, but with status "0". Here transaction_id holds the
     * error text passed by Checkout instead of a payment id, and the request is tagged
     * "paymentError".
     */
    public void onPaymentError(int code, String error, PaymentData data) {
        mApi = new Api();
        apiTO = new ApiTO();
        screenData = new ScreenData();
        screen = new Screen();
        loading.setVisibility(View.VISIBLE);
        mData.setVisibility(View.GONE);
        screenData.setActivity(activity);
        screenData.setScreenName("confirmation");
        screenData.setActionName("payment_failed");
        screenData.setCategory("User");
        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
        screenData.setLabelId("Id");
        screen.trackerEventView(screenData);
        JSONObject request = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");

        try {
            request.put("token", token);
            request.put("booking_id", bookingId);
            request.put("mode", "1");
            request.put("tendered_amount", amount);
            request.put("transaction_id", error);
            request.put("status", "0");
            request.put("note", "razorpay from app");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiTO.setUrl(ApiUrl.payment());
        apiTO.setType("paymentError");
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        mApi.callApi(apiTO);
    }

    /**
     * Dispatches on the type tag set when the request was sent. For either tag, a true status
     * opens the matching transaction screen with the response data and finishes this activity. A
     * false status toasts the server message and restores the content. Any other tag does nothing.
     */
    public static void renderData(String data, String type) {
        AbstractModel response = new AbstractModel(data);
        Log.i("response", data);
        if (type.equalsIgnoreCase("paymentSuccess")) {
            try {
                if (response.getStatus()) {
                    Intent intent = new Intent(AppController.getAppContext(), TransactionSuccessActivity.class);
                    intent.putExtra("data", response.getData().toString());
                    intent.putExtra("status", "confirm");
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastPrint.printToast(response.getMessage());
                    // Views are found through the static activity because this static method
                    // cannot reach the instance fields.
                    activity.findViewById(R.id.loading).setVisibility(View.GONE);
                    activity.findViewById(R.id.data).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type.equalsIgnoreCase("paymentError")) {
            try {
                // Here too it is a true status from the server that opens TransactionFailActivity.
                // Both branches pass "confirm" as the status extra.
                if (response.getStatus()) {
                    Intent intent = new Intent(AppController.getAppContext(), TransactionFailActivity.class);
                    intent.putExtra("data", response.getData().toString());
                    intent.putExtra("status", "confirm");
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastPrint.printToast(response.getMessage());
                    activity.findViewById(R.id.loading).setVisibility(View.GONE);
                    activity.findViewById(R.id.data).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs the default back handling, then also opens OrderTrackingActivity and finishes, so back
     * from this screen leads to order tracking.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
            Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
            activity.startActivity(intent);
            activity.finish();



    }

    /**
     * Parses inputDate with inputFormat and reformats it with outputFormat, both in the default
     * locale. On a ParseException it returns an empty string instead of failing.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        Date parsed;
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());


        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {


        }

        return outputDate;

    }

    /**
     * Returns the app-level tracker from the AnalyticsTracker singleton. The method is
     * synchronized on this class.
     */
    public static synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        return analyticsTracker.get(AnalyticsTracker.Target.APP);
    }

}
