/*
 * Shows the signed-in user's saved addresses, a form for adding one, and a navigation drawer.
 * onCreate and onResume each post an addressList request, and every server reply comes back
 * through the static renderData, which picks a branch by its type string. renderData then switches
 * the loading, list, form and no-address panels through static fields that point at the views of
 * the most recently created instance. The add button checks the form, sends an analytics event and
 * posts addAddress; a successful reply triggers a fresh list request. The current-location button
 * checks Play Services, builds a LocationRequest and a new GoogleApiClient, then checks permission
 * and GPS before connecting. onConnected starts updates, and the first fix is reverse-geocoded to
 * fill the address, locality and city spinner, after which updates stop; createLocationRequest
 * must run before startLocationUpdates because the latter passes mLocationRequest.
 */
package com.zennevel.customer.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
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
import com.zennevel.customer.adapter.AddressAllAdapter;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.AddressAll;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity receives fused-location fixes and Play Services connection callbacks itself, so the
 * same instance is handed to the client builder as both listener types and to
 * requestLocationUpdates as the LocationListener.
 */
public class AddressActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    // Ui Components
    private ListView mDrawerList;
    private DrawerAdapter mAdapter;
    private DrawerLayout drawerLayout;
    private LinearLayout drawer, edit, back, currentLocation;
    /**
     * These panels are static so the static renderData can switch them. They hold the views of
     * whichever instance last ran init, and are never cleared.
     */
    private static LinearLayout mData, loading, noAddress, addAddresslayout;
    /**
     * Drawer labels and their icons are index-matched arrays of nine. The drawer click handler
     * branches on the label text at the tapped position, not on the position number.
     */
    private String itemArray[];
    private Integer itemImageArray[];
    private Toolbar toolbar;
    private static TextView mCarname, mUserName, toolbarText;
    private ImageView burgerIcon;
    private Button addAddress, add;
    private EditText name, locality, address, landmark;
    private Spinner city;
    private TextView title;

    /**
     * Spinner entries: index 0 is the "City" placeholder, followed by one name per CityList row in
     * listAll order. A city at allCity index j therefore sits at spinner position j + 1, which the
     * current-location code relies on.
     */
    private ArrayAdapter cityAdapter;
    private ArrayList cityName;
    /**
     * Each request builds a new ApiTO and Api and stores them here before calling callApi, so
     * these always refer to the latest request.
     */
    private static ApiTO apiTO ;
    // Tag
    private static final String TAG = "BaseActivity";

    // Request permission code
    public static final int PERMISSION_REQUEST_CODE = 0;
    public static boolean version;

    // Google location
    private GoogleApiClient mGoogleApiClient;
    private static final long INTERVAL = 2000;                         // 2 Second interval

    private static final long FASTEST_INTERVAL = 1000;
    // 1 Seconds fastest interval
    private LocationRequest mLocationRequest;
    // Current location and time
    public static double lat, lng;
    /**
     * The last fix's coordinates, written in onLocationChanged and passed to the geocoder.
     */
    static double latitude, longitude;
    private String mLastUpdateTime, page;
    LocationManager locationManager;
    private Location mCurrentLocation;
    private boolean enableLocation = false;
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    private TextView toolbartext;
    private static Api mApi;
    private static AddressAllAdapter addressAllAdapter;
    private static RecyclerView addressList;
    private static ScreenData screenData;
    private static Screen  screen;
    private static String success = "notcalled";
    /**
     * Set first thing in onCreate. The static renderData and the anonymous listeners reach the
     * screen through it, so it refers to the most recently created instance.
     */
    private static AddressActivity activity;
    /**
     * Read once in onCreate. It maps the chosen spinner name to a city_id when adding, and the
     * geocoded locality to a spinner position.
     */
    List<CityList> allCity ;
    CityList cityList;
    /**
     * Set to true in onLocationChanged when the geocoded locality equals one of the spinner
     * entries; it gates filling the form.
     */
    private boolean compareCity = false;
    /**
     * Builds the screen, wires every listener, loads the city table and posts the first
     * addressList request. That reply is handled by the last branch of renderData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // Must come before init and the listeners, because they and the static renderData reach
        // the screen through activity.
        activity = AddressActivity.this;

        init();

        // The drawer row in the layout opens the navigation drawer from the left edge.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // setDrawer assigns the toolbar field, so it has to run before
        // setSupportActionBar(toolbar) below; otherwise toolbar would still be null there.
        setDrawer();

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar, which
        // is why these calls follow it.
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
        mApi = new Api();
        apiTO = new ApiTO();
        // The list request carries only the stored token.
        JSONObject request = new JSONObject();

        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
            String token = sharedPreferences.getString("token", "1245");

            request.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type "addressList" matches no named branch in renderData, so the reply is handled by
        // its final else branch.
        apiTO.setUrl(ApiUrl.addressAll());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setType("addressList");
        apiTO.setActivity(activity.toString());
        apiTO.setRequest(request);
        mApi.callApi(apiTO);

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the form and hides the list panel. onBackPressed reverses this while the
                // form is visible.
                addAddresslayout.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
            }
        });

        // The placeholder is added first so it takes spinner position 0, ahead of every stored
        // city.
        cityName = new ArrayList();
        cityName.add("City");
        allCity= CityList.listAll(CityList.class);

        for (int i = 0; i < allCity.size(); i++) {
            cityList = allCity.get(i);
            cityName.add(cityList.getCityName());
        }

        // Each entry is drawn with the spinner_item_hint layout, and the name goes into its
        // R.id.spinner text view.
        cityAdapter = new ArrayAdapter(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityName) {
            @Override
            public boolean isEnabled(int position) {
                // Every row, the placeholder included, stays selectable. The add handler is what
                // rejects "City".
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // super inflates or reuses the row. The inner layout, text and arrow are then
                // looked up inside it and restyled for this position.
                View view = super.getDropDownView(position, convertView, parent);
                View layout = view.findViewById(R.id.layout);
                TextView tv = (TextView) layout.findViewById(R.id.spinner);
                View arrow = layout.findViewById(R.id.arrow);


                // Rows alternate white and grey by position parity: positions 0 and 2 are white, 1
                // and 3 grey.
                if (position % 2 == 0) {
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                } else {
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                }

                // Only the placeholder row shows the arrow and the hint colour; real cities get
                // the secondary text colour.
                if (position == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    tv.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    arrow.setVisibility(View.GONE);
                    tv.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }

                return view;

            }
        };
        city.setAdapter(cityAdapter);
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The closed spinner's view is recoloured by its text. Choosing "City" (compared
                // case-insensitively) keeps the hint colour, and any other name gets the secondary
                // colour.
                View layout = view.findViewById(R.id.layout);
                TextView txt = (TextView) layout.findViewById(R.id.spinner);
                if (txt.getText().toString().equalsIgnoreCase("city")) {
                    txt.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    txt.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // After validation, name and landmark are sent exactly as typed, even when empty; only
        // address, locality and city are required.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Address is checked first, then locality, then city, and only the first failure
                // is reported.
                if (!Validator.isNotEmpty(address.getText().toString())) {
                    address.setError("Address should not be empty");
                    address.requestFocus();
                } else if (!Validator.isNotEmpty(locality.getText().toString())) {
                    locality.setError("Locality should not be empty");
                    locality.requestFocus();
                } else if (city.getSelectedItem().toString().equalsIgnoreCase("city")) {
                    ToastPrint.printToast("Select city");
                } else {

                    // The screen switches to loading before the request. The addAddress branch of
                    // renderData then either keeps loading for the list refresh or brings the form
                    // back with the server message.
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);
                    addAddresslayout.setVisibility(View.GONE);

                    // The analytics event is sent before the request, tagged with the stored
                    // user_id.
                    screenData = new ScreenData();
                    screen = new Screen();
                    screenData.setActivity(activity);
                    screenData.setScreenName("my address");
                    screenData.setActionName("address-added");
                    screenData.setCategory("User");
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String id = sharedPreferences.getString("user_id", "1245");
                    screenData.setValueId(id);
                    screenData.setLabelId("Id");
                    screen.trackerEventView(screenData);

                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();


                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String token = pref.getString("token", "1245");

                    try {
                        request.put("token", token);
                        request.put("address", address.getText().toString());
                        request.put("address_name", name.getText().toString());
                        request.put("address_landmark", landmark.getText().toString());
                        // Each CityList whose name equals the selected name, ignoring case, puts
                        // its id under city_id. A later match overwrites an earlier one, and no
                        // match leaves city_id out of the request.
                        for (int i = 0; i < allCity.size(); i++) {
                            CityList cityList = allCity.get(i);
                            Log.i("cityName",cityList.getCityName());
                            Log.i("cityName",city.getSelectedItem().toString());
                            if ((cityList.getCityName().toString()).equalsIgnoreCase(city.getSelectedItem().toString())) {
                                try {
                                    Log.i("cityName",cityList.getCityName());
                                    request.put("city_id",cityList.getCityId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        request.put("locality", locality.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The type "addAddress" sends the reply to the matching branch of renderData.
                    apiTO.setUrl(ApiUrl.addAddress());
                    apiTO.setType("addAddress");
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                }
            }
        });

        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create GoogleApiClient instance
                isGooglePlayServicesAvailable();
                // createLocationRequest must run before any startLocationUpdates, which passes
                // mLocationRequest to the fused provider.
                createLocationRequest();

                // Loading replaces both panels. A connection failure, a refused permission, GPS
                // being off, or the first fix each bring the form back.
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                addAddresslayout.setVisibility(View.GONE);

                // A new client is built on every tap, once the previous one is disconnected.
                // checkRequirement then connects it, and the connect call below connects it again;
                // onConnected starts location updates once the connection is made.
                if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                // The activity is registered as both connection callback and failure listener, so
                // onConnected or onConnectionFailed follows the connect.
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(activity)
                        .addOnConnectionFailedListener(activity)
                        .build();
                // When permission is missing, this only asks for it, and onRequestPermissionsResult
                // goes on from there.
                checkRequirement();
                mGoogleApiClient.connect();
            }
        });

        // The toolbar back arrow goes through the same onBackPressed as the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    // Init Ui
    private void init() {
        // Caches view references. The static ones among them are the views renderData later
        // switches, so init has to run before any reply arrives.
        noAddress = (LinearLayout) findViewById(R.id.no_address);
        addAddresslayout = (LinearLayout) findViewById(R.id.add_address_layout);
        mData = (LinearLayout) findViewById(R.id.data);
        landmark = (EditText) findViewById(R.id.landmark);
        currentLocation = (LinearLayout) findViewById(R.id.current_location);
        loading = (LinearLayout) findViewById(R.id.loading);
        back = (LinearLayout) findViewById(R.id.back);
        add = (Button) findViewById(R.id.add);
        address = (EditText) findViewById(R.id.address);
        locality = (EditText) findViewById(R.id.locality);
        city = (Spinner) findViewById(R.id.city);
        name = (EditText) findViewById(R.id.name);
        mData = (LinearLayout) findViewById(R.id.data);
        loading = (LinearLayout) findViewById(R.id.loading);
        title = (TextView) findViewById(R.id.title);
        addAddress = (Button) findViewById(R.id.add_address);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);
        mUserName = (TextView) findViewById(R.id.user_name);

        // The header shows the stored userName; onResume reads it again each time the screen
        // returns.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        String userName = sharedPreferences.getString("userName", "1245");

        mUserName.setText(userName);
        addressList = (RecyclerView) findViewById(R.id.address_list);
    }

    // Set drawer
    private void setDrawer() {
        mDrawerList = (ListView) findViewById(R.id.nav_list);

        // Fetching Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is set as action bar here and again in onCreate, with the same toolbar both
        // times.
        setSupportActionBar(toolbar);

        // This local DrawerLayout is also named drawer, shadowing the LinearLayout field of that
        // name. The "My Addresses" branch closes the drawer through this local.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Toggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so the toolbar's hamburger icon animates as the drawer
        // opens and closes.
        drawer.setDrawerListener(toggle);
        // syncState makes the icon match the drawer's current closed state on first display.
        toggle.syncState();

        itemArray = new String[]{"Home", "My Garage", "My Bookings", "My Addresses", "Share and Earn", "About Us", "Help and Support", "Terms and Conditions", "Logout"};

        // Nine icons, one per label, all the same mipmap.
        itemImageArray = new Integer[]{R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car};
        mAdapter = new DrawerAdapter(this, itemArray, itemImageArray);
        mDrawerList.setAdapter(mAdapter);


        //  Drawer Item click listeners
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Labels are compared ignoring case, so "logout" below matches "Logout". "My
                // Addresses" is this screen, so it only closes the drawer. Every other destination
                // starts its activity and finishes this one, so it does not stay on the back
                // stack.
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent shareEarn = new Intent(getApplicationContext(), ShareActivity.class);
                    startActivity(shareEarn);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Addresses")) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else if (itemArray[position].equalsIgnoreCase("My Garage")) {
                    Intent myCar = new Intent(getApplicationContext(), MyCarActivity.class);
                    startActivity(myCar);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Bookings")) {
                    Intent booking = new Intent(getApplicationContext(), BookingHistoryActivity.class);
                    startActivity(booking);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Terms and Conditions")) {
                    Intent termsConditions = new Intent(getApplicationContext(), TermsConditionActivity.class);
                    startActivity(termsConditions);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Help and Support")) {
                    Intent helpSupport = new Intent(getApplicationContext(), HelpSupportActivity.class);
                    startActivity(helpSupport);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Home")) {
                    Intent home = new Intent(getApplicationContext(), ServiceListActivity.class);
                    startActivity(home);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("About Us")) {
                    Intent aboutUs = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(aboutUs);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("logout")) {

                    // YES posts a logout request with the stored token. The logout branch of
                    // renderData clears the stored user data only when the server reports success.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddressActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            apiTO = new ApiTO();
                            mApi = new Api();

                            JSONObject request = new JSONObject();

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                            String token = sharedPreferences.getString("token", "1245");

                            try {
                                request.put("token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            apiTO.setUrl(ApiUrl.logout());
                            apiTO.setType("logout");
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setActivity(activity.toString());
                            apiTO.setRequest(request);
                            apiTO.setType("logout");
                            mApi.callApi(apiTO);
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        // The profile screen is opened without finishing this one, so returning from it runs
        // onResume and refreshes the header name and the list.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(editIntent);
            }
        });


    }

    /**
     * Dispatches one server reply by its type string: logout, addAddress, updateAddress and
     * addressDelete each have a branch, and any other type (addressList included) falls to the
     * last. Because it is static, it acts on the views and instance last stored in the static
     * fields. AbstractModel supplies the status and message of the reply.
     */
    public static void renderData(String data, String api) {
       AbstractModel abstractModel = new AbstractModel(data);

        // On a false status nothing happens here: no toast, and the screen stays as it is.
        if (api.equalsIgnoreCase("logout")) {
            try {
                if (abstractModel.getStatus()) {
                    screen = new Screen();
                    screenData = new ScreenData();
                    screenData.setActivity(activity);
                    screenData.setActionId("logout");
                    screenData.setCategory("User");
                    screenData.setLabelId("Id");
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String id = sharedPreferences.getString("user_id", "1245");
                    screenData.setValueId(id);
                    screen.trackerEventView(screenData);
                    ToastPrint.printToast(abstractModel.getMessage().toString());
                    // The car-related keys, "previous" and user_id are removed. The token (this
                    // device's registration, which the next log-in signs in again) is left in
                    // preferences.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    editor.apply();
                    // After logout the register screen opens and this activity finishes.
                    Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (api.equalsIgnoreCase("addAddress")) {
            try {
                // Loading stays visible until the follow-up addressList response hides it. If the
                // add fails, the message is shown with the form again.
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                if (abstractModel.getStatus()) {
                    // A successful add triggers a fresh list request; its reply comes back through
                    // the last branch, which hides loading.
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();

                    try {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                        String token = sharedPreferences.getString("token", "1245");

                        request.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.addressAll());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setType("addressList");
                    apiTO.setActivity(activity.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                } else {
                    ToastPrint.printToast(abstractModel.getMessage());
                    loading.setVisibility(View.GONE);
                    addAddresslayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (api.equalsIgnoreCase("updateAddress")) {
            try {
                // onBackPressed runs first. With the form showing, it hides the form and shows the
                // list; otherwise it may pop a fragment, close the drawer, or start the home
                // screen and finish. Loading is then shown and the list is requested again. A
                // false status changes nothing.
                if (abstractModel.getStatus()) {
                    activity.onBackPressed();
                    mApi = new Api();
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();

                    try {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                        String token = sharedPreferences.getString("token", "1245");

                        request.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.addressAll());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setType("addressList");
                    apiTO.setActivity(activity.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (api.equalsIgnoreCase("addressDelete")) {

            // The status of the delete reply is not checked. The list is rebuilt from the address
            // list carried in the delete reply itself.
            AbstractModel abstractModel1 = new AbstractModel(data);
            loading.setVisibility(View.GONE);
            mData.setVisibility(View.VISIBLE);
            addAddresslayout.setVisibility(View.GONE);

            AddressAll addressAll = new AddressAll(data);
            try {
                // An empty address array shows the no-address panel instead of the list.
                if (addressAll.getAddressList().length() == 0) {
                    noAddress.setVisibility(View.VISIBLE);
                    addressList.setVisibility(View.GONE);
                } else {
                    // A new adapter and layout manager are built on every render, and the loading
                    // and list panel views are passed to the adapter.
                    addressAllAdapter = new AddressAllAdapter(activity, addressAll.getAddressList(), loading, mData);
                    addressList.setAdapter(addressAllAdapter);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    addressList.setLayoutManager(mLayoutManager);
                    noAddress.setVisibility(View.GONE);
                    addressList.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Handles addressList and any other type. On a false status nothing here changes, so a
            // loading panel shown earlier stays visible.
            try {
                if (abstractModel.getStatus()) {
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                    addAddresslayout.setVisibility(View.GONE);

                    AddressAll addressAll = new AddressAll(data);

                    if (addressAll.getAddressList().length() == 0) {
                        noAddress.setVisibility(View.VISIBLE);
                        addressList.setVisibility(View.GONE);
                    } else {
                        addressAllAdapter = new AddressAllAdapter(activity, addressAll.getAddressList(), loading, mData);
                        addressList.setAdapter(addressAllAdapter);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        addressList.setLayoutManager(mLayoutManager);
                        noAddress.setVisibility(View.GONE);
                        addressList.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Back is handled in order: close the add form, pop a fragment, close the drawer, and only
     * then open the home screen and finish this one.
     */
    @Override
    public void onBackPressed() {

        if(addAddresslayout.getVisibility() == View.VISIBLE){
            addAddresslayout.setVisibility(View.GONE);
            mData.setVisibility(View.VISIBLE);
        }else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.closeDrawer(Gravity.START);
            else {
                Intent intent = new Intent(getApplicationContext(),ServiceListActivity.class);
                startActivity(intent);
                activity.finish();
            }
        }
    }
    // Check google api
    private boolean isGooglePlayServicesAvailable() {
        // Returns true only on SUCCESS. A user-recoverable error shows the Play Services error
        // dialog (request code 0) plus a toast; any other error shows a "not supported" toast.
        // Both of these return false.
        final Dialog dialog;
        final int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppController.getAppContext().getApplicationContext());
        if (errorCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                Toast.makeText(activity, "Please Enable Your Google Play Services", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * connect is asynchronous, so this callback is the usual place updates start after the tap
     * handler or checkRequirement connects.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection hides loading and shows the form again; the list panel stays hidden.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        loading.setVisibility(View.GONE);
        addAddresslayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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
     * Both fine and coarse permission must be granted. If either is missing, both are requested
     * with PERMISSION_REQUEST_CODE, and onRequestPermissionsResult then judges only
     * grantResults[0], the fine-location result.
     */
    private void checkRequirement() {
        // Missing permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
        } else {
            // Has permission
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider is checked twice: through LocationManager, then through the
            // LOCATION_PROVIDERS_ALLOWED setting. The dialog appears only when both report GPS
            // off, and it leaves the client unconnected and the form shown again.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                loading.setVisibility(View.GONE);
                addAddresslayout.setVisibility(View.VISIBLE);
                // LOCATION_PROVIDERS_ALLOWED is read as a comma-separated provider string and
                // checked for the text "gps".
                String provider = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!provider.contains(LocationManager.GPS_PROVIDER)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Use location?");
                    builder.setMessage("Zennevel needs access to Location to determine your current location.");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            } else {
                // Right after connect the client is normally not yet connected, so onConnected
                // usually starts the updates. This branch covers a client that is already
                // connected.
                mGoogleApiClient.connect();
                if (mGoogleApiClient.isConnected()) {
                    startLocationUpdates();
                    Log.e(TAG, "Location update resumed .....................");
                }
            }
        }
    }

    /**
     * Returns early only when both permissions are denied (the checks are joined with &&), unlike
     * checkRequirement, which needs both granted. Any exception from the request, such as one from
     * a client that is not yet connected, is printed and the method returns.
     */
    protected void startLocationUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No location permission granted
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            Log.e(TAG, "Location update started ..............: ");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the first fix after a tap: it reverse-geocodes the point, stops further updates and
     * fills the form.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;

        // The fix time is formatted in the default locale and only stored.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        try {
            mApi = new Api();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = null;

            try {
                // At most one result is asked for. If the geocoder throws, addresses stays null,
                // and the get(0) below throws into the outer catch.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
                ToastPrint.printToast("No network Found");
            }
            // Updates are removed after the first fix, so each tap yields at most one fill; the
            // next tap builds a new client.
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            // The form is shown before parsing, so any later exception leaves it with whatever was
            // filled up to that point.
            loading.setVisibility(View.GONE);
            mData.setVisibility(View.GONE);
            addAddresslayout.setVisibility(View.VISIBLE);

            String currentCity = addresses.get(0).getLocality();
            Log.i("cityname",currentCity);
            // The locality is compared, ignoring case, with every spinner entry, the placeholder
            // included.
            for(int i = 0 ;i < cityName.size();i++){
                if(currentCity.equalsIgnoreCase(cityName.get(i).toString())){
                    compareCity = true;
                    break;
                }
            }
            if(compareCity == true) {
                // The first address line is split on commas and only its first two parts are kept,
                // joined by ", ". A line with no comma makes parts[1] throw, which the outer
                // catch absorbs after the form is already visible.
                String parts[] = (addresses.get(0).getAddressLine(0)).split(",");
                ArrayList finalLocation = new ArrayList();
                ArrayList finalLocationStr = new ArrayList();
                // Example: the line "12 A Road, B Nagar, C Town" splits into "12 A Road", " B
                // Nagar" and " C Town". finalLocation becomes "12 A Road", ", " and " B Nagar",
                // which reads "12 A Road,  B Nagar" with two spaces, because split keeps the
                // leading space.
                for(int i = 0 ;i < 2;i++){
                    finalLocation.add(parts[i]);
                    if(i!=1)
                    finalLocation.add(", ");
                }
                // append adds the text after whatever is already in the address field rather than
                // replacing it.
                for(int j =0 ;j <=(finalLocation.size()-1);j++ ) {
                   address.append(finalLocation.get(j).toString());
                }
                locality.setText(addresses.get(0).getSubLocality());

                // Spinner position is the allCity index plus one because of the placeholder. If
                // allCity holds A then B and the locality is "b", the selection is position 2.
                for (int j = 0; j < allCity.size(); j++) {
                    CityList cityList = allCity.get(j);
                    Log.i("cityList",cityList.getCityName());

                    if (cityList.getCityName().equalsIgnoreCase(currentCity)) {
                        city.setSelection(j + 1);
                        break;
                    }
                }
            }else{
                // The locality matched no spinner entry, so the fields are left untouched.
                ToastPrint.printToast("not available");
            }

        } catch (Exception e) {
            // Lookup failures are ignored
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart fired ..............");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onStop fired ..............");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting also removes any location updates still asked for.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }


    /**
     * Calls the Activity managed-dialog API showDialog with id 999.
     */
    public void setDate() {

        showDialog(999);

    }

    /**
     * Asks for high-accuracy fixes every 2000 ms, and never faster than every 1000 ms. Only the
     * first delivered fix is used, since onLocationChanged removes the updates.
     */
    protected void createLocationRequest() {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }


    /**
     * Runs after every onCreate and on each return to the screen. It closes an open drawer,
     * reloads the header name and posts another addressList request, so a fresh start sends this
     * request twice: once from onCreate and once from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mApi = new Api();
        apiTO = new ApiTO();
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        String userName = sharedPreferences.getString("userName", "1245");

        mUserName.setText(userName);

        JSONObject request = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
            String token = pref.getString("token", "1245");
            request.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.addressAll());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setType("addressList");
        apiTO.setActivity(activity.toString());
        apiTO.setRequest(request);
        mApi.callApi(apiTO);

    }
}
