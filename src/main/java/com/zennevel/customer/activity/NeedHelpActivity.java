/*
 * Shows a list of help options for one booking. onCreate inflates the layout, records a screen
 * view named "Need help", and posts the stored token and the booking id from the launching intent
 * to the need-help endpoint through Api. The static renderData takes a JSON response string. When
 * its status is true, it hides the loading view, shows the data view and fills the RecyclerView
 * with the options whose enabled flag is "1". renderData works only through static fields that
 * onCreate assigns, so it needs onCreate to have run first.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.NeedHelpAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.NeedHelp;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeedHelpActivity extends AppCompatActivity {

    /**
     * Static so that renderData, which has no instance, can reach the current screen; each
     * onCreate overwrites it with the newest instance.
     */
    private static Activity activity;
    /**
     * helplist is the list that renderData fills with the enabled options.
     */
    private static RecyclerView helplist,pickup,drop,cancel;
    private static CoordinatorLayout mData;
    private static LinearLayout loading;
    private static NeedHelpAdapter needHelpAdapter;
    private LinearLayout drawer;
    private ImageView burgerIcon;
    private Api mApi;
    private ApiTO apiTO;
    private Screen screen;
    private ScreenData screenData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);
        activity=this;
        helplist=(RecyclerView)findViewById(R.id.help_list);
        loading=(LinearLayout)findViewById(R.id.loading);
        mData=(CoordinatorLayout)findViewById(R.id.data);
        drawer=(LinearLayout)findViewById(R.id.drawer);
        burgerIcon=(ImageView) findViewById(R.id.burger_icon);
        // Swaps the header icon for a left arrow, so the drawer view acts as a back control (see
        // its click listener below).
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        screenData = new ScreenData();
        screen = new Screen();
        Intent i=getIntent();
        screenData.setActivity(activity);
        screenData.setScreenName("Need help");
        screen.trackerScreenView(screenData);
        JSONObject request=new JSONObject();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // Falls back to a fixed token when none is stored, so the request always carries a token
        // field.
        String token= prefs.getString("token", "1245");
        try {
            request.put("token", token);
            // getStringExtra returns null when the intent has no bookingId extra, and
            // JSONObject.put with a null value removes the key, so the request would then go out
            // without booking_id.
            request.put("booking_id",i.getStringExtra("bookingId"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
       mApi=new Api();
        apiTO=new ApiTO();
        apiTO.setUrl(ApiUrl.needHelp());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        // Fires once per onCreate, so a recreated activity, for example after rotation, posts the
        // request again.
        mApi.callApi(apiTO);
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
    /**
     * Parses the same response twice: AbstractModel for the status and NeedHelp for the options.
     * On a false status nothing changes and the loading view stays visible. A JSONException is
     * printed and the list is left as it was.
     */
    public static void renderData(String data){
        AbstractModel abstractModel=new AbstractModel(data);
        try {
            if(abstractModel.getStatus()) {
                loading.setVisibility(View.GONE);
                mData.setVisibility(View.VISIBLE);
                NeedHelp needHelp=new NeedHelp(data);
                // keep only the options the backend marks as enabled
                JSONArray help=new JSONArray();
                // Worked example: options [A, B, C] with enabled flags "1", "0", "1" give help =
                // [A, C]. Any flag other than "1" drops its option.
                for(int i=0;i<needHelp.getOptions().length();i++) {
                        if((needHelp.getEnabled(i).equalsIgnoreCase("1"))) {
                            help.put(needHelp.getOption(i));
                        }
                }
                // The adapter receives both the filtered options and the full raw response;
                // positions in help match positions in the response's options only when no option
                // was dropped.
                needHelpAdapter = new NeedHelpAdapter(activity, help,data);
                helplist.setAdapter(needHelpAdapter);
                // A new vertical, non-reversed LinearLayoutManager is attached on every successful
                // render.
                LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                helplist.setLayoutManager(manager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
