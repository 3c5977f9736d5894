/*
 * Shows one service's details and lets the user book it. onCreate binds views through init and
 * wires the header's back control. It then posts the stored token, the serviceId extra and the
 * saved car and city ids to the other-detail endpoint. Pressing the book button shows the loading
 * view and posts the same fields to a second endpoint with the ApiTO type "submit". The static
 * renderData branches on its type argument: "submit" shows the response message and closes the
 * screen, and any other value fills the name, description and button text when the status is true.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.ServiceDetailItemAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AnalyticsTracker;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherActivity extends AppCompatActivity {
    /**
     * The view fields are static so the static renderData can update them; each onCreate rebinds
     * them to the newest instance's views.
     */
    private static RelativeLayout data;
    private static Activity activity;
    private static LinearLayout loading;
    private static Api mApi;
    private static  ApiTO apiTO;
    private static  int ongoing;
    private static  String bookingId;
    private static Screen screen;
    LinearLayout drawer,edit;
    private static LinearLayout serviceTotalLayout;
    LinearLayout previousLayout;
    private static TextView serviceName,description,price,serviceMode,mTimeTaken;
    private static Button book;
    private static ServiceDetailItemAdapter serviceDetailItemAdapter;
    private ImageView burgerIcon;
    /**
     * Holds the last detail response text. renderData stores it before checking the status, so it
     * is set even for a response whose status is false.
     */
    private static String dataPass;
    private String serviceId;
    private String[] itemArray;
    DrawerAdapter mAdapter;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    private  Integer[] itemImageArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        activity=this;
        // init must run before the listeners below, because drawer and book stay null until it
        // binds them.
        init();
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        Intent i=getIntent();
        serviceId=i.getStringExtra("serviceId");
        mApi=new Api();
        apiTO=new ApiTO();

        JSONObject request=new JSONObject();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // Falls back to a fixed token when none is stored, so a token field is always sent.
        String token= prefs.getString("token", "1245");
        try {
            request.put("token", token);
            request.put("service_id", serviceId);
            // A missing car or city id is sent as the preference default instead of being left out
            // of the request.
            request.put("car_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id", ""));
            request.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.otherDetail());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        mApi.callApi(apiTO);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the details and shows the loading view while the booking request is
                // pending; renderData's submit branch reverses this before it closes the screen.
                loading.setVisibility(View.VISIBLE);
                data.setVisibility(View.GONE);
                // Rebuilds the body at click time, so it uses the token, car id and city id saved
                // at that moment, not the values read in onCreate.
                JSONObject request=new JSONObject();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                String token= prefs.getString("token", "1245");
                try {
                    request.put("token", token);
                    request.put("service_id", serviceId);
                    request.put("car_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id", ""));
                    request.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replaces the shared static mApi and apiTO with new objects for this request.
                mApi=new Api();
                apiTO=new ApiTO();
                apiTO.setUrl(ApiUrl.otherDetailconvert());
                // "submit" is the string that renderData compares its type argument against to
                // take the booking branch.
                apiTO.setType("submit");
                apiTO.setActivity(activity.toString());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setRequest(request);
                mApi.callApi(apiTO);
            }
        });
    }
    private void init() {
        serviceTotalLayout = (LinearLayout)findViewById(R.id.service_total_layout);
        loading = (LinearLayout) findViewById(R.id.loading);
        data = (RelativeLayout)findViewById(R.id.data);
        serviceName=(TextView)findViewById(R.id.service_name);
        book=(Button)findViewById(R.id.book);
        mTimeTaken=(TextView)findViewById(R.id.time_taken);
        description=(TextView)findViewById(R.id.description);
        serviceMode=(TextView)findViewById(R.id.service_mode);
        price=(TextView)findViewById(R.id.service_charge);
        drawer=(LinearLayout)findViewById(R.id.drawer);
        burgerIcon=(ImageView)findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
    }

    /**
     * type must not be null, because it is dereferenced first and a null value throws
     * NullPointerException. The comparison ignores case, so "SUBMIT" also takes the booking
     * branch.
     */
    public static void renderData(String response,final String type){
        AbstractModel abstractModel=new AbstractModel(response);
        if(type.equalsIgnoreCase("submit")){
            try {
                loading.setVisibility(View.GONE);
                data.setVisibility(View.VISIBLE);
                // getMessage can throw a JSONException. The catch only prints it, and the screen
                // still closes below.
                ToastPrint.printToast(abstractModel.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Closes the screen whatever the booking response reported, so the user sees at most
            // the message shown above.
            activity.finish();
        } else{
        try {
            dataPass = response;
            loading.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);
            // Loading is hidden before the status check, so a false status reveals the data view
            // with the text the layout already holds.
            if (abstractModel.getStatus()) {
                serviceName.setText(abstractModel.getData().getString("service_name"));
                description.setText(abstractModel.getData().getString("service_detail"));
                // The button label comes from the response's btn_text field, not from a string
                // resource.
                book.setText(abstractModel.getData().getString("btn_text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }}
    }

    /**
     * Synchronized on the class object. It returns the app-level tracker taken from the
     * AnalyticsTracker singleton.
     */
    public static synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        return analyticsTracker.get(AnalyticsTracker.Target.APP);
    }
}
