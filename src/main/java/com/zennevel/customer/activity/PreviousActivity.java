/*
 * Lists a car's previous orders. onCreate binds views through init, logs a "booking-history"
 * screen view, and posts the stored token, the carId extra and the saved city id for the first
 * page of the previous-order endpoint. The header's drawer view gets a left-arrow icon and closes
 * the screen when tapped. The static renderData takes a response string, checks its status and,
 * when the status is true, builds a Previous model from it; it changes no view.
 */
package com.zennevel.customer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.PreviousAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Previous;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousActivity extends AppCompatActivity {
    private static Api mApi;
    private static  ApiTO apiTO;
    private static LinearLayout back;
    private static PreviousAdapter previousAdapter;
    private static ImageView burgerIcon;
    /**
     * Static so that static code can reach the screen; onCreate overwrites it with each new
     * instance.
     */
    private static PreviousActivity activity;
    private static RecyclerView previousList;
    private static TextView title;
    private String carId;
    private TextView carName;
    private Screen screen;
    private ScreenData screenData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_order);
        activity=this;
        // init must run before the click listener is set, because it is what assigns back.
        init();
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("booking-history");
        screen.trackerScreenView(screenData);
        Intent i=getIntent();
        carId=i.getStringExtra("carId");
        mApi=new Api();
        apiTO=new ApiTO();
        JSONObject request=new JSONObject();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // Falls back to a fixed token when none is stored, so a token field is always sent.
        String token= prefs.getString("token", "1245");
        try {
            request.put("token", token);
            request.put("car_id", carId);
            // A missing city id is sent as the preference default instead of being left out.
            request.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first page of the car's previous orders.
        apiTO.setUrl(ApiUrl.previousOrder(1));
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        mApi.callApi(apiTO);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void init() {
        // The back control reuses the layout's drawer id, the same id the other two screens use
        // for their headers.
        back = (LinearLayout)findViewById(R.id.drawer);
        previousList = (RecyclerView)findViewById(R.id.previous_list);
        carName=(TextView)findViewById(R.id.car_name);
        title=(TextView)findViewById(R.id.title);
        // The title is set in code, which overrides any text the layout gives it.
        title.setText("Previous Orders");
        burgerIcon=(ImageView)findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
    }
    public static void renderData(String data){
        AbstractModel abstractModel=new AbstractModel(data);
        try {
            if (abstractModel.getStatus()) {
                // Only the constructor runs here. No reference to the model is kept, and nothing
                // here sets an adapter on previousList.
                new Previous(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
