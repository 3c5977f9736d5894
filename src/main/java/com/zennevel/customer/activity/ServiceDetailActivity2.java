/*
 * Runs the booking form for one service, built from the service-detail JSON passed in the "data"
 * extra. It shows the price, the saved addresses as horizontal pickup and drop lists, a 30-day
 * date strip and an hourly time-slot spinner, and on booking it hands the choices to
 * ActivityReviewOrder. A second panel collects a new address, which can be prefilled from one
 * fused-location fix that Geocoder turns into an address, and posts it through Api as a request of
 * type "addAddress". The static renderData handles replies of that type, so the views and the
 * chosen pickup, drop and date strings are static fields shared between renderData and the running
 * instance. onCreate must finish before renderData runs, because renderData uses the views and the
 * activity that onCreate stores.
 */
package com.zennevel.customer.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.AddressAdapter;
import com.zennevel.customer.adapter.CalenderDateAdapter;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.DropAddressAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.ServiceDetail;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AnalyticsTracker;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.RecyclerItemClickListener;
import com.zennevel.customer.util.ToastPrint;
import com.zennevel.customer.util.Validator;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity2 extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Log tag for the location and lifecycle messages below.
     */
    private static final String TAG = "BaseActivity";

    LocationManager locationManager;
    private Button add;
    private Api mApi;
    private ApiTO apiTO;
    private EditText address;
    private EditText locality;
    private Spinner city;
    private Spinner mTimeSlot;
    private EditText name;
    /**
     * Set to the newest instance in onCreate. The static renderData and the listeners use it as
     * their context.
     */
    private static ServiceDetailActivity2 activity;
    private LinearLayout back;
    private Button book;
    private LinearLayout currentLocation;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Both values are milliseconds and go into the LocationRequest built by createLocationRequest.
     * onLocationChanged removes updates after the first fix, so these mainly bound how soon that
     * fix arrives.
     */
    private static final long INTERVAL = 2000; //2 seconds
    private static final long FASTEST_INTERVAL = 1000; //1 second


    /**
     * Hold the latest fix, written by onLocationChanged before it reverse-geocodes.
     */
    static double latitude;
    static double longitude;
    private static RecyclerView addressList;
    /**
     * Saved addresses as JSON objects, shared by the pickup and drop adapters. renderData inserts
     * each newly added address at index 0.
     */
    private static JSONArray addressArray;
    private static RelativeLayout mData;
    private static LinearLayout loading;

    private static ViewGroup viewGroup;
    private static AddressAdapter addressAdapter;
    /**
     * Starts as "0" and becomes the address_id of the last added address in renderData. The
     * adapters receive it, and "" is passed where no entry should be marked.
     */
    private static String addressId = "0";
    private boolean enableLocation = false;
    private static TextView addAddress;

    private static RecyclerView calenderDate;

    private CalenderDateAdapter calenderDateAdapter;
    private static RecyclerView dropAddressList;
    /**
     * Date.toString text of the chosen day, set to the first day of the strip and replaced on each
     * day tap.
     */
    private static String dateFinal;
    /**
     * JSON text of the chosen pickup address. The book button treats "" as nothing chosen.
     */
    private static String addressFinal = "";
    private static DropAddressAdapter dropAddressAdapter;
    private EditText comment;
    private String dataPass;
    private LinearLayout leftArrow;
    private LinearLayout rightArrow;
    private ArrayList days;
    private ArrayList cityName;
    private TextView addDropAddress;
    private TextView addDropNew;
    Toolbar toolbar;
    LinearLayout drawer,edit;
    private ImageView burgerIcon;
    DrawerLayout drawerLayout;
    DrawerAdapter mAdapter;
    public static boolean version;

    /**
     * JSON text of the chosen drop address. It is cleared to "" when the "same as pickup" box is
     * unchecked, until a drop entry is tapped.
     */
    private static String dropFinal="";
    /**
     * Either "addNew" or "dropNew", set by whichever add link opened the form. It decides in
     * renderData whether the new address becomes the pickup or the drop selection.
     */
    private static String addNew = "addNew";
    private TextView pickupText;
    private LinearLayout dropAddressVisible;

    private LinearLayout dropAddress;
    private EditText landmark;
    private NestedScrollView nestedScrollView;
    private CheckBox dropCheck;
    /**
     * True means the drop address equals the pickup, so booking sends addressFinal as dropAddress.
     */
    private boolean dropCheckStatus = true;
    private String page;
    private ArrayAdapter cityAdapter;
    private LinearLayout dropAddressLayout;
    CityList cityList;
    /**
     * Cities in listAll order. cityName holds the same names shifted by one behind the "City"
     * hint, so spinner position i+1 is allCity index i.
     */
    List<CityList> allCity;
    /**
     * Set once the geocoded locality matches an entry of cityName.
     */
    private boolean compareCity = false;




    private static TextView month;
    ServiceDetail serviceDetail;
    private ScreenData screenData;
    private Screen screen;

    private static TextView inclusive;
    private static TextView rs;
    private static TextView price;
    private static RelativeLayout addAddresslayout;
    private static LinearLayout noAddress;
    /**
     * Builds the whole screen: it binds views, sends an ecommerce screen view, fills the price,
     * address lists, time slots and date strip from the service detail, and then wires every
     * listener. init must run right after setContentView, because every later step uses the views
     * it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_detail_add_address);
        init();
        // R.id.data is the same view that init binds to mData. It slides up when the screen opens.
        viewGroup =(ViewGroup) findViewById(R.id.data);

        activity = this;
        Animation slideUp = AnimationUtils.loadAnimation(activity,
                R.anim.bottom_up);
        viewGroup.startAnimation(slideUp);

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These are static, so they are reset here instead of carrying over from an earlier
        // booking form.
        addressArray = new JSONArray();
        addressId = "0";
        // The caller must put the service-detail JSON in the "data" extra. Without it
        // getStringExtra returns null and this line throws.
        dataPass = getIntent().getStringExtra("data");
        serviceDetail = new ServiceDetail(dataPass.toString());

        // If any getter throws, product stays null and is still handed to addProduct below. Custom
        // dimension 1 carries city_id from the default preferences, or "1245" when none is stored.
        Product product = null;
        try {
            product =
                    new Product()
                            .setId(serviceDetail.getServiceId())
                            .setName(serviceDetail.getServiceName())
                            .setCategory(serviceDetail.getCategoryId())
                            .setBrand(serviceDetail.getBrandName())
                            .setVariant(serviceDetail.getModelName())
                            .setPosition(1)
                            .setCustomDimension(1, PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id","1245"))
                            ;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD)
                .setProductActionList("Booking form opened");

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        // The APP tracker comes from the AnalyticsTracker singleton. The screen name is set before
        // send so that the hit carries "booking-form".
        Tracker t = getGoogleAnalyticsTracker();

        t.setScreenName("booking-form");
        t.send(builder.build());



        // Index 0 is the hint "Choose Time". The book button and the spinner colouring compare the
        // selected text against it, ignoring case.
        final List<String> timeSlot = new ArrayList<String >();
        timeSlot.add("Choose Time");

        try {
            // A cost starting with a digit, such as "500" or "5", counts as a price and shows the
            // currency and inclusive labels. Anything else, such as text, is shown as it stands
            // with both labels hidden.
            if (serviceDetail.getServiceCost().matches("[0-9].*")||serviceDetail.getServiceCost().matches("[0-9].*")){
                rs.setVisibility(View.VISIBLE);
                price.setText(serviceDetail.getServiceCost());
                inclusive.setVisibility(View.VISIBLE);


            }else{
                price.setText(serviceDetail.getServiceCost());
                inclusive.setVisibility(View.GONE);
                rs.setVisibility(View.GONE);

            }



            // With no saved addresses the "no address" prompt replaces both the list and the add
            // link.
            addressArray = serviceDetail.getAddressArray();
            if (serviceDetail.getAddressArray().length()==0){
                noAddress.setVisibility(View.VISIBLE);
                addAddress.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
            }else{
                noAddress.setVisibility(View.GONE);
                addAddress.setVisibility(View.VISIBLE);
                addressList.setVisibility(View.VISIBLE);


            }

            // Each entry is an hour of a 24-hour day, stored as a string and turned into a
            // one-hour label. "14" gives "2 PM - 3 PM", "12" gives "12 PM - 1 PM", "11" gives "11
            // AM - 12 PM" and "9" gives "9 AM - 10 AM". Entries must parse as integers.
            for (int i=0;i<serviceDetail.getTimeSlotArray().length();i++){

                if (Integer.parseInt(serviceDetail.getTimeSlotArray().getString(i))>12){
                    int f = Integer.parseInt(serviceDetail.getTimeSlotArray().getString(i));
                    timeSlot.add((f-12) +" "+"PM"+" - "+((f-12)+1) +" "+"PM");
                }else {
                    int f = Integer.parseInt(serviceDetail.getTimeSlotArray().getString(i))+1;
                    if (f>12){
                        f = Integer.parseInt(serviceDetail.getTimeSlotArray().getString(i));
                        if (f==12)
                            timeSlot.add(f +" "+"PM"+" - "+(f-11) +" "+"PM");
                        else
                            timeSlot.add(f +" "+"AM"+" - "+(f-11) +" "+"PM");
                    }else if (f==12){
                        timeSlot.add(serviceDetail.getTimeSlotArray().getString(i) +" "+"AM"+" - "+(f) +" "+"PM");

                    }else {
                        timeSlot.add(serviceDetail.getTimeSlotArray().getString(i) +" "+"AM"+" - "+(f) +" "+"AM");

                    }

                }

            }




            // Both lists scroll horizontally over the same addressArray. Here they receive the
            // starting addressId "0".
            addressAdapter = new AddressAdapter(activity, addressArray,addressId);
            addressList.setAdapter(addressAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            addressList.setLayoutManager(layoutManager);
            // The first saved address is preselected as both pickup and drop. With an empty array
            // this throws JSONException, so the rest of this try block is skipped: the
            // service-mode layout and the drop adapter.
            addressFinal = addressArray.getJSONObject(0).toString();
            dropFinal = addressArray.getJSONObject(0).toString();

            // Service mode "1" is a pickup-and-drop service, so the drop section is shown and the
            // first list is labelled as the pickup. Any other mode uses a single address.
            if (serviceDetail.getServiceMode().equalsIgnoreCase("1")){
                dropAddressVisible.setVisibility(View.VISIBLE);
                pickupText.setText("PICKUP ADDRESS");
            }else{
                dropAddressVisible.setVisibility(View.GONE);
                pickupText.setText("ADDRESS");
            }
            dropAddressAdapter = new DropAddressAdapter(activity, addressArray,addressId);
            dropAddressList.setAdapter(dropAddressAdapter);
            LinearLayoutManager dropLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            dropAddressList.setLayoutManager(dropLayoutManager);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Checks run in order: pickup chosen, then a drop address only when it differs from the
        // pickup, then a real time slot. Only the first failing check is toasted.
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressFinal.equalsIgnoreCase("")){
                    ToastPrint.printToast("Select Pickup Address");
                }else if (!dropCheckStatus && dropFinal.equalsIgnoreCase("")){
                    ToastPrint.printToast("Select Drop Address");
                }
                else if (mTimeSlot.getSelectedItem().toString().equalsIgnoreCase("Choose Time")){
                    ToastPrint.printToast("Select Time");
                }
                else {
                    Intent intent = new Intent(AppController.getAppContext(), ActivityReviewOrder.class);
                    intent.putExtra("data", dataPass);
                    intent.putExtra("address", addressFinal);
                    // The date goes on as Date.toString text, including the time of day the strip
                    // was built.
                    intent.putExtra("date", dateFinal);
                    try {
                        // dropAddress is added only for mode "1". It holds the tapped drop entry,
                        // or the pickup when the box says both are the same.
                        if (serviceDetail.getServiceMode().equalsIgnoreCase("1")) {
                            if (!dropCheckStatus) {
                                intent.putExtra("dropAddress", dropFinal);
                            } else {
                                intent.putExtra("dropAddress", addressFinal);
                            }


                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    intent.putExtra("comment", comment.getText().toString());
                    intent.putExtra("time", mTimeSlot.getSelectedItem().toString());
                    startActivity(intent);
                }
            }
        });



        // Switches the shown text to the hint colour while "choose time" is selected. It expects
        // the spinner_item_hint layout, with R.id.spinner inside R.id.layout.
        mTimeSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView selectedText = (TextView) view.findViewById(R.id.layout).findViewById(R.id.spinner);

                if (selectedText.getText().toString().equalsIgnoreCase("choose time")) {

                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));

                } else {
                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Opens the add form with cleared fields. Unlike the two add links, this leaves addNew
        // unchanged and asks for no permission, so renderData uses whatever addNew last held,
        // "addNew" at first.
        noAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddresslayout.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                address.setText("");
                locality.setText("");
                landmark.setText("");
                name.setText("");
                city.setSelection(0);

            }
        });

        // Dropdown rows alternate white and grey by position parity. Row 0 keeps the arrow and the
        // hint colour. isEnabled returning true lets the user pick the hint row, which the book
        // button then rejects.
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, timeSlot) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View mView = super.getDropDownView(position, convertView, parent);

                View layout = mView.findViewById(R.id.layout);
                TextView selectedText = (TextView) layout.findViewById(R.id.spinner);
                View arrowLayout = layout.findViewById(R.id.arrow);

                if (position % 2 == 0) {
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));


                } else
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));

                if (position == 0) {
                    arrowLayout.setVisibility(View.VISIBLE);

                    if (selectedText.getText().toString().equalsIgnoreCase("choose time")) {

                        selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));

                    } else {
                        selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                    }

                }
                else {
                    arrowLayout.setVisibility(View.GONE);
                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));

                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };

        mTimeSlot.setAdapter(timeAdapter);


        calenderDate = (RecyclerView) findViewById(R.id.calender_day);

        days = new ArrayList();


        Calendar.getInstance();
        Calendar thatDay = Calendar.getInstance();
        Date day;

        // Splitting Date.toString on spaces puts the month abbreviation at index 1 and the year in
        // the last element, which together form the month label.
        String[] currentDateDetail = thatDay.getTime().toString().split(" ");

        month.setText(currentDateDetail[1] + " " + currentDateDetail[currentDateDetail.length - 1]);

        try {
            // The last slot's hour decides whether today is still bookable. With an empty slot
            // array, getString(-1) throws JSONException, so the strip gets no days and dateFinal
            // stays as it was.
            int lastSlot = Integer.parseInt(serviceDetail.getTimeSlotArray().getString(serviceDetail.getTimeSlotArray().length()-1));



        // Builds 30 consecutive days. If the current hour is at least the last slot's hour minus
        // one, the strip starts tomorrow. With a last slot of "18", it starts tomorrow from 17:00
        // on and today before then. dateFinal defaults to the first day.
        for (int i = 0; i < 30; i++) {
            if (i == 0) {
                if (thatDay.getTime().getHours() >= lastSlot-1) {
                    thatDay.add(Calendar.DATE, 1);
                    dateFinal = String.valueOf(thatDay.getTime());
                } else {
                    thatDay.add(Calendar.DATE, 0);
                    dateFinal = String.valueOf(thatDay.getTime());
                }

            } else {
                thatDay.add(Calendar.DATE, 1);
            }
            day = thatDay.getTime();

            days.add(day);
        }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        calenderDateAdapter = new CalenderDateAdapter(activity, days);
        calenderDate.setAdapter(calenderDateAdapter);
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        calenderDate.setLayoutManager(dateLayoutManager);
        calenderDate.setHasFixedSize(true);


        // A tap stores the day's Date.toString text in dateFinal and updates the month label, so
        // the label follows the last tapped day rather than the scroll position.
        calenderDate.addOnItemTouchListener(new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String date = days.get(position).toString();
                Log.i("date4", date.toString());
                dateFinal = days.get(position).toString();
                String[] currentDateDetail = date.split(" ");
                month.setText(currentDateDetail[1] + " " + currentDateDetail[currentDateDetail.length - 1]);
                SimpleDateFormat format = new SimpleDateFormat("E, MMM dd yyyy");

                try {
                    format.parse(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }));

        // position indexes addressArray, the array the adapter shows, and the tapped entry's JSON
        // becomes addressFinal. dropFinal is not touched here, but booking then sends addressFinal
        // as the drop while the box is checked.
        addressList.addOnItemTouchListener(new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                View layoutMain = addressList.getLayoutManager().findViewByPosition(position);
                View layout = layoutMain.findViewById(R.id.layout);
                TextView addressTittle = (TextView) layout.findViewById(R.id.address);


                try {
                    addressFinal = addressArray.getJSONObject(position).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }));

        // Stores the tapped drop entry. The book button reads it only when the "same as pickup"
        // box is unchecked.
        dropAddressList.addOnItemTouchListener(new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position){



                try {

                    dropFinal = addressArray.getJSONObject(position).toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }));

        // Marks the result as a new pickup, clears the form and swaps it in for the main panel. It
        // asks for both location permissions under request code 0 if either is missing.
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNew = "addNew";
                address.setText("");
                locality.setText("");
                landmark.setText("");
                name.setText("");
                city.setSelection(0);
                addAddresslayout.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSION_REQUEST_CODE
                    );
                }
            }
        });


        // Same as the add link above, but marks the result as a new drop address, so renderData
        // selects it as the drop.
        addDropNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNew = "dropNew";
                address.setText("");
                locality.setText("");
                landmark.setText("");
                name.setText("");
                city.setSelection(0);
                addAddresslayout.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSION_REQUEST_CODE
                    );
                }
            }
        });



        // Jumps 13 days ahead of the first visible day. With day 0 first visible, it scrolls until
        // day 13 is in view.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = ((LinearLayoutManager) calenderDate.getLayoutManager()).findFirstVisibleItemPosition();
                int totalPos = pos+13;
                Log.i("position", String.valueOf(pos));
                Log.i("position", String.valueOf(totalPos));


                calenderDate.smoothScrollToPosition(totalPos);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos = ((LinearLayoutManager) calenderDate.getLayoutManager()).findFirstVisibleItemPosition();
                    // The left arrow steps back 7 days, to the first day at most. Any failure from
                    // the scroll is swallowed here.
                    int totalPos = Math.max(pos-7, 0);

                    calenderDate.smoothScrollToPosition(totalPos);
                }catch (Exception e){

                }
            }
        });

      page = getIntent().getStringExtra("page");
        // Index 0 is the "City" hint, followed by every stored city name in listAll order.
        // onLocationChanged relies on this offset when it selects i+1.
        cityName = new ArrayList();
        cityName.add("City");


        allCity = CityList.listAll(CityList.class);
        for (int i=0;i<allCity.size();i++){
            cityList = allCity.get(i);
            cityName.add(cityList.getCityName());
        }

        // Same row styling as the time adapter, except row 0 always uses the hint colour.
        cityAdapter = new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityName) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View mView = super.getDropDownView(position, convertView, parent);

                View layout = mView.findViewById(R.id.layout);
                TextView selectedText = (TextView) layout.findViewById(R.id.spinner);
                View arrowLayout = layout.findViewById(R.id.arrow);

                if (position % 2 == 0) {
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));


                } else
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));

                if (position == 0) {
                    arrowLayout.setVisibility(View.VISIBLE);

                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));


                }
                else {
                    arrowLayout.setVisibility(View.GONE);
                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));

                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };


        city.setAdapter(cityAdapter);
        // Uses the hint colour while the "City" entry is selected, compared ignoring case.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView selectedText = (TextView) view.findViewById(R.id.layout).findViewById(R.id.spinner);

                if (selectedText.getText().toString().equalsIgnoreCase("city")) {

                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));

                } else {
                    selectedText.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Checks run in order: address, then locality, then a real city. Name and landmark may be
        // empty. On success the form is hidden behind the loading view until renderData answers.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Validator.isNotEmpty(address.getText().toString())) {
                    address.setError("Address should not be empty");
                    address.requestFocus();
                } else if (!Validator.isNotEmpty(locality.getText().toString())) {
                    locality.setError("Locality should not be empty");
                    locality.requestFocus();
                } else if (city.getSelectedItem().toString().equalsIgnoreCase("city")) {
                    ToastPrint.printToast("Select city");
                } else {

                    // The keyboard is hidden before the panels swap, so it does not stay over the
                    // loading view.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    loading.setVisibility(View.VISIBLE);
                    addAddresslayout.setVisibility(View.GONE);
                    mData.setVisibility(View.GONE);
                    screenData = new ScreenData();
                    screen = new Screen();
                    screenData.setActivity(activity);
                    screenData.setScreenName("booking-form");
                    screenData.setActionName("address-added");
                    screenData.setCategory("User");
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id","1245"));
                    screenData.setLabelId("Id");
                    screen.trackerEventView(screenData);
                    mApi = new Api();
                    apiTO = new ApiTO();

                    JSONObject request = new JSONObject();
                    // The stored login token, or "1245" when none is stored, is sent with the
                    // request.
                    String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");



                    try {

                        request.put("token", token);
                        request.put("address", address.getText().toString());
                        request.put("address_name", name.getText().toString());
                        request.put("address_landmark", landmark.getText().toString());

                        // city_id comes from the city whose name matches the selection, ignoring
                        // case. If several names match, the last put wins. With no match the key
                        // is absent.
                        for (int i=0;i<allCity.size();i++){
                            CityList cityList = allCity.get(i);
                            Log.i("cityName",cityList.getCityName());
                            Log.i("cityName",city.getSelectedItem().toString());
                            if (cityList.getCityName().toString().equalsIgnoreCase(city.getSelectedItem().toString())){
                                try {
                                    Log.i("cityName", cityList.getCityName());

                                    request.put("city_id", cityList.getCityId());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        request.put("locality", locality.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.addAddress());
                    // This type string is what renderData checks before handling a reply.
                    apiTO.setType("addAddress");
                    apiTO.setActivity(activity.toString());
                    // POST
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);


                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Checks Play services and builds the LocationRequest first, because startLocationUpdates
        // needs mLocationRequest. checkRequirement then either asks for permission, prompts to
        // turn on GPS, or shows the loading view. The fix itself arrives in onLocationChanged.
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGooglePlayServicesAvailable();
                createLocationRequest();

                // The client of an earlier tap is disconnected before a new one is built.
                if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(activity)
                        .addOnConnectionFailedListener(activity)
                        .build();

                checkRequirement();
                mGoogleApiClient.connect();
            }
        });

        // Checked: the drop equals the pickup, the drop list is hidden, and its adapter is
        // rebuilt. Unchecked: dropFinal is cleared and the list is shown, so booking requires a
        // drop tap. The setChecked calls restate the state the click already set.
        dropCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropCheck.isChecked()){
                    dropCheck.setChecked(true);
                    dropCheckStatus = true;
                    dropFinal= addressFinal;
                    dropAddressLayout.setVisibility(View.GONE);
                    dropAddressAdapter = new DropAddressAdapter(activity, addressArray,addressId);
                    dropAddressList.setAdapter(dropAddressAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    dropAddressList.setLayoutManager(layoutManager);
                }else{
                    dropCheck.setChecked(false);
                    dropFinal = "";
                    dropCheckStatus = false;
                    dropAddressLayout.setVisibility(View.VISIBLE);

                }
            }
        });



    }

    /**
     * Binds the views of service_detail_add_address into fields, many of them static and
     * overwritten on each creation. The menu icon is replaced with a left arrow because the drawer
     * button acts as back.
     */
    private void init() {
        pickupText = (TextView) findViewById(R.id.pickup_text);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested);
        addDropNew = (TextView) findViewById(R.id.add_drop_address_new);
        comment = (EditText) findViewById(R.id.comment);
        addDropAddress = (TextView) findViewById(R.id.add_drop_address);
        dropAddressLayout = (LinearLayout) findViewById(R.id.drop_address_layout);
        dropAddressVisible = (LinearLayout) findViewById(R.id.drop_address_visible);
        dropCheck = (CheckBox) findViewById(R.id.drop_check);
        dropAddress = (LinearLayout) findViewById(R.id.drop_address);
        dropAddressList = (RecyclerView) findViewById(R.id.drop_address_list);
        addAddresslayout = (RelativeLayout) findViewById(R.id.add_address_layout);
        landmark = (EditText) findViewById(R.id.landmark);
        currentLocation = (LinearLayout) findViewById(R.id.current_location);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (RelativeLayout) findViewById(R.id.data);
        back = (LinearLayout) findViewById(R.id.back);
        add = (Button) findViewById(R.id.add);
        address = (EditText) findViewById(R.id.address);
        locality = (EditText) findViewById(R.id.locality);
        city = (Spinner) findViewById(R.id.city);
        name = (EditText) findViewById(R.id.name);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        rs = (TextView) findViewById(R.id.rs);
        inclusive = (TextView) findViewById(R.id.inclusive);
        noAddress = (LinearLayout) findViewById(R.id.no_address);
        rightArrow = (LinearLayout) findViewById(R.id.right_arrow);
        leftArrow = (LinearLayout) findViewById(R.id.left_arrow);
        addAddress = (TextView) findViewById(R.id.add_address);
        book = (Button) findViewById(R.id.book);
        price = (TextView) findViewById(R.id.service_charge);
        month = (TextView) findViewById(R.id.month);
        mTimeSlot = (Spinner) findViewById(R.id.mTime);
        addressList = (RecyclerView) findViewById(R.id.address_list);
        drawer = (LinearLayout) findViewById(R.id.drawer);
    }

    /**
     * Handles only replies of type "addAddress". On success it shows the main panel, puts the new
     * address first and rebuilds both adapters. With [A, B] and a new N, put(0, N) gives [N, B],
     * then appending A gives [N, B, A]. An empty array just becomes [N]. addNew decides whether N
     * becomes the pickup (addressFinal) or the drop (dropFinal), and which adapter receives its
     * id.
     */
    public static void renderData(String data, String type) {

        AbstractModel abstractModel = new AbstractModel(data);

        if (type.equalsIgnoreCase("addAddress")) {

            try {
                ToastPrint.printToast(abstractModel.getMessage());
                // On failure the server message is toasted and the form is shown again.
                if (abstractModel.getStatus()) {
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                    addAddresslayout.setVisibility(View.GONE);
                    addressList.setVisibility(View.VISIBLE);
                    noAddress.setVisibility(View.GONE);
                    addAddress.setVisibility(View.VISIBLE);


                    if (addressArray.length() > 0) {
                        JSONObject previousFirst = addressArray.getJSONObject(0);
                        addressArray.put(0, abstractModel.getData());
                        addressArray.put(previousFirst);
                    } else {
                        addressArray.put(abstractModel.getData());

                    }

                    addressId = abstractModel.getData().getString("address_id");

                    if (addNew.equalsIgnoreCase("addNew")) {
                        addressAdapter = new AddressAdapter(activity, addressArray, addressId);
                        addressFinal = abstractModel.getData().toString();
                    } else {
                        addressAdapter = new AddressAdapter(ServiceDetailActivity2.activity, addressArray, "");
                    }
                    addressList.setAdapter(addressAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    addressList.setLayoutManager(layoutManager);
                    if (addNew.equalsIgnoreCase("dropNew")) {
                        dropAddressAdapter = new DropAddressAdapter(activity, addressArray, addressId);
                        dropFinal = abstractModel.getData().toString();
                    } else {
                        dropAddressAdapter = new DropAddressAdapter(ServiceDetailActivity2.activity, addressArray, "");
                    }
                    dropAddressList.setAdapter(dropAddressAdapter);
                    LinearLayoutManager dropLayoutManager = new LinearLayoutManager(ServiceDetailActivity2.activity, LinearLayoutManager.HORIZONTAL, false);
                    dropAddressList.setLayoutManager(dropLayoutManager);




                } else {
                    loading.setVisibility(View.GONE);
                    addAddresslayout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back first closes the add form if it is open. Otherwise it logs "form-closed", clears the
     * static pickup and drop choices and the drop flag so that the next booking form starts fresh,
     * and finishes.
     */
    @Override
    public void onBackPressed() {
        if (addAddresslayout.getVisibility() == View.VISIBLE){
            addAddresslayout.setVisibility(View.GONE);
            mData.setVisibility(View.VISIBLE);
        }else {
            screenData = new ScreenData();
            screen = new Screen();
            screenData.setActivity(activity);
            screenData.setScreenName("Booking form");
            screenData.setActionName("form-closed");
            screenData.setCategory("User");
            screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
            screenData.setLabelId("Id");
            screen.trackerEventView(screenData);
            addressFinal = "";
            dropFinal = "";
            dropCheckStatus = true;
            ServiceDetailActivity2.activity.finish();
        }
    }



    /**
     * Returns true only on SUCCESS. A user-recoverable error shows Play services' own dialog plus
     * a toast. Any other error toasts that the device is unsupported.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppController.getAppContext().getApplicationContext());
        if (status == ConnectionResult.SUCCESS) {
            return true;

        } else {

            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog1) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
                Toast.makeText(activity,
                        "Please Enable Your Google Play Services", Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(activity,
                        "This device is not supported.", Toast.LENGTH_LONG).show();

            }
            return false;
        }

    }



    /**
     * Called once the client connects, and asks for updates on this activity.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    /**
     * If either permission is missing, it only asks for them. If the GPS provider is off and the
     * allowed-providers setting lacks "gps", it offers the location settings screen. Otherwise it
     * shows the loading view and connects the client.
     */
    private void checkRequirement() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_CODE
            );
        } else {

            locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                String provider = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!provider.contains("gps")) { //if gps is disabled
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Use location?");
                    builder.setMessage("Zennevel needs access to Location to determine your current location.");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    builder.create().show();
                }

            } else {
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                addAddresslayout.setVisibility(View.GONE);
                // connect is asynchronous, so updates normally start from onConnected. The
                // isConnected branch covers a client that is already connected.
                mGoogleApiClient.connect();

                if (mGoogleApiClient.isConnected()) {

                    startLocationUpdates();

                    Log.e(TAG, "Location update resumed .....................");
                }

            }

        }
    }

    /**
     * Returns early only when both permissions are missing. It uses the client and the request
     * built by the current-location click, so createLocationRequest must have run first. Any
     * exception is printed.
     */
    protected void startLocationUpdates() {
        try {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            Log.e(TAG, "Location update started ..............: ");


        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Uses only the first fix: updates are removed, the loading view is hidden and the form is
     * shown before the address is filled in. If geocoding fails or finds nothing, the get(0) call
     * throws and the outer catch swallows it, leaving the form empty.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            mApi = new Api();
            latitude = location.getLatitude();
            longitude = location.getLongitude();


            Geocoder geocoder;

            geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
                ToastPrint.printToast("No network Found");
            }


            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);


            }

            loading.setVisibility(View.GONE);
            mData.setVisibility(View.GONE);
            addAddresslayout.setVisibility(View.VISIBLE);


            // The geocoded locality must equal a cityName entry, ignoring case. Otherwise only
            // "not available" is toasted.
            String currentCity = addresses.get(0).getLocality();

            Log.i("cityname", currentCity);
            for (int i = 0; i < cityName.size(); i++) {
                if (currentCity.equalsIgnoreCase(cityName.get(i).toString())) {
                    compareCity = true;
                    break;
                }

            }

            if (!compareCity) {

                ToastPrint.printToast("not available");

            } else {
                String addr = addresses.get(0).getAddressLine(0);



                String[] part = addr.split(",");
                List<String> keptParts = new ArrayList<String>();
                for (int i = 0; i < 2; i++) {
                    keptParts.add(part[i]);
                    if (i!=1){
                        keptParts.add(", ");
                    }

                }

                for (int i = 0; i <= keptParts.size() - 1; i++) {
                    address.append(keptParts.get(i));
                }

                locality.setText(addresses.get(0).getSubLocality());

                for (int i=0;i<allCity.size();i++) {
                    CityList cityList = allCity.get(i);
                    Log.i("cityList", cityList.getCityName());

                    if (cityList.getCityName().equalsIgnoreCase(currentCity)){
                        // The +1 skips the "City" hint at spinner index 0.
                        city.setSelection(i+1);
                        break;
                    }

                }
            }
        }catch (Exception e){

        }




    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * On a failed connection the loading view gives way to the form again, which stays empty.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        loading.setVisibility(View.GONE);
        addAddresslayout.setVisibility(View.VISIBLE);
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
     * Opens the activity-managed dialog with id 999 through showDialog, which calls onCreateDialog
     * for that id the first time.
     */
    public void setDate() {
        showDialog(999);
    }


    /**
     * High accuracy, asking for updates every 2 seconds and accepting them as often as every
     * second.
     */
    protected void createLocationRequest() {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Returns the APP tracker of the AnalyticsTracker singleton. The method is synchronized on
     * this activity.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        return analyticsTracker.get(AnalyticsTracker.Target.APP);
    }


}
