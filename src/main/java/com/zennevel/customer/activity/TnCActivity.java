/*
 * Shows the terms-and-conditions text as a standalone screen with no navigation drawer. onCreate
 * logs a "tnc" screen view and posts the stored token to the terms endpoint. The static renderData
 * reads views that onCreate and init saved in static fields, hides the loading view, and fills the
 * text from the response's HTML "content" when the status is true. The toolbar's left area always
 * shows a back arrow and simply finishes the screen.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TnCActivity extends AppCompatActivity {
    Toolbar toolbar;
    private LinearLayout drawer;
    /**
     * Static so that renderData, which has no instance, can reach them; each new instance
     * overwrites them in init or onCreate.
     */
    private static LinearLayout loading;
    private static CoordinatorLayout mData;
    private static Api mApi;
    private static ApiTO apiTO;
    private static Activity activity;
    private LinearLayout edit;
    private static TextView content;
    Intent intent;
    private ImageView burger;
    private static ScreenData screenData;
    private static Screen screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tnc);
        // Set before the request below, which passes its toString to the API object, and before
        // renderData can run.
        activity = this;
        init();
        intent = getIntent();
        burger = (ImageView) findViewById(R.id.burger_icon);
        burger.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("tnc");
        screen.trackerScreenView(screenData);
        content = (TextView) findViewById(R.id.text);
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject request = new JSONObject();
        // The token from default preferences is the only field of the request body, with a fixed
        // fallback when none is stored.
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","1245");
        try {request.put("token", token);} catch (JSONException e) {e.printStackTrace();}
        apiTO.setUrl(ApiUrl.tnc());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        mApi.callApi(apiTO);

        // Tapping the drawer area finishes the screen rather than opening a drawer.
        drawer =  (LinearLayout) findViewById(R.id.drawer);
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    public void init(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (CoordinatorLayout) findViewById(R.id.data);
        edit = (LinearLayout) findViewById(R.id.edit);
    }

    /**
     * Loading is hidden before the status check, so a false status still shows the content area
     * with its text unchanged. A JSONException is only printed.
     */
    public static void renderData(String response,String type) {
        AbstractModel model = new AbstractModel(response);
        loading.setVisibility(View.GONE);
        mData.setVisibility(View.VISIBLE);

        try {
            if (model.getStatus()) {
                JSONObject data = model.getData();
                content.setText(Html.fromHtml(data.getString("content")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
