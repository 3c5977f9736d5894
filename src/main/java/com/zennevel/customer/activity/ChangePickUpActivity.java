/*
 * Lets a user change the pickup or drop address of a booking, either by picking one of the offered
 * addresses or by adding a new one, optionally prefilled from the device location. onCreate parses
 * the "data" intent extra, shows its "current" address and lists its "help_options". Tapping a
 * listed address posts a change request, to the pickup or the drop URL depending on the "status"
 * extra. The add form posts the new address first, and renderData, given a response body and its
 * type, then posts the change with the returned id; any other response type is treated as the
 * change result. Views, the intent and the activity are kept in static fields so that static
 * renderData can reach them, which only works after onCreate has run.
 */
package com.zennevel.customer.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.ChangePickupAdapter;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.RecyclerItemClickListener;
import com.zennevel.customer.util.ToastPrint;
import com.zennevel.customer.util.Validator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePickUpActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static String success = "notcalled";
    /**
     * Kept static so renderData can read the "bookingId" and "status" extras when it builds the
     * follow-up change request.
     */
    private static Intent intent;
    private String page;
    private NestedScrollView nestedScrollView;
    public static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * The loading panel, the address list panel (mData) and the add form (addAddresslayout) are
     * swapped by visibility throughout; most paths show exactly one of them.
     */
    private static LinearLayout loading;
    private static LinearLayout addAddresslayout;
    private static LinearLayout mData;
    private static Api mApi;
    /**
     * Built from the "help_options" array of data, so list positions line up with that array's
     * indexes.
     */
    private static ChangePickupAdapter changePickupAdapter;
    private static JSONArray addressArray;
    private static RecyclerView addressList;
    private static ApiTO apiTO;
    private static LinearLayout noAddress;
    private LinearLayout currentLocation;
    private static TextView mCarname;
    private static TextView mUserName;
    private static TextView toolbarText;
    public static boolean version;
    LinearLayout addressLayout;
    TextView addressCurrent;
    TextView addressName;
    /**
     * Set to the running instance in onCreate; static renderData and the anonymous listeners use
     * it as context and for starting or finishing screens.
     */
    private static ChangePickUpActivity activity;
    private boolean enableLocation=false;
    private Toolbar toolbar;
    private TextView current;
    private ImageView checkmark;
    private LinearLayout drawer;
    private Button addAddress;
    private Button add;
    private LinearLayout back;
    private ImageView burgerIcon;
    private Spinner city;
    private EditText address;
    private EditText landmark;
    private EditText locality;
    private EditText name;
    private ListView mDrawerList;
    private TextView title;
    private Screen screen;
    /**
     * Cities in the order listAll returns them; spinner position i+1 shows allCity entry i,
     * because position 0 holds the "City" hint.
     */
    List<CityList> allCity;
    private ScreenData screenData;
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    private JSONObject addressFinal;
    private DrawerLayout drawerLayout;
    private DrawerAdapter mAdapter;
    /**
     * Spinner labels: the "City" hint first, then each city name from allCity in the same order.
     */
    private ArrayList cityName;
    private ArrayAdapter cityAdapter;
    private LinearLayout edit;
    CityList cityList;
    private Integer[] itemImageArray;
    private String[] itemArray;
    /**
     * Parsed "data" extra; item clicks read "help_options" from it by the clicked position.
     */
    private JSONObject data;
    /**
     * Set when the geocoded locality equals a spinner label; decides whether the form is
     * prefilled.
     */
    private boolean compareCity = false;
    LocationManager locationManager;
    private static final String TAG = "BaseActivity";

    // LocationRequest - Requirements for the location updates, i.e.,
    // how often you should receive updates, the priority, etc.
    private LocationRequest mLocationRequest;

    // Location - A data class representing a geographic location
    private Location mCurrentLocation;

    private String mLastUpdateTime;

    // Intervals - Rate and speed at which your app can handle location updates (include the latency of requesting and receiving
    // locations and updating the UI to display the location.
    private static final long INTERVAL = 1000 * 2;

    /**
     * Updates arrive no faster than once every 1000 ms, even though 2000 ms is the requested
     * interval.
     */
    private static final long FASTEST_INTERVAL = 1000;
    /**
     * Coordinates of the latest fix, written in onLocationChanged just before reverse geocoding.
     */
    static double latitude;
    static double longitude;
    private Button save;

    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    public static double lat;
    public static double lng;
    /**
     * Order matters: the layout must be set and activity and views assigned before any listener or
     * parsing below touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pickup);
        activity=this;
        init();

        nestedScrollView.scrollTo(0,0);

        // Stored before parsing because renderData later reads the same extras from this static
        // field.
        intent=getIntent();
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // If any key is missing, the JSONException skips the rest of this block, so the current
        // address and list are not filled.
        try {
            data=new JSONObject(intent.getStringExtra("data"));
            addressFinal=data.getJSONObject("current");
            mData.setVisibility(View.VISIBLE);
            // The three parts are joined with commas, e.g. address "12 Main St", locality_name
            // "Park" and city_name "Northtown" show as "12 Main St, Park, Northtown".
            addressCurrent.setText(addressFinal.getString("address")+", "+addressFinal.getString("locality_name")+", "+addressFinal.getString("city_name"));
            // A missing or empty address_name both show the label "Other".
            if(addressFinal.has("address_name")){
                if(addressFinal.getString("address_name").equalsIgnoreCase(""))
                    addressName.setText("Other");
                else
                    addressName.setText(addressFinal.getString("address_name"));
            }
            else{
                addressName.setText("Other");
            }
            addAddresslayout.setVisibility(View.GONE);
            // The adapter gets the option array plus the "current" object as a JSON string.
            changePickupAdapter=new ChangePickupAdapter(activity,data.getJSONArray("help_options"),data.getString("current"));
            addressList.setAdapter(changePickupAdapter);
            final LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayout.VERTICAL, false);
            addressList.setLayoutManager(llm);
            addressList.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Opening the form hides the list; onBackPressed reverses this.
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddresslayout.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
            }
        });
        // First entry acts as the "City" hint of the spinner
        cityName=new ArrayList<>();
        cityName.add("City");
        allCity=CityList.listAll(CityList.class);
        // Appends names so that spinner index = allCity index + 1.
        for(int i=0;i<allCity.size();i++){
            cityList=allCity.get(i);
            cityName.add(cityList.getCityName());
        }
        // Every position, the "City" hint included, stays selectable; the add button rejects the
        // hint instead.
        cityAdapter =new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityName) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                View view = mView.findViewById(R.id.layout);
                TextView spinnerTextView = (TextView) view.findViewById(R.id.spinner);
                View arrow = view.findViewById(R.id.arrow);

                // Rows alternate white and grey; position 0 also shows the arrow and hint
                // colour.
                if (position % 2 == 0) {
                    view.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                } else {
                    view.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                }
                if (position == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    spinnerTextView.setTextColor(AppController.getAppContext()
                            .getResources().getColor(R.color.textHint));

                } else {
                    arrow.setVisibility(View.GONE);
                    spinnerTextView.setTextColor(AppController.getAppContext()
                            .getResources().getColor(R.color.textSecondary));
                }
                return mView;
            }
        };
        city.setAdapter(cityAdapter);
        // The selected row is painted in the hint colour while the "City" hint is chosen, and in
        // the normal text colour otherwise.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View relativeLayout = view.findViewById(R.id.layout);
                TextView spinnerTextView = (TextView) relativeLayout.findViewById(R.id.spinner);
                if (spinnerTextView.getText().toString().equalsIgnoreCase("city")) {
                    spinnerTextView.setTextColor(AppController.getAppContext()
                            .getResources().getColor(R.color.textHint));
                } else {
                    spinnerTextView.setTextColor(AppController.getAppContext()
                            .getResources().getColor(R.color.textSecondary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Checks run in order address, locality, city, and the first failure stops the
                // submit with an error or toast.
                if (!Validator.isNotEmpty(address.getText().toString())) {
                    address.setError("Address should not be empty");
                    address.requestFocus();

                }else if (!Validator.isNotEmpty(locality.getText().toString())) {
                    locality.setError("Locality should not be empty");
                    locality.requestFocus();

                }
                else if(city.getSelectedItem().toString().equalsIgnoreCase("city")){
                    ToastPrint.printToast("Select city");
                }
                else {
                    // Shows only the loading panel while the request runs; renderData restores the
                    // form on failure.
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);
                    addAddresslayout.setVisibility(View.GONE);
                    // Records an analytics event before the request is sent.
                    screenData=new ScreenData();
                    screen=new Screen();
                    screenData.setActivity(activity);
                    screenData.setScreenName("refer");
                    screenData.setActionName("address-added");
                    screenData.setCategory("User");
                    // Falls back to "1245" when no user_id is stored.
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id","1245"));
                    screenData.setLabelId("Id");
                    screen.trackerEventView(screenData);
                    mApi=new Api();
                    apiTO=new ApiTO();
                    final JSONObject request=new JSONObject();
                    // The token read from default preferences, with "1245" used if none is stored.
                    String token=PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","1245");
                    try {
                        request.put("token",token);
                        request.put("address",address.getText().toString());
                        request.put("address_name",name.getText().toString());
                        request.put("address_landmark",landmark.getText().toString());
                        // Finds city_id by comparing names case-insensitively; if two cities share
                        // a name the later one overwrites city_id, since put replaces the key.
                        for(int i=0;i<allCity.size();i++) {
                            CityList cityList = allCity.get(i);
                            Log.i("cityName", cityList.getCityName());
                            Log.i("cityName", city.getSelectedItem().toString());
                            if (cityList.getCityName().toString().equalsIgnoreCase(city.getSelectedItem().toString())) {
                                try {
                                    Log.i("cityName", cityList.getCityName());
                                    request.put("city_id", cityList.getCityId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        request.put("locality",locality.getText().toString());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The "addAddress" type routes the response to the first branch of renderData.
                    apiTO.setUrl(ApiUrl.addAddress());
                    apiTO.setType("addAddress");
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                }
            }
        });
       // The clicked position indexes the same help_options array the adapter shows, and its "id"
       // becomes address_id.
       addressList.addOnItemTouchListener(new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                addAddresslayout.setVisibility(View.GONE);
                mApi=new Api();
                apiTO=new ApiTO();
                final JSONObject request=new JSONObject();
                // Falls back to "124" when no token is stored.
                String token=PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","124");
                try {
                    request.put("token",token);
                    request.put("booking_id",intent.getStringExtra("bookingId"));
                    request.put("address_id",data.getJSONArray("help_options").getJSONObject(position).getString("id"));
                    // A "status" of "pickup" in any case selects the pickup URL; every other value
                    // selects the drop URL.
                    if(intent.getStringExtra("status").equalsIgnoreCase("pickup")){
                        apiTO.setUrl(ApiUrl.changePickup());
                    }else{
                        apiTO.setUrl(ApiUrl.changeDrop());
                    }
                    // No type is set here, so renderData handles the response in its
                    // non-addAddress branch as a change result.
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        // Starts the location lookup that ends in onLocationChanged prefilling the add form.
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an error dialog or toast when Play services are unusable; the lookup
                // continues regardless.
                isGooglePlayServicesAvailable();
                // Must run before the client connects, since startLocationUpdates passes
                // mLocationRequest.
                createLocationRequest();
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                addAddresslayout.setVisibility(View.GONE);
                // A new client is built on each tap, once the previous one is disconnected;
                // checkRequirement then runs before connect so the permission or location-settings
                // prompt appears first.
                if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(activity)
                        .addOnConnectionFailedListener(activity)
                        .build();
                checkRequirement();
                mGoogleApiClient.connect();

            }
        }
        );
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // Same "status" test as the requests use, so the heading matches the URL that will be
        // called.
        if(intent.getStringExtra("status").equalsIgnoreCase("pickup")){
            current.setText("current address");
        }else{
            current.setText("Current drop address");
        }

    }
    /**
     * Looks up every view used by the screen; must run after setContentView or each lookup returns
     * null.
     */
    private void init() {
        nestedScrollView=(NestedScrollView)findViewById(R.id.nested);
        current=(TextView)findViewById(R.id.current);
        checkmark=(ImageView)findViewById(R.id.checkmark);
        addressCurrent=(TextView)findViewById(R.id.address_item);
        addressName=(TextView)findViewById(R.id.address_name);
        addressLayout=(LinearLayout) findViewById(R.id.address_layout);
        addAddresslayout=(LinearLayout)findViewById(R.id.add_address_layout);
        mData=(LinearLayout)findViewById(R.id.data);
        landmark=(EditText)findViewById(R.id.landmark);
        currentLocation=(LinearLayout)findViewById(R.id.current_location);
        loading=(LinearLayout)findViewById(R.id.loading);
        back=(LinearLayout)findViewById(R.id.back);
        add=(Button)findViewById(R.id.add);
        address=(EditText)findViewById(R.id.address);
        locality=(EditText)findViewById(R.id.locality);
        city=(Spinner)findViewById(R.id.city);
        name=(EditText)findViewById(R.id.name);
        mData=(LinearLayout)findViewById(R.id.data);
        loading=(LinearLayout)findViewById(R.id.loading);
        title=(TextView)findViewById(R.id.title);
        addAddress=(Button)findViewById(R.id.add_address);
        drawer=(LinearLayout)findViewById(R.id.drawer);
        edit=(LinearLayout)findViewById(R.id.edit);
        addressList=(RecyclerView)findViewById(R.id.address_list);
        burgerIcon=(ImageView)findViewById(R.id.burger_icon);
        // The burger icon is replaced by a left arrow because drawer taps finish the screen.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
    }

    /**
     * Static handler for a response body and its type; it relies on the static views, intent and
     * activity set in onCreate.
     */
    public static void renderData(String data,String type){
        AbstractModel model=new AbstractModel(data);
        if(type.equalsIgnoreCase("addAddress")){
            // A JSONException from the model skips the rest, leaving the loading panel showing.
            try {
                // On failure the message is shown with the form again; only the success branch
                // issues a follow-up call.
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                // On success the new address is applied to the booking at once, e.g. a returned
                // address_id of 57 with status "drop" posts address_id 57 to the drop URL.
                if (model.getStatus()) {
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);
                    addAddresslayout.setVisibility(View.GONE);
                    mApi=new Api();
                    apiTO=new ApiTO();
                    final JSONObject request=new JSONObject();
                    String token=PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","124");
                    try {
                        request.put("token",token);
                        request.put("booking_id",intent.getStringExtra("bookingId"));
                        // The new address id comes from the response's data object.
                        request.put("address_id",model.getData().getString("address_id"));
                        if(intent.getStringExtra("status").equalsIgnoreCase("pickup")){
                            apiTO.setUrl(ApiUrl.changePickup());
                        }else{
                            apiTO.setUrl(ApiUrl.changeDrop());
                        }
                        apiTO.setActivity(activity.toString());
                        apiTO.setMethod(Request.Method.POST);
                        apiTO.setRequest(request);
                        mApi.callApi(apiTO);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On failure the server message is toasted and the form is shown again for
                    // correction.
                    ToastPrint.printToast(model.getMessage());
                    loading.setVisibility(View.GONE);
                    addAddresslayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // Any other type is the result of the change call: its message is always toasted, and
            // only success opens order tracking; a refusal shows the address list again.
            try {
                // The message is toasted whatever the status.
                ToastPrint.printToast(model.getMessage());
                if (model.getStatus()) {
                    // Uses the application context to build the intent but starts it from the
                    // activity.
                    Intent orderTracking=new Intent(AppController.getAppContext(),OrderTrackingActivity.class);
                    activity.startActivity(orderTracking);
                } else {
                    // A refused change returns to the address list.
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back first closes the add form, then pops any fragment, and only then finishes the screen.
     */
    public void onBackPressed() {
        if(addAddresslayout.getVisibility()==View.VISIBLE){
            addAddresslayout.setVisibility(View.GONE);
            mData.setVisibility(View.VISIBLE);
        }
        else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        else{
            activity.finish();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise it shows a recoverable-error
     * dialog plus a toast, or a "not supported" toast, and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(AppController.getAppContext().getApplicationContext());
        if (ConnectionResult.SUCCESS == status) {
            return true;
        }
        else {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                // Request code 0 is passed for the error dialog's resolution activity.
                final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0);
                dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss(); } });
                dialog.show(); Toast.makeText(activity, "Please Enable Your Google Play Services", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false; }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Without a location client the user gets the empty form to type the address by hand.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        loading.setVisibility(View.GONE);
        addAddresslayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any request code are handled the same way; this screen only makes one
        // permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the location is looked up as on the tap; refused, the form comes back.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkRequirement();
        } else {
            loading.setVisibility(View.GONE);
            addAddresslayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * connect() completes asynchronously, so the tap path normally starts its updates here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    /**
     * Requires both fine and coarse location; if either is missing, both are requested together.
     */
    private void checkRequirement(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only the GPS provider is checked; network location alone counts as off.
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // When the GPS provider is off, the secure provider list is checked too and the user
            // is sent to location settings; no updates start on that path, and the form comes back.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                loading.setVisibility(View.GONE);
                addAddresslayout.setVisibility(View.VISIBLE);

                // The allowed-providers setting is read as a comma-separated list of provider
                // names.
                String provider = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!provider.contains("gps")) {


                    // Offers to open system location settings; returning from there does not
                    // restart the lookup.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    // Setting Dialog Title
                    alertDialog.setTitle("Use location?");

                    // Setting Dialog Message
                    alertDialog.setMessage("Wheelhouse needs access to Location to determine your current location.");

                    // On pressing Settings button
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

                    // On pressing cancel button
                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        // Declining leaves the form showing, already made visible above.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // Showing Alert Message
                    alertDialog.create().show();
                }
            } else {
                // Connecting an already connecting client is harmless; updates start here only
                // when it is already connected, otherwise onConnected starts them.
                mGoogleApiClient.connect();
                if (mGoogleApiClient.isConnected()) {
                    startLocationUpdates();
                    Log.e(TAG, "Location update resumed .....................");
                }
            }
        }
        else
        {
            // Both permissions are requested together; onRequestPermissionsResult goes on from
            // there.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Returns early only when both location permissions are missing; one granted permission is
     * enough to request updates.
     */
    protected void startLocationUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Registers this activity as listener, so each fix arrives in onLocationChanged until
            // updates are removed.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.e(TAG, "Location update started ..............: ");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Takes one fix, reverse geocodes it to at most one address and prefills the form when its
     * locality is a known city.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        // Formatted in the default locale's time style.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        try {
            mApi = new Api();
            latitude = mCurrentLocation.getLatitude();
            longitude = mCurrentLocation.getLongitude();
            // Geocoding runs on the main thread.
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());

            List<android.location.Address> addresses = null;
            try {
                // An IOException leaves addresses null; the lookup below then throws and the empty
                // catch at the end ends the method, leaving the form showing unfilled.
                addresses = geocoder.getFromLocation(latitude,longitude,1);
            } catch (IOException e) {
                e.printStackTrace();
                ToastPrint.printToast("No network Found");
            }
            // A single fix is enough to prefill the form
            if (mGoogleApiClient != null)
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            // The form is shown whether or not the fix could be matched to a city.
            loading.setVisibility(View.GONE);
            mData.setVisibility(View.GONE);
            addAddresslayout.setVisibility(View.VISIBLE);
            // An empty result list or a null locality throws here and is absorbed by the outer
            // catch.
            String currentCity=addresses.get(0).getLocality();
            Log.i("cityname",currentCity);

            // Compares against spinner labels, e.g. a locality "northtown" matches the label
            // "Northtown".
            for(int i=0;i<cityName.size();i++){
                if(currentCity.equalsIgnoreCase(cityName.get(i).toString())){
                    compareCity=true;
                    break;
                }
            }
                if(compareCity) {
                    String[] head = addresses.get(0).getAddressLine(0).split(" ");

                    address.setText(addresses.get(0).getAddressLine(0));
                    locality.setText(addresses.get(0).getAddressLine(1));

                    // Looks the city up again in allCity to get its index for the spinner.
                    for (int i = 0; i < allCity.size(); i++) {
                    CityList cityList = allCity.get(i);
                    Log.i("cityList",cityList.getCityName());
                    if (cityList.getCityName().equalsIgnoreCase(currentCity)) {
                        // Spinner position is shifted by the "City" hint entry
                        city.setSelection(i+1);
                        break;
                     }
                }
            }

                else
                    ToastPrint.printToast("not available");


        }catch (Exception e1){
        }

    }
    /**
     * Only logs; the location client is connected by the location tap instead.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.e(TAG, "onStart fired ..............");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Logs "onStop" although this is the onPause callback.
        Log.e(TAG, "onStop fired ..............");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting also removes any location updates still asked for.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    /**
     * Uses the deprecated Activity.showDialog with id 999.
     */
    public void setDate() {
        showDialog(999);
    }

    /**
     * High-accuracy updates requested every 2000 ms and accepted as often as every 1000 ms;
     * onLocationChanged removes them after the first fix.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

}
