/*
 * Shows one service's details for the user's current car. The user can continue to booking or,
 * when an order is already in progress, request the service as an addition. onCreate posts the
 * service id with the stored token, car and city. The static renderData fills the static views
 * from the response, sends an analytics product-detail hit and records whether a current booking
 * exists. The book button reads that state: ongoing 1 sends a help request for the booking and
 * opens the calling screen; otherwise the raw response saved by renderData goes to the next detail
 * screen. renderData relies on the views and activity that onCreate set up.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.ServiceDetailAdapter;
import com.zennevel.customer.adapter.ServiceDetailItemAdapter;
import com.zennevel.customer.adapter.ServiceDetailListAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.ServiceDetail;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AnalyticsTracker;
import com.zennevel.customer.util.AppController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity1 extends AppCompatActivity {

    private static TextView title, serviceMode, description;

    private static RecyclerView serviceDetailList, componentCategoryList;

    private static TextView serviceName;

    private static RelativeLayout data;

    private static TextView mCarName;

    private static TextView mUserName;

    private static TextView serviceTotal;

    LinearLayout drawer;

    private static TextView mTimeTaken;

    LinearLayout previousLayout;

    /**
     * Raw response from the last renderData call, passed unchanged to ServiceDetailActivity2.
     */
    private static String dataPass;

    private static Button book;

    LinearLayout edit;

    /**
     * Id of the in-progress booking from the response's current object; it is set only when that
     * object exists and is sent only while ongoing is 1.
     */
    private static String bookingId;

    /**
     * 1 when the last response had a current booking, 0 otherwise; static, so it keeps the last
     * response's value across instances until renderData runs again.
     */
    private static int ongoing;

    private String serviceId;

    private static ServiceDetailAdapter serviceDetailAdapter;
    private static ServiceDetailItemAdapter serviceDetailItemAdapter;
    private static ServiceDetailListAdapter serviceDetailListAdapter;

    private ImageView burgerIcon;

    private static Api mApi;

    private static ApiTO apiTO;
    /**
     * Text lines of the service description, one per semicolon-separated part; onCreate resets it
     * and renderData appends to it.
     */
    private static ArrayList detailLines;

    private static LinearLayout loading, serviceTotalLayout;

    /**
     * Latest instance, used by renderData to build adapters and layout managers and by the click
     * listeners.
     */
    private static Activity activity;

    private static TextView price, rs, inclusive;

    Toolbar toolbar;

    DrawerLayout drawerLayout;

    DrawerAdapter mAdapter;

    private ListView mDrawerList;

    private static Screen screen;

    private static ScreenData screenData;

    private Integer[] itemImageArray;

    private String[] itemArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        activity = this;
        init();
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Cleared before the request goes out so the detail lines of a previously shown service
        // are not carried into this one.
        detailLines = new ArrayList();
        serviceId = getIntent().getStringExtra("serviceId");
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject jsonObject = new JSONObject();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        String token = preferences.getString("token", "1245");

        try {
            jsonObject.put("token", token);
            jsonObject.put("service_id", serviceId);
            // Car and city come from preferences set by earlier screens; absent values are sent as
            // empty strings.
            jsonObject.put("car_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id", ""));
            jsonObject.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", ""));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.serviceDetail());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(jsonObject);
        mApi.callApi(apiTO);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a booking is in progress, the service name on screen is sent to the help
                // endpoint as an additional service for that booking. The calling screen then
                // opens without waiting for the reply.
                if (ongoing == 1) {
                    screenData = new ScreenData();
                    JSONObject jsonObject = new JSONObject();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String token = preferences.getString("token", "1245");
                    try {
                        jsonObject.put("token", token);
                        jsonObject.put("booking_id", bookingId);
                        jsonObject.put("additional_service", serviceName.getText().toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    mApi = new Api();
                    apiTO = new ApiTO();
                    apiTO.setUrl(ApiUrl.help());
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(jsonObject);
                    mApi.callApi(apiTO);

                    Intent intent = new Intent(activity, CallingActivity.class);
                    startActivity(intent);
                } else {
                    // Otherwise the whole detail response goes to the next screen as a string
                    // extra under "data".
                    Intent intent = new Intent(activity, ServiceDetailActivity2.class);
                    intent.putExtra("data", dataPass);
                    startActivity(intent);
                }
            }
        });
    }

    //Initialising views
    private void init() {
        serviceTotal = (TextView) findViewById(R.id.service_total);
        serviceTotalLayout = (LinearLayout) findViewById(R.id.service_total_layout);
        serviceName = (TextView) findViewById(R.id.service_name);
        rs = (TextView) findViewById(R.id.rs);
        inclusive = (TextView) findViewById(R.id.inclusive);
        loading = (LinearLayout) findViewById(R.id.loading);
        data = (RelativeLayout) findViewById(R.id.data);
        title = (TextView) findViewById(R.id.title);
        book = (Button) findViewById(R.id.book);
        mTimeTaken = (TextView) findViewById(R.id.time_taken);
        description = (TextView) findViewById(R.id.description);
        serviceMode = (TextView) findViewById(R.id.service_mode);
        componentCategoryList = (RecyclerView) findViewById(R.id.component_category_list);
        serviceDetailList = (RecyclerView) findViewById(R.id.service_detail);
        price = (TextView) findViewById(R.id.service_charge);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        // The drawer click finishes the screen, so the left-arrow icon makes it a back button.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
    }

    //To set the details of particular service
    public static void renderData(String result, String requestType) {
        AbstractModel abstractModel = new AbstractModel(result);
        try {
            // The raw result is kept, and the loading view is replaced by content, before the
            // status is checked, so both happen for failed responses too.
            dataPass = result;
            loading.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);

            if (abstractModel.getStatus() == true) {
                ServiceDetail serviceDetail = new ServiceDetail(result);
                // Describes the service as an enhanced-ecommerce product detail for Google
                // Analytics, at position 1 in the "Service detail" list. The stored city id is
                // custom dimension 1.
                Product product = new Product()
                        .setId(serviceDetail.getServiceId())
                        .setName(serviceDetail.getServiceName())
                        .setCategory(serviceDetail.getCategoryId())
                        .setBrand(serviceDetail.getBrandName())
                        .setVariant(serviceDetail.getModelName())
                        .setPosition(1)
                        .setCustomDimension(1, PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"));

                ProductAction productAction = new ProductAction(ProductAction.ACTION_DETAIL).setProductActionList("Service detail");

                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(product)
                        .setProductAction(productAction);
                Tracker t = getGoogleAnalyticsTracker();
                t.setScreenName("service");
                t.send(builder.build());
                // A current object in the data marks a booking in progress: its id is kept and the
                // button is relabelled Add, so a tap adds this service to that booking.
                if (serviceDetail.getData().has("current")) {
                    bookingId = serviceDetail.getData().getJSONObject("current").getString("id");
                    ongoing = 1;
                    book.setText("Add");
                } else {
                    ongoing = 0;
                }
                serviceName.setText(serviceDetail.getServiceName());
                String[] details;
                // The details string is split on semicolons, so "Oil change;Filter check" becomes
                // two lines; a string with no semicolon yields one line.
                details = serviceDetail.getServiceDetails().split(";");
                description.setText("For " + serviceDetail.getModelName());
                serviceMode.setText(serviceDetail.getServiceModeMessage());
                for (int i = 0; i < details.length; i++) {
                    detailLines.add(details[i]);

                }
                // Two lists are filled: the description lines and the component categories from
                // the response, each with its own vertical layout manager.
                serviceDetailAdapter = new ServiceDetailAdapter(activity, detailLines);
                serviceDetailList.setAdapter(serviceDetailAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                serviceDetailList.setLayoutManager(linearLayoutManager);
                serviceDetailItemAdapter = new ServiceDetailItemAdapter(activity, serviceDetail.getComponentCategoryArray());
                componentCategoryList.setAdapter(serviceDetailItemAdapter);
                LinearLayoutManager componentLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                componentCategoryList.setLayoutManager(componentLayoutManager);
                // A service time of 2, for example, shows "Takes 2 Hours".
                mTimeTaken.setText("Takes " + serviceDetail.getServiceTime() +" Hours");
                // Both checks are the same. A cost that starts with a digit, such as "499" or "5",
                // counts as a numeric price and shows the currency and total. Anything else, such
                // as text, is shown as-is with currency, tax note and total hidden.
                if (!serviceDetail.getServiceCost().matches("[0-9].*") && !serviceDetail.getServiceCost().matches("[0-9].*")) {
                    price.setText(serviceDetail.getServiceCost());
                    inclusive.setVisibility(View.GONE);
                    rs.setVisibility(View.GONE);
                    serviceTotalLayout.setVisibility(View.GONE);
                } else {
                    rs.setVisibility(View.VISIBLE);
                    price.setText(serviceDetail.getServiceCost());
                    inclusive.setVisibility(View.VISIBLE);
                    serviceTotalLayout.setVisibility(View.VISIBLE);
                    serviceTotal.setText(serviceDetail.getServiceTotal());
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Synchronized on the class; returns the app-level tracker from the shared AnalyticsTracker
     * instance, which renderData uses for the product-detail hit.
     */
    synchronized public static Tracker getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        return analyticsTracker.get(AnalyticsTracker.Target.APP);

    }


}
