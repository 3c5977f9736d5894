/*
 * Shows the user's credit balance and credit history. onCreate posts the saved token to the credit
 * log URL through Api, tagged with the type "creditList", and the static renderData later fills
 * the balance text and a vertical list from the response. Views and the activity are held in
 * static fields so renderData can reach them, which means onCreate must have run first. The screen
 * stays on its loading view until a response with a true status arrives.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.CreditAdapter;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditHistoryActivity extends AppCompatActivity {
    private static Api mApi;
    private static ApiTO apiTO;
    private static CreditAdapter creditAdapter;
    private static RecyclerView creditList;
    private static LinearLayout back,mData;
    private static TextView balance;
    private static LinearLayout loading;
    private static ImageView burgerIcon;
    private static TextView title;
    private static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_history);
        activity = this;
        init();
        mApi = new Api();
        apiTO = new ApiTO();
        // The body carries only the saved token, or a fixed default when none is stored.
        JSONObject object = new JSONObject();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        String token = sharedPreferences.getString("token", "1245");
        try {
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.creditLog());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setType("creditList");
        apiTO.setActivity(activity.toString());
        apiTO.setRequest(object);
        mApi.callApi(apiTO);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void init() {
        loading = (LinearLayout)findViewById(R.id.loading);
        mData = (LinearLayout)findViewById(R.id.data);
        // The back control is the drawer layout, whose icon is turned into a left arrow a few
        // lines below.
        back = (LinearLayout)findViewById(R.id.drawer);
        balance = (TextView)findViewById(R.id.balance);
        creditList = (RecyclerView)findViewById(R.id.credit_history);
        burgerIcon = (ImageView)findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
    }

    /**
     * Expects the response's "data" object to hold a "credits" string and a "log" array; only a
     * true status hides the loading view, so a false status or a JSON error leaves the loading
     * view shown.
     */
    public static void renderData(String data){
        AbstractModel abstractModel = new AbstractModel(data);
        try {
            if(abstractModel.getStatus()){
                loading.setVisibility(View.GONE);
                mData.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(data);
                jsonObject = jsonObject.getJSONObject("data");
                balance.setText(jsonObject.getString("credits"));
                // The adapter reads the "log" JSONArray directly, one row per entry.
                creditAdapter = new CreditAdapter(activity,jsonObject.getJSONArray("log"));
                creditList.setAdapter(creditAdapter);
                // The layout manager is set after the adapter on each call, so a repeated response
                // replaces both.
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
                creditList.setLayoutManager(layoutManager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
