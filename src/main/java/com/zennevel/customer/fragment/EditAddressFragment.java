/*
 * Edits a saved address that is passed in the arguments as a JSON string. onActivityCreated binds
 * the views, builds the city spinner from stored CityList rows behind a "City" hint entry, fills
 * the fields from the JSON and selects the saved city. On the Edit click it logs an analytics
 * event and then posts the edited fields with the address id to the update-address endpoint
 * through Api. The spinner entries and the allCity list are kept in step by the one-position
 * offset the hint adds.
 */
package com.zennevel.customer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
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

public class EditAddressFragment extends Fragment {
    private LinearLayout drawer;
    private TextView toolbartext;
    private ImageView burgerIcon;
    private Button add;
    private LinearLayout currentLocation;
    private EditText name;
    private EditText locality;
    private EditText address;
    private Api mApi;
    private static Fragment fragment;
    private Spinner city;
    private EditText landmark;
    private TextView heading;
    private LinearLayout loading;
    private LinearLayout mData;
    private static Activity activity;
    public static boolean version = false;
    private ApiTO apiTO;
    private JSONObject addressData;
    private Screen screen;
    private ScreenData screenData;
    private String userId;
    private ArrayAdapter cityAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_address, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before the spinner and text fields below are used, since it assigns them.
        init();
        fragment = this;

        Bundle bundle = this.getArguments();
        try {
            // A parse failure here is only logged; the code below then uses addressData as it
            // stands.
            addressData = new JSONObject(bundle.getString("addressData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The "City" hint is entry 0, so spinner position i+1 matches allCity index i. cityNames
        // is never cleared here, so a second call appends the list again.
        cityNames.add("City");
        // Loaded once and captured by the click listener, so the submit-time lookup uses the same
        // order as the spinner entries.
        final List<CityList> allCity = CityList.listAll(CityList.class);
        for (int i = 0; i < allCity.size(); i++) {
            CityList cityRecord = allCity.get(i);
            cityNames.add(cityRecord.getCityName());
        }

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The picked row's text turns grey as a hint when it reads "city", compared
                // ignoring case, and gets the normal colour otherwise.
                TextView text = (TextView)view.findViewById(R.id.layout).findViewById(R.id.spinner);
                if(text.getText().toString().equalsIgnoreCase("city")){
                    text.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    text.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Built over the cityNames list itself, so the spinner shows exactly the entries added
        // above, with the "City" hint at position 0.
        cityAdapter = new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                View v = mView.findViewById(R.id.layout);
                TextView text = (TextView) v.findViewById(R.id.spinner);
                View arrow = v.findViewById(R.id.arrow);
                // Dropdown rows alternate colours: even positions (including the hint at 0) are
                // white and odd ones are grey.
                if (position % 2 == 0) {
                    v.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                } else {
                    v.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                }
                // Only the hint row shows the arrow and the hint text colour.
                if (position == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    text.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    arrow.setVisibility(View.GONE);
                    text.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        city.setAdapter(cityAdapter);

        try {
            // "address" and "locality_name" are required; if either is missing, the JSONException
            // skips the rest of the prefill, including the city selection.
            address.setText(addressData.getString("address"));
            locality.setText(addressData.getString("locality_name"));
            // Landmark and address name are optional and are filled only when present.
            if(addressData.has("landmark")){
                landmark.setText(addressData.getString("landmark"));
            }
            if(addressData.has("address_name")){
                name.setText(addressData.getString("address_name"));
            }
            for (int i = 0; i < allCity.size(); i++) {

                CityList cityRecord = allCity.get(i);
                Log.i("cityList",cityRecord.getCityName());
                // Names are matched ignoring case and the first match wins; for example, city_name
                // "pune" matching allCity[2] "Pune" selects spinner position 3.
                if (cityRecord.getCityName().equalsIgnoreCase(addressData.getString("city_name").toString())) {
                    // offset by one for the "City" hint entry
                    city.setSelection((i+1));
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every click, before the request is built.
                screenData = new ScreenData();
                screen = new Screen();
                screenData.setScreenName("edit address");
                screenData.setActionName("address-updated");
                screenData.setCategory("User");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                // This local userId hides the field of the same name; it is sent as the event's
                // value id, with the fixed label "Id".
                String userId = preferences.getString("user_id", "1245");
                screenData.setValueId(userId);
                screenData.setLabelId("Id");
                screenData.setActivity(getActivity());
                screen.trackerEventView(screenData);
                mApi = new Api();
                apiTO = new ApiTO();
                JSONObject requestBody = new JSONObject();
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                String token = preference.getString("token", "1245");
                try {
                    requestBody.put("token", token);
                    requestBody.put("address_text", address.getText().toString());
                    // city_id is found by matching the selected spinner text against city names.
                    // If the "City" hint is selected, no key is put. With duplicate names the last
                    // match's id is the one sent, because the loop has no break.
                    for (int i = 0; i < allCity.size(); i++) {

                        CityList cityRecord = allCity.get(i);
                        Log.i("cityName", cityRecord.getCityName());
                        Log.i("cityName", city.getSelectedItem().toString());
                        if (cityRecord.getCityName().toString().equalsIgnoreCase(city.getSelectedItem().toString())) {

                            try {
                                Log.i("cityName", cityRecord.getCityName());
                                requestBody.put("city_id", cityRecord.getCityId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    requestBody.put("address_name", name.getText().toString());
                    requestBody.put("address_locality", locality.getText().toString());
                    // A missing "id" throws here, which also skips the landmark put below it.
                    requestBody.put("address_id", addressData.getString("id"));
                    requestBody.put("address_landmark", landmark.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiTO.setUrl(ApiUrl.updateAddress());
                apiTO.setType("updateAddress");
                // This request is tagged with the host activity's string form rather than the
                // fragment's.
                apiTO.setActivity(getActivity().toString());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setRequest(requestBody);
                mApi.callApi(apiTO);

            }
        });
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only triggers back handling; the keyboard is not hidden here.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onActivityCreated
     * adds to it.
     */
    List<String> cityNames = new ArrayList<String>();

    private void init(){
        loading = (LinearLayout) getView().findViewById(R.id.loading);

        mData = (LinearLayout) getView().findViewById(R.id.data);
        currentLocation = (LinearLayout)getView().findViewById(R.id.current_location);
        // The current-location option is hidden and the add button is relabelled "Edit", because
        // this screen updates an existing address.
        currentLocation.setVisibility(View.GONE);
        add = (Button)getView().findViewById(R.id.add);
        add.setText("Edit");
        name = (EditText)getView().findViewById(R.id.name);
        address = (EditText)getView().findViewById(R.id.address);
        locality = (EditText)getView().findViewById(R.id.locality);
        city = (Spinner)getView().findViewById(R.id.city);
        toolbartext = (TextView)getView().findViewById(R.id.title);
        // The container with id back serves as the toolbar's back target, with its icon swapped to
        // an arrow below.
        drawer = (LinearLayout)getView().findViewById(R.id.back);
        burgerIcon = (ImageView)getView().findViewById(R.id.burger_icon);
        landmark = (EditText)getView().findViewById(R.id.landmark);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));


    }
}
