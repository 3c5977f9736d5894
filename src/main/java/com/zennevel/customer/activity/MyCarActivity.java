/*
 * Shows the customer's saved cars from the local CarList table, and hosts the navigation drawer
 * that routes to the other screens or starts a logout. The list switches between an empty
 * placeholder and a vertical RecyclerView. onCreate binds views in init, records this instance in
 * the static activity field, and wires the drawer before the toolbar is used as the action bar.
 * onResume reloads the table so the list matches storage each time the screen returns. The static
 * renderData takes replies of type "logout" or "getCar" and acts through that static field,
 * clearing preferences or rebuilding the CarList table before moving to another screen.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.MyCarListAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Account;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.orm.SugarContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends AppCompatActivity {

    private TextView title;
    private ListView mDrawerList;
    private DrawerLayout drawerLayout;
    private DrawerAdapter mAdapter;
    private String[] itemArray;
    private Integer[] itemImageArray;
    private TextView mUserName;
    private LinearLayout drawer;
    private LinearLayout edit;
    private Toolbar toolbar;
    /**
     * Static so the static renderData can reach a screen. It holds the instance that last ran
     * onCreate, and the drawer callbacks also finish through it rather than through this.
     */
    private static Activity activity;
    private Api mApi;
    private ApiTO apiTO;
    /**
     * Rows read from CarList on create and again on every resume. An empty list selects the noCar
     * placeholder instead of the RecyclerView.
     */
    private List<CarList> allCar;
    private MyCarListAdapter myCarListAdapter;
    private RecyclerView carList;
    private Button addCar;
    /**
     * Static because both the logout dialog and renderData assign fresh instances here before
     * tracking an event.
     */
    private static Screen screen;
    private static ScreenData screenData;
    /**
     * Placeholder layout, visible only when the CarList table has no rows.
     */
    private LinearLayout noCar;
    private TextView mCarname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cars);
        init();
        activity=this;
        setDrawer();
        // Reads every stored car. With 0 rows the placeholder shows and no adapter or layout
        // manager is attached, so a user with no saved cars sees only noCar and the add button.
        allCar = CarList.listAll(CarList.class);
        Log.i("allCarSize", String.valueOf(allCar.size()));
        if (allCar.size()==0){
            noCar.setVisibility(View.VISIBLE);
            carList.setVisibility(View.GONE);
        }else {
            noCar.setVisibility(View.GONE);
            carList.setVisibility(View.VISIBLE);
            myCarListAdapter = new MyCarListAdapter(activity,allCar);
            carList.setAdapter(myCarListAdapter);
            // Vertical, non-reversed layout, so cars appear top to bottom in the order listAll
            // returned them.
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
            carList.setLayoutManager(layoutManager);
        }

        // Opens car search tagged with previous=myCar. This activity is not finished, so back
        // returns here and onResume reloads the list.
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                intent.putExtra("previous","myCar");
                startActivity(intent);
            }
        });
        // The drawer layout view acts as the menu button and opens the navigation drawer from the
        // left edge.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // toolbar is assigned only inside setDrawer, so this block must stay after setDrawer(), or
        // it would pass a null toolbar and act on an action bar that was never set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0f);
    }
    /**
     * Binds the views that onCreate and onResume use (noCar, carList, addCar, drawer, edit,
     * mUserName), so it must run before setDrawer and the list setup. The header name comes from
     * the "userName" preference, with a fixed fallback when the key is absent.
     */
    private void init(){
        title = (TextView) findViewById(R.id.title);
        noCar = (LinearLayout) findViewById(R.id.no_car);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);
        addCar = (Button) findViewById(R.id.add_car);
        carList = (RecyclerView) findViewById(R.id.my_car);

    }
    /**
     * Builds the drawer toggle that links the toolbar's menu icon to the drawer's open and closed
     * states. The local drawerLayout shadows the field but looks up the same view id.
     */
    private void setDrawer(){
        mDrawerList = (ListView) findViewById(R.id.nav_list);
        // Set the Toolbar to act as the ActionBar for this screen

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Initialize the ActionBarDrawerToggle instance
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Register the ActionBarDrawerToggle as the DrawerListener
        drawerLayout.setDrawerListener(mDrawerToggle);
        // Aligns the toolbar icon with the drawer's current state; without it the icon may not
        // match a drawer that starts open or closed.
        mDrawerToggle.syncState();

        // Labels double as routing keys: the click listener compares the tapped label's text, so
        // renaming one here without changing its branch leaves that item doing nothing. The image
        // array is kept at nine entries to pair one to one with these labels.
        itemArray = new String[]{"Home", "My Garage", "My Bookings", "My Addresses", "Share and Earn","About Us", "Help and Support", "Terms and Conditions","Logout"};
        itemImageArray = new Integer[]{R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car,R.mipmap.car, R.mipmap.car,R.mipmap.car, R.mipmap.car,R.mipmap.car};

        mAdapter = new DrawerAdapter(this, itemArray, itemImageArray);
        mDrawerList.setAdapter(mAdapter);

        // Each branch except My Garage and Logout starts its target screen and finishes this one,
        // so back from there does not return here. My Garage only closes the drawer because it is
        // this screen. Example: position 2 gives "My Bookings", which opens
        // BookingHistoryActivity.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Help and Support")) {
                    Intent intent = new Intent(getApplicationContext(), HelpSupportActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Addresses")) {
                    Intent intent = new Intent(getApplicationContext(), AddressActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Garage")) {
                    drawerLayout.closeDrawer(Gravity.LEFT);

                } else if (itemArray[position].equalsIgnoreCase("My Bookings")) {
                    Intent intent = new Intent(getApplicationContext(), BookingHistoryActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Home")){
                    Intent intent = new Intent(getApplicationContext(), ServiceListActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("Terms and Conditions")){
                    Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("About Us")){
                    Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("logout")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyCarActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The YES handler logs an analytics event, then posts the stored token
                            // to the logout URL. Preferences are not cleared here; that happens
                            // only in renderData's "logout" branch when the reply reports success.
                            apiTO = new ApiTO();
                            mApi = new Api();
                            screen = new Screen();
                            screenData = new ScreenData();

                            screenData.setActivity(activity);
                            screenData.setActionId("logout");
                            screenData.setCategory("User");
                            screenData.setLabelId("Id");
                            screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                            screen.trackerEventView(screenData);
                            JSONObject json = new JSONObject();
                            String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                            // If put fails, the exception is only printed and the request still
                            // goes out with an empty JSON object.
                            try {
                                json.put("token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            apiTO.setUrl(ApiUrl.logout());
                            apiTO.setType("logout");
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setActivity(activity.toString());
                            apiTO.setRequest(json);
                            // The type is set to "logout" twice. The request and its result must
                            // keep the same string, because renderData compares the type against
                            // "logout".
                            apiTO.setType("logout");
                            mApi.callApi(apiTO);

                        }
                    });
                    // NO only dismisses the dialog; no request is sent and no state changes.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog object and show it
                    builder.create().show();
                }
            }
        });

        // Opens the profile without finishing this screen. onResume rereads "userName", so the
        // header shows any name saved to preferences meanwhile.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Static entry point for network responses; type selects the branch ("logout" or "getCar").
     * It acts on the static activity field, so it uses whichever MyCarActivity instance last ran
     * onCreate, and that field must be set before any response arrives.
     */
    public static void renderData(String response, String type) {
        // The raw reply is parsed once and both branches read its status. getStatus can throw
        // JSONException, which each branch catches and only prints.
        AbstractModel model = new AbstractModel(response);

        if (type.equalsIgnoreCase("logout")) {


            try {
                // A false status here does nothing: the user stays on this screen with no message
                // and no preferences removed.
                if (model.getStatus()) {
                    screen = new Screen();
                    screenData = new ScreenData();

                    screenData.setActivity(activity);
                    screenData.setActionId("logout");
                    screenData.setCategory("User");
                    screenData.setLabelId("Id");
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                    screen.trackerEventView(screenData);
                    ToastPrint.printToast(model.getMessage().toString());

                    // Only the selected-car keys and the user id are removed here. The token (this
                    // device's registration, which the next log-in signs in again) and user name
                    // stay in preferences, and brand_name and display_name, written by "getCar",
                    // are not removed either.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    editor.commit();
                    // The intent is built from the application context but started through the
                    // static activity, which is then finished so back cannot return here.
                    Intent i = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (type.equalsIgnoreCase("getCar")){
            try {
                if (model.getStatus()) {
                    // Every stored car is deleted before the reply's cars are saved, so the table
                    // mirrors the reply rather than merging with it. For example, 3 old rows and 2
                    // cars in the reply leave 2 rows.
                    SugarContext.init(AppController.getAppContext());
                    CarList.deleteAll(CarList.class);
                    SugarContext.terminate();
                    model.getData();
                    Account account = new Account(response);
                    // An account with no cars goes straight to car search, and this screen is
                    // finished.
                    if(account.getCarArray().length()==0){
                        Intent i = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                        activity.finish();
                        activity.startActivity(i);
                    }else {

                        // Each car becomes a CarList row. The customer name, email and phone are
                        // rewritten from the account on every pass, always with the same values.
                        for (int i = 0; i < account.getCarArray().length(); i++) {
                            SugarContext.init(AppController.getAppContext());
                            CarList carList = new CarList(account.getCarId(i), account.getCarModelId(i), account.getCarBrandName(i), account.getCarDisplayName(i), account.getCarModelImage(i));
                            carList.save();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("userName", account.getCustomerName()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("email", account.getCustomerEmail()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", account.getCustomerNumber()).commit();
                            // Only a car whose JSON object has a "previous" key triggers
                            // navigation; cars without it are just saved. A pending flag of "1"
                            // opens order tracking and any other value opens the service list.
                            // Both store the car as the selected one in preferences and pass
                            // carId, previous and carName as extras.
                            if (account.getCar(i).has("previous")) {
                                if (account.getCarPending(i).equalsIgnoreCase("1")) {
                                    // The car id, name, image and previous value go both into
                                    // preferences and into the intent extras, so the next screen
                                    // can read the selected car either way.
                                    Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name",account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name",account.getCarDisplayName(i)).commit();
                                    intent.putExtra("carId", account.getCarId(i));
                                    intent.putExtra("previous", account.getCarPrevious(i));
                                    intent.putExtra("carName", account.getCarModelName(i));
                                    Log.i("carId", account.getCarId(i));
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    // Same preference keys and extras as the pending branch, but
                                    // this branch opens the service list instead of order
                                    // tracking.
                                    Intent intent = new Intent(AppController.getAppContext(), ServiceListActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", account.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", account.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", account.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", account.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name",account.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name",account.getCarDisplayName(i)).commit();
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
                } else {
                    // A false status sends the user back to registration, unlike the logout
                    // branch, which does nothing on a false status.
                    Intent i = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                }
            } catch (JSONException e) {
                // A JSON error is only printed; no navigation happens and this screen stays as it
                // was.
                e.printStackTrace();
            }
        }
    }
    /**
     * Back first closes an open drawer. Otherwise it opens the service list and finishes this
     * screen, instead of returning to whatever screen was below.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            Intent intent = new Intent(getApplicationContext(), ServiceListActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        // Rereading the table here means rows saved or deleted while another screen was in front
        // show on return.
        allCar = CarList.listAll(CarList.class);
        if (allCar.size()==0){
            noCar.setVisibility(View.VISIBLE);
            carList.setVisibility(View.GONE);
        }else {
            noCar.setVisibility(View.GONE);
            carList.setVisibility(View.VISIBLE);
            myCarListAdapter = new MyCarListAdapter(activity,allCar);
            carList.setAdapter(myCarListAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
            carList.setLayoutManager(layoutManager);
        }
    }


}
