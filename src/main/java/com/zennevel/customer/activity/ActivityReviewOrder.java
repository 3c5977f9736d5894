/*
 * Shows a booking summary built from intent extras and lets the user apply a coupon and confirm
 * the booking. The "data" extra is parsed into a ServiceDetail. The "address" extra, plus
 * "dropAddress" for service mode "1", are read through AddressList. The "date" and "time" extras
 * are reformatted for display and for the request. The book button posts a bookingConfirm request
 * through Api, and the static renderData takes a server reply plus a page name and updates the
 * screen. Because renderData is static, it works only through the static view fields, the static
 * activity, serviceDetail and couponCode set by the latest onCreate, so onCreate must run before
 * any reply arrives. couponCode is static and outlives the activity, which is why every exit path
 * resets it to "".
 */
package com.zennevel.customer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.ReviewAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.fragment.CouponFragment;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.AddressList;
import com.zennevel.customer.model.ServiceDetail;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReviewOrder extends AppCompatActivity {

    /**
     * Static so that the static renderData can swap in a new adapter when a coupon reply changes
     * the payment rows.
     */
    @SuppressLint("StaticFieldLeak")
    private static ReviewAdapter reviewAdapter;

    /**
     * Static views that init fills and renderData updates; they point at the views of the most
     * recently created instance.
     */
    private static TextView mName, change, mAddress, mCoupon, mDate,pickupTimeText,carName,nameDrop,addressDrop,pickupText;
    private Button book;
    /**
     * loading is shown while a request is in flight and data is hidden; renderData reverses this
     * as soon as any reply arrives.
     */
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout loading,coupon;
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView list;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout data;
    Toolbar toolbar;
    private String address;
    DrawerAdapter mAdapter;
    LinearLayout drawer,edit,doorstepLayout;
    DrawerLayout drawerLayout;
    private String mData, date, time;
    private ImageView burgerIcon;

    /**
     * The latest instance. Listeners and renderData use it for adapters, the fragment manager,
     * toasts and starting the next screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    private Api mApi;
    private ApiTO apiTO;
    private ScreenData screenData;
    private Screen screen;

    private Integer[] itemImageArray;
    private String[] itemArray;

    /**
     * Parsed from the "data" extra. renderData reads it again for analytics and for the coupon
     * fragment's arguments.
     */
    private static ServiceDetail serviceDetail;
    private JSONArray dataArray, dropArray;
    private JSONObject addressObject;
    /**
     * The applied coupon, with "" meaning none. It is sent as "coupon" in the booking and passed
     * to the coupon fragment.
     */
    private static String couponCode="";
    /**
     * Set only for service mode "1". The book handler reads it only in that same mode.
     */
    AddressList dropAddressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);
        // Assigned before init and before the listeners so that the click handlers and renderData
        // can reach this instance.
        activity = this;
        // Has to come before the extras are rendered, because the blocks below write into the
        // views that init looks up.
        init();

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon is static, so it is cleared before leaving; otherwise the next review
                // screen would start with it applied.
                couponCode="";
                activity.finish();
            }
        });


        // AddressList is built from a JSON array string, so each single address object is wrapped
        // in a one-element array.
        dataArray = new JSONArray();
        dropArray = new JSONArray();

        final Intent intent = getIntent();
        mData = intent.getStringExtra("data");
        date = intent.getStringExtra("date");
        time = intent.getStringExtra("time");

        try {
            // The "address" extra is required. Without it, toString on null throws
            // NullPointerException, which the JSONException catch does not handle.
            addressObject = new JSONObject(intent.getStringExtra("address").toString());
            dataArray.put(addressObject);
            serviceDetail = new ServiceDetail(mData);

            //dropaddress
            if(serviceDetail.getServiceMode().equalsIgnoreCase("1"))
            {
                // For service mode "1" the intent must also carry "dropAddress". That address is
                // kept in dropAddressList so that the book handler can send its id as drop_address_id.
                dropArray.put(new JSONObject(intent.getStringExtra("dropAddress").toString()));
                dropAddressList = new AddressList(dropArray.toString());
                // A missing "address_name" key or an empty name is shown as "Other"; any other
                // name is shown as given.
                if(dropAddressList.getAddressData(0).has("address_name")) {
                    if(dropAddressList.getAddressName(0).equalsIgnoreCase(""))
                    {
                        nameDrop.setText("Other");
                    }
                    else
                    {
                        nameDrop.setText(dropAddressList.getAddressName(0));
                    }
                }
                else
                {
                    nameDrop.setText("Other");
                }
                // Address, locality and city are joined with single spaces into one line.
                addressDrop.setText(dropAddressList.getAddress(0)+" "+dropAddressList.getLocalityName(0)+" "+dropAddressList.getCityName(0));
                pickupTimeText.setText("Pickup date & time");
            }
            else
            {
                pickupTimeText.setText("Service date & time");
                // Outside mode "1" there is no drop address, so the drop block is hidden and the
                // labels describe a single service address.
                doorstepLayout.setVisibility(View.GONE);
                pickupText.setText("Address");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // product stays null if any ServiceDetail getter throws before the builder chain ends.
        Product product = null;
        try {
            product = new Product()
                    .setId(serviceDetail.getServiceId())
                    .setName(serviceDetail.getServiceName())
                    .setCategory(serviceDetail.getCategoryId())
                    .setBrand(serviceDetail.getBrandName())
                    .setVariant(serviceDetail.getModelName())
                    .setPosition(1)
                    .setCustomDimension(1,PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id","1245"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reports this screen as the checkout step of the ecommerce funnel, under the list name
        // "Review booking".
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT).setProductActionList("Review booking");

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);
        Tracker t = getGoogleAnalyticsTracker();
        t.setScreenName("review");
        t.send(builder.build());

        // The address-name block below replaces this text. The saved user name stays visible only
        // if that block throws before setting it.
        mName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName","1245"));
        carName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_name","1245"));
        // Declared final because the book listener reads the pickup address's city id and address
        // id from it.
        final AddressList addressList = new AddressList(dataArray.toString());

        try {
            if(addressList.getAddressData(0).has("address_name")) {
                if(addressList.getAddressName(0).equalsIgnoreCase(""))
                {
                    mName.setText("Other");
                }
                else
                {
                    mName.setText(addressList.getAddressName(0));
                }
            }
            else
            {
                mName.setText("Other");
            }
            mAddress.setText(addressList.getAddress(0)+" "+addressList.getLocalityName(0)+" "+addressList.getCityName(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataArray = new JSONArray();

        // The date extra is expected as space-separated tokens with the month at index 1, the day
        // at 2 and the year last. For example, "Mon Jan 05 10:00:00 GMT 2015" with time "3 PM" is
        // shown as "Jan 05 2015 at 3 PM". Fewer than three tokens throws
        // ArrayIndexOutOfBoundsException.
        String[] datetime = date.split(" ");
        mDate.setText(datetime[1] + " " + datetime[2] + " " + datetime[datetime.length - 1] + " at " + time);

        // This converts the date to the form the booking API takes: "Jan 05 2015" becomes
        // "05-01-2015". Month names are parsed in English, as Date.toString() writes them, and a
        // parse failure leaves the value as an empty string.
        final String datefinal = formateDateFromstring("MMM dd yyyy","dd-MM-yyyy",datetime[1] + " " + datetime[2] + " " + datetime[datetime.length - 1]);
        try {
            // The first payment rows come from the service detail, before any coupon; the change
            // handler goes back to these same rows.
            reviewAdapter = new ReviewAdapter(activity,serviceDetail.getOrderPaymentArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.setAdapter(reviewAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(llm);

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Api and ApiTO are made on every tap, so nothing from one request carries
                // over to the next.
                mApi = new Api();
                apiTO = new ApiTO();

                // The form is swapped for the loading view until renderData runs for the reply.
                loading.setVisibility(View.VISIBLE);
                data.setVisibility(View.GONE);

                JSONObject object = new JSONObject();
                String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","124");

                try {
                    object.put("token", token);
                    object.put("service_id", serviceDetail.getServiceId());
                    object.put("booking_type", serviceDetail.getServiceMode());
                    // datefinal is "" when the date could not be parsed, and that empty value is
                    // sent as is.
                    object.put("service_date", datefinal);
                    // The time extra is expected as "<hour> <AM|PM>". A PM hour is sent on the
                    // 24-hour clock, so "3 PM" becomes 15 and "12 PM" stays 12, while an AM hour
                    // is sent unchanged as a string. A time with no space throws
                    // ArrayIndexOutOfBoundsException.
                    String[] timeString = time.split(" ");
                    if(timeString[1].equalsIgnoreCase("PM"))
                    {
                        object.put("service_time", Integer.parseInt(timeString[0].toString())%12+12);
                    }
                    else
                    {
                        object.put("service_time", timeString[0]);
                    }
                    // City and address ids come from the pickup address.
                    object.put("city_id",addressList.getCityId(0));
                    object.put("address_id", addressList.getAddressId(0));
                    // drop_address_id is sent only for service mode "1", which is the case where
                    // onCreate set dropAddressList.
                    if(serviceDetail.getServiceMode().equalsIgnoreCase("1"))
                    {
                        object.put("drop_address_id", dropAddressList.getAddressId(0));
                    }
                    // With no "comment" extra the value is null, and org.json's put with a null
                    // value leaves the key out.
                    object.put("comment",intent.getStringExtra("comment"));
                    object.put("car_id",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id","1245"));
                    // couponCode is "" when no coupon is applied; renderData sets it after a
                    // successful coupon reply.
                    object.put("coupon",couponCode);

                    apiTO.setUrl(ApiUrl.bookingConfirm());
                    apiTO.setType("bookingConfirm");
                    // The request carries its type and the activity's toString, which begins with
                    // the class name, for the Api layer to route the reply.
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(object);

                    mApi.callApi(apiTO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        mCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon screen is added on top of the review inside fragment_container. It
                // goes on the back stack so that onBackPressed pops it rather than closing the
                // activity.
                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new CouponFragment();
                Bundle bundle = new Bundle();
                // The fragment gets the page name, the current coupon so it can show it, and the
                // service id.
                bundle.putString("page","address");
                bundle.putString("coupon",couponCode);
                try {
                    bundle.putSerializable("serviceId",serviceDetail.getServiceId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment);
                fragmentTransaction.addToBackStack("movein");
                fragmentTransaction.commit();
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the coupon on the device only, with no server call. It resets the text,
                // hides the change link and rebuilds the adapter from the service's original
                // payment rows.
                couponCode="";
                mCoupon.setText("Have a Coupon Code?");
                change.setVisibility(View.GONE);
                try {
                    reviewAdapter = new ReviewAdapter(activity,serviceDetail.getOrderPaymentArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.setAdapter(reviewAdapter);
            }
        });

    }

    /**
     * Looks up every view used elsewhere; it must run after setContentView so that findViewById
     * searches that layout.
     */
    private void init() {
        pickupTimeText = (TextView) findViewById(R.id.pickup_time_text);
        nameDrop = (TextView) findViewById(R.id.name_drop);
        addressDrop = (TextView) findViewById(R.id.address_drop);
        pickupText = (TextView) findViewById(R.id.pickup_text);
        doorstepLayout = (LinearLayout) findViewById(R.id.doorstep_layout);

        mCoupon = (TextView) findViewById(R.id.coupon);
        change = (TextView) findViewById(R.id.change);
        // The change link stays hidden until a coupon is applied.
        change.setVisibility(View.GONE);

        // ORs in the underline flag and keeps whatever paint flags are already set.
        change.setPaintFlags(change.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        burgerIcon = (ImageView) findViewById(R.id.burger_icon);

        // The drawer icon is shown as a back arrow, which matches the drawer click handler
        // finishing the activity.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));

        coupon = (LinearLayout) findViewById(R.id.coupon_layout);

        list = (RecyclerView) findViewById(R.id.list);

        mName = (TextView) findViewById(R.id.name);
        mAddress = (TextView) findViewById(R.id.address);
        mDate = (TextView) findViewById(R.id.date);
        book = (Button) findViewById(R.id.book);
        carName = (TextView)findViewById(R.id.c_name);
        drawer = (LinearLayout) findViewById(R.id.drawer);

        loading = (LinearLayout) findViewById(R.id.loading);
        data = (RelativeLayout) findViewById(R.id.data);
    }

    /**
     * Handles a reply by page name: "coupon" is the result of applying a coupon, "couponCancel"
     * the result of cancelling one, and any other value the booking result. Whatever the page, the
     * loading view is hidden first. mData here is the reply text passed in, not the instance
     * field.
     */
    public static void renderData(String mData,String page) {
        final AbstractModel model = new AbstractModel(mData);
        Log.i("response", mData);

        loading.setVisibility(View.GONE);
        data.setVisibility(View.VISIBLE);

        if(page.equalsIgnoreCase("coupon")) {
            try {
                // On success the checkout-option hit "Coupon applied" is sent. The payment rows
                // and couponCode are then taken from the reply, the change link is shown and the
                // coupon screen is closed.
                if (model.getStatus()) {
                    Product product = null;
                    try {
                        product = new Product()
                                .setId(serviceDetail.getServiceId())
                                .setName(serviceDetail.getServiceName())
                                .setCategory(serviceDetail.getCategoryId())
                                .setBrand(serviceDetail.getBrandName())
                                .setVariant(serviceDetail.getModelName())
                                .setPosition(1)
                                .setCustomDimension(1,PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id","1245"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT_OPTION).setProductActionList("Coupon applied");

                    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                            .addProduct(product)
                            .setProductAction(productAction);
                    Tracker t = getGoogleAnalyticsTracker();
                    t.setScreenName("coupon");
                    t.send(builder.build());

                    // The discounted rows come from the reply's "order_payment" array and replace
                    // the service's original rows.
                    reviewAdapter = new ReviewAdapter(activity, model.getData().getJSONArray("order_payment"));

                    mCoupon.setText(model.getData().getString("coupon_code")+" applied");
                    couponCode = model.getData().getString("coupon_code");
                    change.setVisibility(View.VISIBLE);

                    list.setAdapter(reviewAdapter);
                    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    list.setLayoutManager(llm);

                    ToastPrint.printToast(model.getMessage());

                    // This goes through the overridden onBackPressed. With the coupon fragment on
                    // the back stack it only pops that fragment; with an empty stack it would
                    // finish the activity and clear couponCode.
                    activity.onBackPressed();
                }
                else
                {
                    ToastPrint.printToast(model.getMessage());
                    // On failure the open coupon fragment is popped and a fresh one is added with
                    // the same arguments. couponCode keeps its earlier value.
                    if((activity.getFragmentManager().getBackStackEntryCount() > 0))
                    {
                        activity.getFragmentManager().popBackStack();
                    }
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment fragment = new CouponFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("page","address");
                    bundle.putString("coupon",couponCode);
                    try {
                        bundle.putSerializable("serviceId",serviceDetail.getServiceId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.fragment_container, fragment);
                    fragmentTransaction.addToBackStack("movein");
                    fragmentTransaction.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(page.equalsIgnoreCase("couponCancel")) {
            try {
                if (model.getStatus()) {
                    loading.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);

                    // A successful cancel takes the rows from the reply and clears couponCode.
                    reviewAdapter = new ReviewAdapter(activity, model.getData().getJSONArray("order_payment"));

                    mCoupon.setText("Have a Coupon Code?");
                    couponCode="";
                    change.setVisibility(View.VISIBLE);

                    list.setAdapter(reviewAdapter);
                    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    list.setLayoutManager(llm);

                    ToastPrint.printToast(model.getMessage());
                }
                else
                {
                    ToastPrint.printToast(model.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                if (model.getStatus()) {
                    // A confirmed booking clears the coupon and hands the raw reply to
                    // BookingConfirmActivity as "data".
                    couponCode="";
                    Intent i = new Intent(AppController.getAppContext(), BookingConfirmActivity.class);
                    i.putExtra("data", mData);
                    activity.startActivity(i);
                } else {
                    // A failed booking only shows the server message; the form stays visible with
                    // its current values.
                    ToastPrint.printToast(model.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reformats a date string from inputFormat to outputFormat in English, whatever the device
     * language, as Date.toString() and the server write dates. It returns "" when the input
     * cannot be parsed.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        Date parsed = null;
        String outputDate = "";

        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over. For example,
        // "Feb 30 2015" becomes "02-03-2015".
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.ENGLISH);

        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {
        }
        return outputDate;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open coupon fragment. Only when the back stack is empty does the
        // activity close and drop the coupon.
        if((getFragmentManager().getBackStackEntryCount() > 0))
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            super.onBackPressed();
            couponCode="";
        }
    }

    /**
     * Returns the APP tracker from the AnalyticsTracker singleton. It is static so that the static
     * renderData can use it as well.
     */
    public static synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        return analyticsTracker.get(AnalyticsTracker.Target.APP);
    }

}
