/*
 * Lets the user search car models by name, registers the chosen car, and then moves to a screen
 * chosen from the account's cars. Every edit of the search field sends a GET for the current text.
 * The static renderData handles three kinds of result. An addCar result triggers a getCar POST for
 * the new car. A getCar result rebuilds the local car table and the saved car preferences, then
 * navigates. Any other type fills the car list. renderData works only through static fields that
 * onCreate sets, so onCreate must run first; the "previous" value decides the drawer's visibility
 * and where back and a finished registration lead.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.CarListAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Account;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.orm.SugarContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarActivity extends AppCompatActivity {
    /**
     * Static, so renderData can read it; set from each launch's "previous" extra ("" without one).
     */
    private static String previous = "";

    /**
     * Static so renderData can attach a new adapter to the list of the most recently created
     * instance.
     */
    private static RecyclerView mCarList;

    private static Api mApi;

    private static ApiTO apiTO;

    private TextView title;

    /**
     * Latest search result array and raw response; each successful search response in renderData
     * replaces them.
     */
    private static JSONArray data;

    private static String result;

    private EditText searchField;

    private static CarListAdapter carListAdapter;

    /**
     * Most recently created instance; renderData uses it to start and finish screens, so it must
     * be set before any response is handled.
     */
    private static Activity activity;

    private ImageView burgerIcon;

    LinearLayout layout;

    LinearLayout drawer, burgerClose;

    Toolbar toolbar;

    private Screen screen;

    private ScreenData screenData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any result array left in the static field by an earlier instance.
        data = new JSONArray();
        setContentView(R.layout.activity_search_car);
        // Set before init and before any request goes out, because renderData and the listeners
        // below read it.
        activity = this;
        init();
        Intent intent = getIntent();
        // A launch without the extra is not from the garage, whatever an earlier launch said.
        previous = intent.hasExtra("previous") ? intent.getStringExtra("previous") : "";
        // Reports a screen view named add-car through the app's analytics wrapper.
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("add-car");
        screen.trackerScreenView(screenData);
        //To get the set of car data from ApiUrl
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included, so typing five letters sends five
                // GET requests, one per prefix; unlike the follow-up getCar call, no request type
                // is set here.
                mApi = new Api();
                apiTO = new ApiTO();
                apiTO.setUrl(ApiUrl.searchCar(searchField.getText().toString()));
                apiTO.setActivity(activity.toString());
                apiTO.setMethod(Request.Method.GET);
                apiTO.setRequest(null);
                mApi.callApi(apiTO);
            }
        });

        // The comparison ignores case, so "mycar" and "myCar" both show the back-arrow layout; any
        // other origin, including the empty default, hides it.
        if (!previous.equalsIgnoreCase("mycar")) {
            drawer.setVisibility(View.GONE);

        } else {
            drawer.setVisibility(View.VISIBLE);
        }


        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the same origin check decides whether the whole
                // task is closed.
                activity.onBackPressed();
            }
        });
    }

    //initializing views
    private void init() {
        drawer = (LinearLayout) findViewById(R.id.drawer);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        // The drawer's icon becomes a left arrow, so the drawer layout acts as a back button.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        mCarList = (RecyclerView) findViewById(R.id.car_name_list);
        searchField = (EditText) findViewById(R.id.car_name);
        title = (TextView) findViewById(R.id.title);
    }

    //Handles the responses of the add car, get car and car search requests

    public static void renderData(String result, String requestType) {
        // On success, addCar reads the new car's id from data and uses it to ask for the account,
        // tagged getCar so the reply matches the next branch.
        if (requestType.equalsIgnoreCase("addCar")) {
            AbstractModel abstractModel = new AbstractModel(result);
            try {
                if (abstractModel.getStatus() == true) {
                    JSONObject jsonObject = abstractModel.getData();
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String token = preferences.getString("token", "1245");

                    // A missing car_id is only printed; the request still goes out with just the
                    // token.
                    try {
                        request.put("token", token);
                        request.put("car_id", jsonObject.getString("car_id"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.userAccount());
                    apiTO.setType("getCar");
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(activity.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestType.equalsIgnoreCase("getCar")) {
            AbstractModel abstractModel = new AbstractModel(result);
            try {
                if (abstractModel.getStatus() == true) {
                    SugarContext.init(AppController.getAppContext());
                    CarList.deleteAll(CarList.class);
                    SugarContext.terminate();
                    abstractModel.getData();
                    Account account = new Account(result);
                    // An account with no cars restarts this screen without extras, so the new
                    // instance treats its origin as empty and the user picks a car again.
                    if (account.getCarArray().length() == 0) {
                        Intent intent = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                        activity.finish();
                        activity.startActivity(intent);
                    } else

                    {
                        // Every car is saved, and the customer's name, email and phone are
                        // rewritten on each pass; only cars whose object has a "previous" key lead
                        // to navigation.
                        for (int i = 0; i < account.getCarArray().length(); i++) {
                            SugarContext.init(AppController.getAppContext());
                            CarList carList = new CarList(account.getCarId(i),
                                    account.getCarModelId(i), account.getCarBrandName(i), account.getCarDisplayName(i), account.getCarModelImage(i));
                            carList.save();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("userName", account.getCustomerName()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("email", account.getCustomerEmail()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", account.getCustomerNumber()).commit();
                            if (account.getCar(i).has("previous")) {
                                // A pending value of "1", compared ignoring case, saves that car
                                // as the current car in preferences and opens
                                // OrderTrackingActivity with its id, previous value and model
                                // name.
                                if (account.getCarPending(i).equalsIgnoreCase("1")) {
                                    Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", account.getCarDisplayName(i)).commit();
                                    intent.putExtra("carId", account.getCarId(i));
                                    intent.putExtra("previous", account.getCarPrevious(i));
                                    intent.putExtra("carName", account.getCarModelName(i));

                                    Log.i("carId", account.getCarId(i));
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", account.getCarDisplayName(i)).commit();

                                    if (previous.equalsIgnoreCase("myCar")) {
                                        activity.finish();
                                    } else {
                                        Intent intent = new Intent(AppController.getAppContext(), ServiceListActivity.class);
                                        intent.putExtra("carId", account.getCarId(i));
                                        intent.putExtra("previous", account.getCarPrevious(i));
                                        intent.putExtra("carName", account.getCarModelName(i));

                                        Log.i("carId", account.getCarId(i));
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }

                                }
                            }


                        }

                    }
                } else {
                    // A failed getCar status sends the user to registration and closes this
                    // screen.
                    Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            // Any other request type is treated as a search result: the response's data array
            // feeds a new adapter, which replaces the previous list each time.
            try {
                JSONObject jsonObject = new JSONObject(result);
                AbstractModel abstractModel = new AbstractModel(result);
                if (abstractModel.getStatus() == true) {
                    data = jsonObject.getJSONArray("data");
                    SearchCarActivity.result = result;
                    carListAdapter = new CarListAdapter(activity, data, result);
                    mCarList.setAdapter(carListAdapter);
                    // A new vertical layout manager is attached with every result, since a
                    // RecyclerView shows no rows without one.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
                    mCarList.setLayoutManager(linearLayoutManager);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unless the screen was opened from mycar, back also finishes every activity below this
        // one in the task that shares its affinity, so the user leaves the app rather than landing
        // on an earlier screen.
        if (!previous.equalsIgnoreCase("mycar")) {
            ActivityCompat.finishAffinity(this);
        }
    }
}
