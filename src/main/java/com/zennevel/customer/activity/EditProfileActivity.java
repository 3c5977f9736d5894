/*
 * Lets the signed-in customer edit their name, city, email and mobile number, with the fields
 * prefilled from default shared preferences. Each tap on update posts the token and name, plus the
 * picked city's id when one matches a stored city; email and number are posted only when they
 * differ from the stored values. Name and email go through Api. The number is posted straight to a
 * Volley queue and, on success, opens an OTP fragment. The static renderData takes a response body
 * and its request type, saves the returned account to preferences and closes the screen, reaching
 * the latest instance through static fields.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.fragment.VerifyOtpFragment;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Account;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity and its form views are held in static fields, so the static renderData can reach
 * them; each new instance overwrites them in onCreate and init.
 */
public class EditProfileActivity extends FragmentActivity {

    private Button update;
    private TextView title;
    /**
     * Set to this in onCreate. renderData uses it to close the screen, and each ApiTO built in the
     * update listener gets its toString().
     */
    private static Activity activity;
    private LinearLayout drawer;
    /**
     * Assigned in init, so these point at the fields of the most recently created instance.
     * renderData reads mMobile through them.
     */
    private static EditText mName, mEmail, mMobile;
    private ApiTO apiTO;
    private Api mApi;
    private ImageView burgerIcon;
    private ArrayAdapter cityAdapter;
    /**
     * Spinner entries: the placeholder "City" at index 0, then every stored city name, so entry
     * i+1 is stored city i.
     */
    private ArrayList cityName;
    private Screen screen;
    private ScreenData screenData;
    /**
     * While a request is in flight, loading is shown and mData is hidden; renderData reverses
     * that.
     */
    private static LinearLayout mData, loading;
    private Spinner city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        init();
        cityName = new ArrayList();
        // Must be set before the screen-view tracking below, which passes it to ScreenData.
        activity = this;
        //Tracking profile screen
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("profile");
        screen.trackerScreenView(screenData);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ApiTO and Api on each tap. The name request and the email request below
                // share this one ApiTO.
                apiTO = new ApiTO();
                mApi = new Api();
                //Tracking update name button
                screenData = new ScreenData();
                screen = new Screen();
                screenData.setActivity(activity);
                screenData.setScreenName("refer");
                screenData.setActionName("name-updated");
                screenData.setCategory("User");
                // Falls back to "1245" when no user_id is stored, the default that most preference
                // reads in this class use.
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                screenData.setLabelId("Id");
                screen.trackerEventView(screenData);

                JSONObject request = new JSONObject();
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                // Read once and put into all three requests; its own fallback is "124".
                String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "124");

                try {
                    //update user name
                    request.put("token", token);
                    request.put("name", mName.getText().toString());

                    // Finds the city id by comparing the spinner's text with each stored name,
                    // ignoring case. When the placeholder "City" is selected and no stored city
                    // has that name, no city_id is put, so the request carries only token and
                    // name.
                    List<CityList> cityList = CityList.listAll(CityList.class);
                    for (int i = 0; i < cityList.size(); i++) {
                        CityList storedCity = cityList.get(i);
                        Log.i("cityId", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"));
                        if (storedCity.getCityName().equalsIgnoreCase(city.getSelectedItem().toString())) {
                            request.put("city_id", storedCity.getCityId());
                            break;
                        }
                    }
                    apiTO.setUrl(ApiUrl.updateName());
                    apiTO.setType("updateName");
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //update user email
                if (!mEmail.getText().toString().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"))) {
                    JSONObject emailRequest = new JSONObject();
                    try {

                        loading.setVisibility(View.VISIBLE);
                        mData.setVisibility(View.GONE);

                        //Tracking update email button
                        screenData = new ScreenData();
                        screen = new Screen();
                        screenData.setActivity(activity);
                        screenData.setScreenName("refer");
                        screenData.setActionName("email-updated");
                        screenData.setCategory("User");
                        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                        screenData.setLabelId("Id");
                        screen.trackerEventView(screenData);

                        emailRequest.put("token", token);
                        emailRequest.put("email", mEmail.getText().toString());
                        // Overwrites the url, type and request of the ApiTO already handed to Api
                        // for the name request, then hands it over again.
                        apiTO.setUrl(ApiUrl.updateEmail());
                        apiTO.setType("updateEmail");
                        apiTO.setActivity(activity.toString());
                        apiTO.setMethod(Request.Method.POST);
                        apiTO.setRequest(emailRequest);
                        mApi.callApi(apiTO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // Same case-insensitive test for the phone. An unchanged number sends nothing, and
                // no OTP step follows.
                if (!mMobile.getText().toString().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"))) {
                    JSONObject numberRequest = new JSONObject();
                    try {

                        loading.setVisibility(View.VISIBLE);
                        mData.setVisibility(View.GONE);
                        //Tracking update number button
                        screenData = new ScreenData();
                        screen = new Screen();
                        screenData.setActivity(activity);
                        screenData.setScreenName("refer");
                        screenData.setActionName("number-updated");
                        screenData.setCategory("User");
                        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                        screenData.setLabelId("Id");
                        screen.trackerEventView(screenData);

                        numberRequest.put("token", token);
                        numberRequest.put("number", mMobile.getText().toString());
                        // Its own ApiTO: the name and email requests read their type from theirs
                        // when their responses arrive.
                        apiTO = new ApiTO();
                        apiTO.setUrl(ApiUrl.updateNumber());
                        apiTO.setType("updateNumber");
                        apiTO.setActivity(activity.toString());
                        apiTO.setMethod(Request.Method.POST);
                        apiTO.setRequest(numberRequest);

                        // The number request does not go through Api. It is posted directly and
                        // handled only by the two listeners below, never by renderData.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrl.updateNumber(), numberRequest,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        AbstractModel abstractModel = new AbstractModel(response.toString());
                                        try {
                                            // A true status opens the OTP step; otherwise the
                                            // server's message is shown as a toast.
                                            if (abstractModel.getStatus()) {
                                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                                VerifyOtpFragment otpFragment = new VerifyOtpFragment();
                                                Bundle bundle = new Bundle();
                                                // The number is read from the field again when the
                                                // response arrives; the stored phone is not changed
                                                // here.
                                                bundle.putString("number", mMobile.getText().toString());

                                                otpFragment.setArguments(bundle);

                                                // Added over R.id.fragment_container and put on the
                                                // back stack, so back removes the OTP fragment and
                                                // returns to the form.
                                                fragmentTransaction.add(R.id.fragment_container, otpFragment);
                                                fragmentTransaction.addToBackStack("movein");
                                                fragmentTransaction.commit();
                                            } else {
                                                ToastPrint.printToast(abstractModel.getMessage());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Maps Volley error types to toast messages. An error that matches
                                // none of these types shows nothing.
                                if (error instanceof NetworkError) {
                                    ToastPrint.printToast("Cannot connect to Internet...Please check your connection!");
                                } else if (error instanceof ServerError) {
                                    ToastPrint.printToast("The server could not be found. Please try again after some time!!");
                                } else if (error instanceof AuthFailureError) {
                                    ToastPrint.printToast("Cannot connect to Internet...Please check your connection!");
                                } else if (error instanceof ParseError) {
                                    ToastPrint.printToast("Parsing error! Please try again after some time!!");
                                } else if (error instanceof NoConnectionError) {
                                    ToastPrint.printToast("Cannot connect to Internet...Please check your connection!");
                                } else if (error instanceof TimeoutError) {
                                    ToastPrint.printToast("Connection TimeOut! Please check your internet connection.");
                                }
                            }
                        });

                        // 10,000 ms timeout with one retry. A backoff multiplier of 1.0 grows the
                        // retry's timeout to 10,000 + 10,000 × 1.0 = 20,000 ms.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                1,
                                1.0F));

                        // A new request queue is built on each tap that sends a number.
                        Volley.newRequestQueue(activity).add(jsonObjectRequest);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // The drawer area holds the back arrow set in init; tapping it finishes the screen.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Placeholder first, then the stored city names in the order listAll returns them. The
        // preselection loop below depends on that order.
        cityName.add("City");
        List<CityList> cityList = CityList.listAll(CityList.class);
        for (int i = 0; i < cityList.size(); i++) {
            CityList storedCity = cityList.get(i);
            cityName.add(storedCity.getCityName());
        }

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recolors the closed spinner's text: hint color while the text reads "city" in
                // any case, secondary text color for any other choice.
                View v = view.findViewById(R.id.layout);
                TextView textView = (TextView) v.findViewById(R.id.spinner);
                if (textView.getText().toString().equalsIgnoreCase("city"))
                    textView.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                else
                    textView.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each row is inflated from spinner_item_hint, with its text placed in the R.id.spinner
        // TextView; the same view ids are looked up again in the listeners.
        cityAdapter = new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                View v = mView.findViewById(R.id.layout);
                TextView spinnerTextView = (TextView) v.findViewById(R.id.spinner);
                View arrow = v.findViewById(R.id.arrow);
                // Rows alternate white at even positions, including the placeholder at 0, and grey
                // at odd positions.
                if (position % 2 == 0) {
                    v.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                } else {
                    v.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                }
                // In the dropdown only the placeholder row shows the arrow and the hint color;
                // real cities hide the arrow.
                if (position == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    spinnerTextView.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));

                } else {
                    arrow.setVisibility(View.GONE);
                    spinnerTextView.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        city.setAdapter(cityAdapter);

        // Preselects the stored city; the i+1 skips the placeholder. E.g. stored cities [A, B]
        // with city_id equal to B's id gives selection 2, which shows B. The offset assumes this
        // second listAll returns the same order as the one that filled the spinner. With no match
        // the placeholder stays selected; if several ids match, the last one wins.
        List<CityList> storedCities = CityList.listAll(CityList.class);
        for (int i = 0; i < storedCities.size(); i++) {
            CityList storedCity = storedCities.get(i);
            if (storedCity.getCityId().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"))) {
                city.setSelection(i + 1);
            }
        }

    }

    /**
     * Binds the views and fills the three fields from preferences. It runs in onCreate before the
     * listeners and the static fields they use are needed.
     */
    private void init() {
        update = (Button) findViewById(R.id.update);
        title = (TextView) findViewById(R.id.title);
        city = (Spinner) findViewById(R.id.city);
        mData = (LinearLayout) findViewById(R.id.data);
        loading = (LinearLayout) findViewById(R.id.loading);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        // A left arrow takes the place of the burger icon, since tapping the drawer area finishes
        // this screen.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        mName = (EditText) findViewById(R.id.name);
        mEmail = (EditText) findViewById(R.id.email);
        mMobile = (EditText) findViewById(R.id.mobile);
        update = (Button) findViewById(R.id.update);

        // A missing value shows as "1245" in the field and would then be compared with that same
        // fallback on update.
        mName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        mEmail.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"));
        mMobile.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));
    }


    /**
     * Hides the loading view and shows the form before looking at the type. It then ignores
     * "updateNumber" responses, whose flow stays in the Volley listener in onCreate. Any other
     * type with a true status saves the account; a false status only shows the message.
     */
    public static void renderData(String data, String type) {
        AbstractModel abstractModel = new AbstractModel(data);
        loading.setVisibility(View.GONE);
        mData.setVisibility(View.VISIBLE);
        if (!type.equalsIgnoreCase("updateNumber")) {
            try {
                if (abstractModel.getStatus()) {
                    // The same test as the update tap's, before the stored phone is rewritten.
                    boolean numberSent = !mMobile.getText().toString().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));
                    // Name, email, phone and city_id from the response replace the stored ones.
                    // onResume and the next update's comparisons read these values.
                    Account account = new Account(data);
                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("userName", account.getCustomerName()).commit();
                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("email", account.getCustomerEmail()).commit();
                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", account.getCustomerNumber()).commit();
                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("city_id", account.getCustomerCity()).commit();
                    ToastPrint.printToast(abstractModel.getMessage());
                    // On success the screen closes, unless a new number went out with this update:
                    // its response opens the OTP screen here.
                    if (!numberSent) {
                        activity.onBackPressed();
                    }
                } else {
                    ToastPrint.printToast(abstractModel.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills the three fields from preferences on each resume. This replaces anything typed but
     * not yet saved, e.g. after the user returns from another app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        mEmail.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"));
        mMobile.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));
    }
}
