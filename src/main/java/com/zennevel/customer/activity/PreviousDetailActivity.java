/*
 * Shows the full details of one booking. onCreate binds the views, logs a screen view, posts the
 * stored token and the booking id to the previous-order-detail endpoint, and wires the back arrow
 * and the job card, rating, help and tracking actions. The static renderData fills the views from
 * a response string, using the static view fields and activity reference that onCreate and init
 * set beforehand. formateDateFromstring reformats the date strings before they are shown. onResume
 * posts the same request again, so on first start the request is sent twice, once from onCreate
 * and once from onResume.
 */
package com.zennevel.customer.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.AddtionalLabourComponentsAdapter;
import com.zennevel.customer.adapter.PreviousAdapter;
import com.zennevel.customer.adapter.ReviewAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.fragment.JobCardFragment;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.BookingDetail;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity load all the details about the complete order, one order at a time.It uses
 * BookingDetail parser to get the response.
 */
public class PreviousDetailActivity extends AppCompatActivity {

    /**
     * Read from the "bookingId" extra in onCreate. The request body and every click handler use
     * it, and the handlers read it when clicked rather than when they are created.
     */
    private String bookingId;
    private LinearLayout drawer;
    private ScreenData screenData;
    private Screen screen;

    /**
     * Set by renderData from the parsed booking and passed to the tracking screen. It stays null
     * until a response with a true status has been rendered.
     */
    private static String carId;
    private static PreviousAdapter previousAdapter;
    private static RecyclerView previousList,packageList;
    private static RecyclerView partList,labourList;
    private static ReviewAdapter reviewAdapter;
    private static AddtionalLabourComponentsAdapter bookingDetailComponentAdapter;
    private static RatingBar ratingBar;
    private static Button jobcard;
    private static LinearLayout couponLayout,paymentLayout,statusLayout,pickupLayout, mData,loading;
    private static ImageView burgerIcon, carImage;
    /**
     * Static so that the static renderData can reach a Context for Picasso. Each new instance
     * overwrites this and every static view field, so renderData always writes to the views of the
     * most recently created instance.
     */
    private static PreviousDetailActivity activity;
    private static ApiTO apiTO;
    private static Api mApi;
    private static TextView title,bookingDate,serviceDate,couponCode, displayName,rate,issue,date,brandName,orderType,amount,deliveryDateText,paymentType,carName,time,orderStatus, serviceName;
    private static TextView status,packageDetail,labourDetail,partDetail,address,addressDelivery,mBookingId,viewDetails,pickupHeading;
    private static LinearLayout ratingText;
    private static RelativeLayout rateLayout;
    private static LinearLayout deliveryLayout,deliveryAddressLayout;
    private static TextView noLabour,noPackage,noPart;

    /**
     * initialize the layout and call the previous order detail api
     * @param savedInstanceState handle information about activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_order_detail);
        // Must be assigned before the screen tracking and request setup below, which both read it.
        activity = this;

        // The listeners below are attached to the fields that init fills, so init has to run first
        // or those fields are null.
        init();

        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("booking-detail");
        screen.trackerScreenView(screenData);

        final Intent intent = getIntent();
        // Null when the extra is missing; the title would then read "ORDER DETAILS #null".
        bookingId = intent.getStringExtra("bookingId");

        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject jsonObject = new JSONObject();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // Uses the saved token, or the literal default when none is stored.
        String token = sharedPreferences.getString("token", "1245");
        try {
            jsonObject.put("token", token);
            jsonObject.put("booking_id",bookingId);
            title.setText("ORDER DETAILS #" + bookingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.previousOrderDetail());
        // The request is tagged with this instance's toString rather than a fixed name.
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(jsonObject);
        // The response is not returned here; its text is what renderData expects to receive.
        mApi.callApi(apiTO);

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow placed in init makes this container act as a back button.
                activity.finish();
            }
        });

        /**
         * open the jobcard fragment to open the job card.
         */
        jobcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                JobCardFragment next = new JobCardFragment();
                Bundle bundle=new Bundle();
                bundle.putString("page","address");
                bundle.putString("bookingId",bookingId);
                next.setArguments(bundle);
                // add rather than replace, so the detail views stay underneath. The back-stack
                // entry lets Back remove the fragment and return to the details.
                transaction.add(R.id.fragment_container, next);
                transaction.addToBackStack("movein");
                transaction.commit();
            }
        });

        /**
         * open activity to give rating.
         */
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ratingIntent=new Intent(AppController.getAppContext(),RatingActivity.class);
                ratingIntent.putExtra("bookingId",bookingId);
                // The "previous" extra tells the rating screen where it was opened from.
                ratingIntent.putExtra("previous","previous");
                startActivity(ratingIntent);
            }
        });

       /*
        *intent to open the need help activity
        */
        issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent needHelpIntent=new Intent(AppController.getAppContext(),NeedHelpActivity.class);
                needHelpIntent.putExtra("bookingId", bookingId);
                startActivity(needHelpIntent);
            }
        });



        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This checks the launching intent, not a new one; inside the block a new local
                // named intent shadows it. Without a "page" extra the button simply goes back.
                if (intent.hasExtra("page")) {
                    Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                    intent.putExtra("carId", carId);
                    intent.putExtra("page", "booking");
                    startActivity(intent);
                }else{
                    onBackPressed();
                }
            }
        });
    }

    /**
     * initialize all the objects
     */
    private void init(){
        viewDetails=(TextView)findViewById(R.id.view_details);
        rateLayout=(RelativeLayout)findViewById(R.id.rate_layout);
        deliveryDateText=(TextView)findViewById(R.id.delivery_date_text);
        mData=(LinearLayout)findViewById(R.id.data);
        loading=(LinearLayout)findViewById(R.id.loading);
        addressDelivery=(TextView)findViewById(R.id.address_delivery);
        deliveryAddressLayout=(LinearLayout)findViewById(R.id.delivery_address_layout);
        deliveryLayout=(LinearLayout)findViewById(R.id.delivery_layout);
        ratingText=(LinearLayout)findViewById(R.id.rating_text);
        brandName=(TextView)findViewById(R.id.brand_name);
        displayName=(TextView)findViewById(R.id.display_name);
        bookingDate=(TextView)findViewById(R.id.booking_date);
        serviceDate=(TextView)findViewById(R.id.dilevery_date);
        address= (TextView) findViewById(R.id.address);
        jobcard = (Button) findViewById(R.id.job_card);
        rate= (TextView) findViewById(R.id.rate);
        // OR-ing in the underline flag keeps the existing paint flags and makes the text look like
        // a link; the same is done for issue below.
        rate.setPaintFlags(rate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        issue= (TextView) findViewById(R.id.issue);
        issue.setPaintFlags(issue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        carImage= (ImageView) findViewById(R.id.car_image);
        ratingBar= (RatingBar) findViewById(R.id.rating);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        // The burger icon is replaced by a left arrow because the drawer area finishes this
        // screen.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        drawer = (LinearLayout) findViewById(R.id.drawer);
        title = (TextView) findViewById(R.id.title);
        // The label is set only here; renderData changes only its visibility.
        viewDetails.setText("Track Order");
        pickupLayout=(LinearLayout)findViewById(R.id.pickup_layout);
        pickupHeading=(TextView)findViewById(R.id.address_heading);
    }

    /**
     * send the response to related parser to parse the information related to order.
     * @param response handle information came from the server as string
     */
    public static void renderData(String response) {
        // When getStatus is false nothing changes and the loading view stays visible. A
        // JSONException from parsing is printed, and views set before the throw keep their new
        // values.
        AbstractModel abstractModel = new AbstractModel(response);
        try {
            if (abstractModel.getStatus()){
                loading.setVisibility(View.GONE);
                mData.setVisibility(View.VISIBLE);

                BookingDetail bookingDetail = new BookingDetail(response);
                carId = bookingDetail.getCarID();

                // Service type "1" or "3" joins street, locality and city with ", ". Type "2"
                // shows only the street. Any other type leaves address as it was.
                if (bookingDetail.getServiceType().equalsIgnoreCase("1") ||
                        bookingDetail.getServiceType().equalsIgnoreCase("3")) {
                    address.setText(bookingDetail.getStartAddress() + ", " + bookingDetail.getStartLocality() + ", " + bookingDetail.getStartCity());

                }
                if (bookingDetail.getServiceType().equalsIgnoreCase("2")) {
                    address.setText(bookingDetail.getStartAddress());
                }
                // The key check is made on the raw booking object. When "drop_address" is present,
                // the delivery address row appears and the pickup heading is renamed.
                if (bookingDetail.getBooking().has("drop_address")) {
                    deliveryAddressLayout.setVisibility(View.VISIBLE);
                    pickupHeading.setText("Pickup Address");
                    addressDelivery.setText(bookingDetail.getEndAddress() + ", " + bookingDetail.getEndLocality() + ", " + bookingDetail.getEndCity());

                }else{
                    deliveryAddressLayout.setVisibility(View.GONE);
                }


                // Reformats a "yyyy-MM-dd HH:mm:ss" value into month name, day and year; text that
                // fails to parse shows as empty.
                String bookingDateString = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", bookingDetail.getCreatedOn());
                bookingDate.setText(bookingDateString);
                // Status "5" hides the delivery row and the job card. Status "4" or "6" shows the
                // delivery date and the rating area. Every other status relabels the date row as
                // "Service Date" and shows the service date instead. The grey and white
                // backgrounds of the pickup and delivery blocks swap between the "5" case and the
                // other two.
                if (bookingDetail.getOrderStatus().equalsIgnoreCase("5")) {
                    deliveryLayout.setVisibility(View.GONE);
                    jobcard.setVisibility(View.GONE);

                    deliveryAddressLayout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                    pickupLayout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                }else{
                    jobcard.setVisibility(View.VISIBLE);
                    if ((bookingDetail.getOrderStatus().equalsIgnoreCase("4"))||(bookingDetail.getOrderStatus().equalsIgnoreCase("6"))){
                        deliveryLayout.setVisibility(View.VISIBLE);
                        rateLayout.setVisibility(View.VISIBLE);
                        String deliveryDateString = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", bookingDetail.getDeliveryDate());
                        serviceDate.setText(deliveryDateString);
                        deliveryAddressLayout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                        pickupLayout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                    }else{
                        pickupLayout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                        deliveryAddressLayout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                        rateLayout.setVisibility(View.GONE);
                        deliveryDateText.setText("Service Date");
                        String serviceDateString = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", bookingDetail.getServiceDate());
                        serviceDate.setText(serviceDateString );
                    }
                }

                // The tracking button is shown for statuses "1", "2", "3", "6", "7" and "8" and
                // hidden for every other value, including "4" and "5".
                if ((bookingDetail.getOrderStatus().equalsIgnoreCase("3"))||(bookingDetail.getOrderStatus().equalsIgnoreCase("1"))||(bookingDetail.getOrderStatus().equalsIgnoreCase("2"))||(bookingDetail.getOrderStatus().equalsIgnoreCase("6"))||(bookingDetail.getOrderStatus().equalsIgnoreCase("7"))||(bookingDetail.getOrderStatus().equalsIgnoreCase("8"))){
                    viewDetails.setVisibility(View.VISIBLE);

                }else{
                    viewDetails.setVisibility(View.GONE);
                }

                // Picasso loads the image from the URL asynchronously into carImage, using the
                // static activity as its Context.
                Picasso.with(activity).load(bookingDetail.getCarImage()).into(carImage);
                brandName.setText(bookingDetail.getBrandName());
                displayName.setText(bookingDetail.getDisplayName());

                // The string "0" shows the rate link and hides the stars. Any other value is
                // parsed as a float, for example "4" gives a bar of 4.0. Non-numeric text throws
                // NumberFormatException, which the JSONException handler does not catch.
                if (bookingDetail.getRating().equalsIgnoreCase("0")){
                    rate.setVisibility(View.VISIBLE);
                    ratingText.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.GONE);
                }
                else {
                    rate.setVisibility(View.GONE);
                    ratingText.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(Float.parseFloat(bookingDetail.getRating()));
                }


            }
        } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    /**
     * convert one date format to another
     * @param inputPattern pattern of the string.
     * @param outputPattern pattern in which we want the string
     * @param dateText string which has to be converted.
     * @return date in string format in new pattern.
     */
    public static String formateDateFromstring(String inputPattern,String outputPattern,String dateText){
        // Both formats use the device locale, so the month names in the output follow the phone's
        // language.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
        String outputDate = "";
        try {
            Date date = inputFormat.parse(dateText);
            outputDate = outputFormat.format(date);
        } catch (ParseException e) {}
        return outputDate;

    }

    /**
     * call the previous order detail api on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the request built in onCreate, so returning from the rating or help screen
        // fetches the booking again and renderData redraws it. The title is set only in onCreate.
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject jsonObject = new JSONObject();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        String token = sharedPreferences.getString("token", "1245");
        try {
            jsonObject.put("token", token);
            jsonObject.put("booking_id",bookingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.previousOrderDetail());
        // activity is the instance stored in onCreate, so the tag matches the one used by the
        // first request.
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(jsonObject);
        mApi.callApi(apiTO);
    }
}
