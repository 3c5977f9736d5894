/*
 * Shows one garage car's current and past service orders, and lets the user select that car or
 * remove it. onCreate binds views into static fields, reads the car id from the launching intent
 * and posts a paged order-history request; the Older link posts the next page. Select and Remove
 * post requests tagged "getCar" and "deleteCar", and a successful delete chains an account request
 * tagged "deleteCarAccount". renderData handles every response through the static activity and
 * view fields. It either rewrites the local CarList table and shared preferences and picks the
 * next screen, or fills the order views and appends each page's entries to one shared list.
 */
package com.zennevel.customer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.PreviousAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Account;
import com.zennevel.customer.model.Previous;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Activity to show previous and current orders for select car
* */
public class MyGarageDetailActivity extends AppCompatActivity{
    /**
     * Views and request objects are static so that the static renderData can reach them; each
     * onCreate rebinds them to the newest instance of this screen.
     */
    private static RelativeLayout mData;
    private static ImageView carImage, burgerIcon;
    /**
     * Order-history page last requested. onCreate resets it to 1, and each Older click raises it
     * by one before sending, so renderData can tell the first page from later ones.
     */
    private static int page = 1;
    /**
     * Car whose orders are shown, read from the intent extra "carId". It is an instance field, so
     * renderData reads it through the static activity.
     */
    private String carId;
    /**
     * Newest instance of this screen; renderData uses it to start screens, to finish and to read
     * carId.
     */
    private static MyGarageDetailActivity activity;
    private static RecyclerView previousList;
    private static PreviousAdapter previousAdapter;
    private static TextView brandName,
            displayName,
            serviceType,
            status;
    private static TextView title, removeCar,
            serviceName,
            date,
            older;
    private static ProgressBar olderProgress;
    private static RelativeLayout olderLayout;
    private static LinearLayout loading;
    private static LinearLayout currentlayout, back, previousLayout;
    private Button selectCar;
    /**
     * Request holder and client are replaced with fresh objects before every call made from this
     * screen.
     */
    private static ApiTO apiTO;
    private static Api mApi;
    /**
     * Collects the order entries of every page loaded since onCreate; each order response builds a
     * new adapter over the whole array.
     */
    private static JSONArray listArray;
    private ScreenData screenData;
    private Screen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_garage_detail);
        // Assigned before init and the analytics setup, because the tracking data and every later
        // callback use this static reference.
        activity = MyGarageDetailActivity.this;
        // init must run before the listeners below are attached, since they are set on the views
        // it looks up.
        init();

        // Reset because the static array and page outlive any earlier instance; without this, old
        // entries would be shown again and the first request would ask for a later page.
        listArray = new JSONArray();
        page = 1;

        // open order tracking for the current order
        currentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderTracking = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                // carId is read when the layout is clicked, so the assignment further down has
                // already run.
                orderTracking.putExtra("carId", carId);
                startActivity(orderTracking);
            }
        });

        // track screen for analytics
        screenData =new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("booking-history");
        screen.trackerScreenView(screenData);


        // Read after the click listener above is attached but before the first request, which
        // sends it as car_id.
        carId = getIntent().getStringExtra("carId");

        // api call for previous orders and current order(if exists)
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject mObject = new JSONObject();
        // Token and city id come from default shared preferences, and the given defaults apply
        // when a key is missing.
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        try {
            mObject.put("token", token);
            mObject.put("car_id", carId);
            // The order request carries city_id, unlike the car-selection and deletion requests.
            mObject.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No type is set on this request, so renderData handles its response in the final branch,
        // as an order list.
        apiTO.setUrl(ApiUrl.previousOrder(page));
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(mObject);
        mApi.callApi(apiTO);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the car list as a new screen and finishes this one, the same way
                // onBackPressed does.
                Intent i = new Intent(getApplicationContext(), MyCarActivity.class);
                startActivity(i);
                activity.finish();
            }
        });

        older.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is swapped for a spinner while the page loads; a successful order
                // response swaps them back.
                older.setVisibility(View.GONE);
                olderProgress.setVisibility(View.VISIBLE);
                // The page is raised before the URL is built, so the first click asks for page 2.
                page = page + 1;
                mApi = new Api();
                apiTO = new ApiTO();
                JSONObject mObject = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                try {
                    mObject.put("token", token);
                    mObject.put("car_id", carId);
                    mObject.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiTO.setUrl(ApiUrl.previousOrder(page));
                apiTO.setActivity(activity.toString());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setRequest(mObject);
                mApi.callApi(apiTO);
            }
        });

        selectCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a "car-selected" event tagged with the stored user id before the account
                // request is sent.
                screenData =new ScreenData();
                screen = new Screen();
                screenData.setActivity(activity);
                screenData.setActionName("car-selected");
                screenData.setScreenName("refer");
                screenData.setCategory("User");
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                screenData.setLabelId("Id");
                screen.trackerEventView(screenData);
                // Content stays hidden behind the loading view until the getCar branch either
                // leaves the screen or shows the content again.
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);
                mApi = new Api();
                apiTO = new ApiTO();
                JSONObject mObject = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                try {
                    mObject.put("token", token);
                    mObject.put("car_id", carId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The account request carries only token and car_id, and the type "getCar" routes
                // its response.
                apiTO.setUrl(ApiUrl.userAccount());
                apiTO.setType("getCar");
                apiTO.setMethod(Request.Method.POST);
                apiTO.setActivity(activity.toString());
                apiTO.setRequest(mObject);
                mApi.callApi(apiTO);

            }
        });

        removeCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal asks for confirmation first; only YES records the event and sends the
                // delete request.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyGarageDetailActivity.this);
                builder.setTitle("Remove car");
                builder.setMessage("Are you sure you want to remove this car from garage?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        screenData =new ScreenData();
                        screen = new Screen();
                        screenData.setActivity(activity);
                        screenData.setScreenName("My-car");
                        screenData.setActionName("Car deleted");
                        screenData.setCategory("User");
                        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                        screenData.setLabelId("Id");
                        screen.trackerEventView(screenData);
                        mApi = new Api();
                        // Content is hidden during deletion; renderData shows it again only if the
                        // server reports failure.
                        mData.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        apiTO = new ApiTO();
                        JSONObject mObject = new JSONObject();
                        try {
                            mObject.put("token", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245"));
                            mObject.put("car_id", carId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiTO.setUrl(ApiUrl.carDelete());
                        Log.i("deleteCar", ApiUrl.carDelete());
                        apiTO.setMethod(Request.Method.POST);
                        // Type "deleteCar" routes the response, and a success there starts the
                        // account refresh.
                        apiTO.setType("deleteCar");
                        apiTO.setActivity(activity.toString());
                        apiTO.setRequest(mObject);
                        mApi.callApi(apiTO);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens the car list as a new screen and finishes this one. The deleteCarAccount branch of
        // renderData also calls this to leave after a delete.
        startActivity(new Intent(getApplicationContext(), MyCarActivity.class));
        activity.finish();
    }

    // Initialize all views
    private void init(){
        olderLayout = (RelativeLayout) findViewById(R.id.older_layout);
        olderProgress = (ProgressBar) findViewById(R.id.older_progress);
        older = (TextView) findViewById(R.id.older);
        mData = (RelativeLayout) findViewById(R.id.data);
        loading = (LinearLayout) findViewById(R.id.loading);
        previousLayout = (LinearLayout) findViewById(R.id.previous_layout);
        serviceType = (TextView) findViewById(R.id.service_type);
        date = (TextView) findViewById(R.id.date);
        status = (TextView) findViewById(R.id.status);
        serviceName = (TextView) findViewById(R.id.service_name);
        removeCar = (TextView) findViewById(R.id.remove_car);
        selectCar = (Button) findViewById(R.id.select_car);
        currentlayout = (LinearLayout) findViewById(R.id.current_layout);
        back = (LinearLayout) findViewById(R.id.drawer);
        previousList = (RecyclerView) findViewById(R.id.previous_list);
        carImage = (ImageView) findViewById(R.id.car_image);
        brandName = (TextView) findViewById(R.id.brand_name);
        displayName = (TextView) findViewById(R.id.display_name);
        // Underlines the remove label by adding the flag to its current paint flags, which keeps
        // the flags already set.
        removeCar.setPaintFlags(removeCar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        // The header icon is replaced with a left arrow on this screen.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
    }

    // api responses for car selection, car removal, and previous/current orders
    public static void renderData(String result, String type){
        // Parsed once for status, message and data. The account and order models below parse the
        // same result string again.
        AbstractModel abstractModel = new AbstractModel(result);
        // Requests from this screen use the types "getCar" and "deleteCar", and the chained
        // account request uses "deleteCarAccount". Any other type is read as an order-list
        // response.
        if(type.equalsIgnoreCase("getCar")) {
            try {
                if (abstractModel.getStatus()) {
                    // The local car table is emptied before the server's list is saved, so
                    // afterwards it holds the cars of this response.
                    SugarContext.init(AppController.getAppContext());
                    CarList.deleteAll(CarList.class);
                    SugarContext.terminate();
                    abstractModel.getData();
                    Account account = new Account(result);
                    // With no cars on the account, the user is sent to search for one.
                    if (account.getCarArray().length() == 0) {
                        Intent i = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                        activity.startActivity(i);
                        activity.finish();
                    }else {
                        // Every car is saved, but navigation happens from inside the loop for the
                        // selected car, when it has a "previous" entry; its pending flag of "1"
                        // opens tracking for its active order, any other value opens the service
                        // list. Without that, the content is brought back after the loop.
                        for (int i=0; i<account.getCarArray().length(); i++) {
                            // The Sugar context is set up again before each save, because it was
                            // terminated right after the table was cleared.
                            SugarContext.init(AppController.getAppContext());
                            CarList carList = new CarList(account.getCarId(i), account.getCarModelId(i), account.getCarBrandName(i), account.getCarDisplayName(i), account.getCarModelImage(i));
                            carList.save();

                            // Customer details are the same for every car, so each pass stores the
                            // same values again.
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("userName", account.getCustomerName()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("email", account.getCustomerEmail()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", account.getCustomerNumber()).commit();

                            // The match is against the carId of the static instance, which is the
                            // car this screen was opened for.
                            if (account.getCar(i).has("previous") && account.getCarId(i).equals(activity.carId)) {
                                if (account.getCarPending(i).equalsIgnoreCase("1")) {
                                    Intent orderTracking = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", account.getCarDisplayName(i)).commit();
                                    // The intent carries the same id, previous value and model
                                    // name that were just written to preferences.
                                    orderTracking.putExtra("carId", account.getCarId(i));
                                    orderTracking.putExtra("previous", account.getCarPrevious(i));
                                    orderTracking.putExtra("carName", account.getCarModelName(i));

                                    Log.i("carId", account.getCarId(i));
                                    activity.startActivity(orderTracking);
                                    // finish makes isFinishing true, so the check after the loop
                                    // leaves the loading view in place.
                                    activity.finish();
                                } else {
                                    Intent serviceList = new Intent(AppController.getAppContext(), ServiceListActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", account.getCarDisplayName(i)).commit();
                                    serviceList.putExtra("carId", account.getCarId(i));
                                    serviceList.putExtra("previous", account.getCarPrevious(i));
                                    serviceList.putExtra("carName", account.getCarModelName(i));

                                    Log.i("carId", account.getCarId(i));
                                    activity.startActivity(serviceList);
                                    activity.finish();
                                }
                            }
                        }
                        // Content comes back only when no branch left the screen; a finishing
                        // screen keeps showing the loading view.
                        if (!activity.isFinishing()) {
                            loading.setVisibility(View.GONE);
                            mData.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // A false status on the account request sends the user to registration.
                    Intent i = new Intent(AppController.getAppContext(), RegisterActivity.class);
                        activity.startActivity(i);
                    activity.finish();
                }
            } catch (JSONException ex) {
                // A JSON error is only printed; no view is changed.
                ex.printStackTrace();
            }
        }else if(type.equalsIgnoreCase("deleteCar")) {
            try {
                if (abstractModel.getStatus()) {
                    // A successful delete is followed by fetching the account again, with only the
                    // token, so the remaining cars can be stored.
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject mObject = new JSONObject();
                    String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                    try {
                        mObject.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.userAccount());
                    // Type "deleteCarAccount" routes this response to the branch below.
                    apiTO.setType("deleteCarAccount");
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(activity.toString());
                    apiTO.setRequest(mObject);
                    mApi.callApi(apiTO);

                } else {
                    // On failure the server message is shown and the content restored, with the
                    // car still listed.
                    ToastPrint.printToast(abstractModel.getMessage());
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }else if(type.equalsIgnoreCase("deleteCarAccount")){
            try {
                if (abstractModel.getStatus()) {
                    // Same table refresh as in getCar: cleared, then refilled from the account's
                    // car list.
                    SugarContext.init(AppController.getAppContext());
                    CarList.deleteAll(CarList.class);
                    SugarContext.terminate();
                    abstractModel.getData();
                    Account account = new Account(result);
                    // With no cars left after the delete, the user is sent to search for a car.
                    if (account.getCarArray().length() == 0) {
                        Intent i = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                        activity.finish();
                        activity.startActivity(i);
                    }else {
                        for (int i=0; i<account.getCarArray().length(); i++) {
                            SugarContext.init(AppController.getAppContext());
                            CarList carList = new CarList(account.getCarId(i), account.getCarModelId(i), account.getCarBrandName(i), account.getCarDisplayName(i), account.getCarModelImage(i));
                            carList.save();

                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("userName", account.getCustomerName()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("email", account.getCustomerEmail()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", account.getCustomerNumber()).commit();


                            // Only the first car with a "previous" entry is stored and returns to
                            // the car list; this screen is finishing after it.
                            if (account.getCar(i).has("previous") && !activity.isFinishing()) {
                                // Both branches store the same keys and both leave through
                                // onBackPressed; only the order of the writes differs.
                                if (account.getCarPending(i).equalsIgnoreCase("1")) {
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", account.getCarDisplayName(i)).commit();
                                    // onBackPressed finishes this screen, so the isFinishing test
                                    // fails for every later car.
                                    activity.onBackPressed();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", account.getCarDisplayName(i)).commit();
                                    activity.onBackPressed();
                                }
                            }
                        }
                    }
                } else {
                    // The car is gone already: the message is shown and the car list opened.
                    ToastPrint.printToast(abstractModel.getMessage());
                    activity.onBackPressed();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // A false status changes no view.
                if (abstractModel.getStatus()) {
                    // Content replaces the loading view on every successful page, including later
                    // ones.
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                    Previous previous = new Previous(result);
                    // The current block appears only when the data object has a "current" key. Its
                    // name, heading, subheading and label are filled from the same Previous model.
                    if (abstractModel.getData().has("current")) {
                        currentlayout.setVisibility(View.VISIBLE);
                        serviceName.setText(previous.getServiceName());
                        // Service types 1, 2 and 3 each show the status heading; any other type
                        // leaves the text as it was.
                        if(previous.getServiceType().equalsIgnoreCase("1")) {
                            serviceType.setText(previous.getServiceStatusHeading());
                        }
                        if(previous.getServiceType().equalsIgnoreCase("2")) {
                            serviceType.setText(previous.getServiceStatusHeading());
                        }
                        if(previous.getServiceType().equalsIgnoreCase("3")) {
                            serviceType.setText(previous.getServiceStatusHeading());
                        }
                        formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", previous.getServiceDate());
                        // The date field shows the status subheading from the response.
                        date.setText(previous.getServiceStatusSubHeading());
                        status.setText("ACTIVE ORDER");
                    } else {
                        currentlayout.setVisibility(View.GONE);
                    }

                    // Car image, brand and display name come from every order response, so each
                    // Older load writes the header again.
                    Picasso.with(activity).load(previous.getCarImage()).into(carImage);
                    brandName.setText(previous.getBrandName());
                    displayName.setText(previous.getDisplayName());
                    // Brings back the Older link that its click handler hid, and hides the
                    // spinner.
                    older.setVisibility(View.VISIBLE);
                    olderProgress.setVisibility(View.GONE);
                    // The history section is hidden only for an empty first page; an empty later
                    // page keeps the earlier entries visible.
                    if(page == 1 && previous.getPreviousArray().length() == 0) {
                        previousLayout.setVisibility(View.GONE);
                    } else {
                        previousLayout.setVisibility(View.VISIBLE);
                    }

                    Log.i("length", String.valueOf(previous.getPreviousArray().length()));
                    // The Older link shows only when this page returned more than four entries.
                    // Five entries show it and four or fewer hide it, so a short page is taken as
                    // the last.
                    if(previous.getPreviousArray().length() <= 4) {
                        olderLayout.setVisibility(View.GONE);
                    } else {
                        olderLayout.setVisibility(View.VISIBLE);
                    }
                    if (previous.getPreviousArray().length() != 0) {
                        // Entries are appended. Page 1 with 5 entries and then page 2 with 3
                        // leaves 8 in listArray, and the new adapter gets all 8.
                        for (int i = 0; i < previous.getPreviousArray().length(); i++) {
                            listArray.put(previous.getPreviousobject(i));
                        }
                        // A new adapter and layout manager are set on each response, built from
                        // the full result string and the accumulated array.
                        previousAdapter = new PreviousAdapter(activity, result, listArray);
                        previousList.setAdapter(previousAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
                        previousList.setLayoutManager(layoutManager);
                        previousLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Format date to required pattern
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){
        // Parses inputDate with inputFormat and rewrites it with outputFormat, both in the default
        // locale. Text that fails to parse yields an empty string.
        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            // parse reads from the start of the string and ignores any text after the match. Only
            // ParseException is caught here.
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {

        }

        return outputDate;
    }
}
