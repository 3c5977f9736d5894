/*
 * Collects a new address and sends it to the server. The city spinner lists the stored CityList
 * rows behind a "City" hint at index 0. Pressing add logs an analytics event and builds a JSON
 * request with the token, the address text, the locality and the city_id of the stored row whose
 * name matches the selection. That request is then posted through Api as an addAddress call.
 */
package com.zennevel.customer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddressActivity extends AppCompatActivity {
    private EditText address, locality;
    private Button add;
    private ArrayAdapter cityAdapter;
    private Spinner city;
    private ArrayList cityName;
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;
    private String userId;
    @SuppressLint("StaticFieldLeak")
    private static Fragment fragment;
    private static String success = "notcalled";
    private Api mApi;
    private ApiTO apiTO;
    private Screen screen;
    private ScreenData screenData;
    public static boolean version;
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    LocationManager locationManager;
    static double longitude;
    static double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);
        activity = this;
        init();
        // Index 0 is the hint, so spinner position i shows the city name from cityLists.get(i -
        // 1).
        cityName = new ArrayList<>();
        cityName.add("City");
        // All stored city rows are loaded once. The add handler reuses this same list to turn the
        // selected name back into an id.
        List<CityList> cityLists = CityList.listAll(CityList.class);
        for (int i = 0; i < cityLists.size(); i++) {
            CityList cityList = cityLists.get(i);
            cityName.add(cityList.getCityName());
        }
        // Uses a custom row layout with a text view and an arrow. getDropDownView styles each
        // dropdown row by its position.
        cityAdapter = new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                View myLay = mView.findViewById(R.id.layout);
                TextView mSpinner = (TextView) myLay.findViewById(R.id.spinner);
                View arrow = myLay.findViewById(R.id.arrow);
                // Rows alternate in colour: even positions are white and odd positions grey, so
                // the hint at 0 is always white.
                if (position % 2 == 0) {
                    myLay.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                } else {
                    myLay.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                }
                // Only the hint row shows the arrow and uses the hint text colour; real cities use
                // the secondary colour.
                if (position == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    mSpinner.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    arrow.setVisibility(View.GONE);
                    mSpinner.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                // Every row can be chosen, the hint included. Picking "City" usually matches no
                // stored row, and then no city_id is sent.
                return true;
            }
        };
        city.setAdapter(cityAdapter);

        city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the spinner still opens as
                // usual.
                return false;

            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an "address-added" event in the "Booking" category, with the saved user id
                // as its value.
                screen = new Screen();
                screenData = new ScreenData();
                screenData.setActivity(activity);
                screenData.setActionId("address-added");
                screenData.setCategory("Booking");
                screenData.setLabelId("Id");
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                screen.trackerEventView(screenData);

                mApi = new Api();
                apiTO = new ApiTO();

                JSONObject object = new JSONObject();
                String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");

                try {
                    object.put("token", token);
                    object.put("address", address.getText().toString());

                    // Cities are matched by name, ignoring case. If two stored rows share a name,
                    // the later row's id overwrites the earlier one in the request.
                    for (int i = 0; i < cityLists.size(); i++) {
                        CityList cityList = cityLists.get(i);
                        Log.i("cityName", cityList.getCityName());
                        Log.i("cityName", city.getSelectedItem().toString());
                        if (cityList.getCityName().toString().equalsIgnoreCase(city.getSelectedItem().toString())) {
                            try {
                                Log.i("cityName", cityList.getCityName());
                                object.put("city_id", cityList.getCityId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    object.put("locality", locality.getText().toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiTO.setUrl(ApiUrl.addAddress());
                apiTO.setType("addAddress");
                // The name holds "AddressActivity", so the reply goes to the address list's
                // renderData, which reloads that list.
                apiTO.setActivity(activity.toString());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setRequest(object);

                mApi.callApi(apiTO);
            }
        });
    }

    /**
     * Must run after setContentView so that the lookups find the views of the add_address layout.
     */
    private void init() {
        add = (Button) findViewById(R.id.add);
        address = (EditText) findViewById(R.id.address);
        locality = (EditText) findViewById(R.id.locality);
        city = (Spinner) findViewById(R.id.city);

    }
}
