/*
 * Shows the signed-in user's booking history one page at a time inside a navigation-drawer screen,
 * and handles logout. onCreate binds the views, resets the page counter and the collected rows,
 * then posts the stored token to the booking-history URL for page 1; the older link posts each
 * next page the same way. The static renderData takes a response text with its action type. For a
 * history page it appends the rows to one shared JSONArray and rebuilds the list from it; for a
 * successful logout it clears the stored user keys and opens RegisterActivity. renderData reads
 * only static fields, so onCreate must have run before it is called.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.BookingHistoryAdapter;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.BookingList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistoryActivity extends AppCompatActivity {

    /**
     * Static so that the static renderData can start and finish this screen; onCreate assigns it
     * before any request is sent.
     */
    private static Activity activity;
    private static LinearLayout noBooking;
    private static TextView mUserName;
    private LinearLayout edit;
    /**
     * Rows collected from every page loaded since onCreate; each history response appends to it,
     * and the adapter is rebuilt over the whole array.
     */
    private static JSONArray listArray;
    private static ApiTO apiTO;
    private static RecyclerView previousList;
    private static BookingHistoryAdapter bookingHistoryAdapter;
    private static Api mApi;
    private static TextView older;
    private static Screen screen;
    private static ScreenData screenData;
    /**
     * Number of the last page requested; onCreate resets it to 1 and each tap on the older link
     * increments it before sending, so a second tap asks for page 3.
     */
    private static int page = 1;
    /**
     * Drawer labels; the item handler matches on these strings, not on positions, so renaming one
     * here needs the same change in its branch.
     */
    private String[] itemArray;
    private Integer[] itemImageArray;
    private DrawerAdapter mAdapter;
    private ListView mDrawerList;
    private TextView carName;
    private Toolbar toolbar;
    private static TextView title;
    private String carId;
    private LinearLayout drawer;
    private static LinearLayout loading;
    private static ImageView burgerIcon;
    private DrawerLayout drawerLayout;
    private static RelativeLayout olderLayout;
    private static ProgressBar olderProgress;
    private static TextView mCarname;
    private static LinearLayout mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        activity = BookingHistoryActivity.this;

        // init must run before setDrawer, which sets listeners on edit and older, and before the
        // request, whose reply fills the views bound here.
        init();

        // page and listArray are static and outlive the activity, so they are reset here;
        // otherwise a reopened screen would carry on from the old page and show earlier rows
        // again.
        page = 1;

        listArray = new JSONArray();

        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("BookingHistory");
        screen.trackerScreenView(screenData);

        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject object = new JSONObject();
        try {
            // The request body holds only the stored token, with "1245" as the getString fallback
            // when none is stored.
            object.put("token", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.bookingHistory(page));
        apiTO.setMethod(Request.Method.POST);
        // renderData handles every action other than "logout" as a history page.
        apiTO.setType("bookings");
        apiTO.setActivity(activity.toString());
        apiTO.setRequest(object);
        mApi.callApi(apiTO);

        setDrawer();

        // The custom drawer view opens the navigation drawer from the left edge.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(Gravity.LEFT);

            }
        });
        // initializing toolbar
        setSupportActionBar(toolbar);
        // The toolbar shows neither title text nor an up arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
    }

    /**
     * Wires the navigation drawer (toggle, label list and item handler) plus the profile and
     * older-bookings listeners, so init must already have bound edit and older.
     */
    private void setDrawer() {

        mDrawerList = (ListView) findViewById(R.id.nav_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setting toolbar
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar, and syncState draws the icon for the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        itemArray = new String[]{"Home", "My Garage", "My Bookings", "My Addresses", "Share and Earn", "About Us", "Help and Support", "Terms and Conditions", "Logout"};

        mAdapter = new DrawerAdapter(this, itemArray, itemImageArray);
        mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Most branches start the chosen screen and finish this one, so back from that
                // screen does not return here.
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Addresses")) {
                    Intent intent = new Intent(getApplicationContext(), AddressActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Garage")) {
                    Intent intent = new Intent(getApplicationContext(), MyCarActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Terms and Conditions")) {
                    Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Bookings")) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else if (itemArray[position].equalsIgnoreCase("About Us")) {
                    Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Home")) {
                    Intent intent = new Intent(getApplicationContext(), ServiceListActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Help and Support")) {
                    Intent intent = new Intent(getApplicationContext(), HelpSupportActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("logout")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingHistoryActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Fresh request and tracker objects replace the static ones; the
                            // logout event is tracked here, at the tap, before any reply arrives.
                            apiTO = new ApiTO();
                            mApi = new Api();
                            JSONObject object = new JSONObject();
                            screen = new Screen();
                            screenData = new ScreenData();
                            screenData.setActivity(activity);
                            screenData.setActionId("logout");
                            screenData.setCategory("User");
                            screenData.setLabelId("Id");
                            screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                            screen.trackerEventView(screenData);
                            String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                            try {
                                object.put("token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            apiTO.setUrl(ApiUrl.logout());
                            apiTO.setType("logout");
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setActivity(activity.toString());
                            apiTO.setRequest(object);
                            apiTO.setType("logout");
                            mApi.callApi(apiTO);

                        }
                    });
                    // NO only dismisses the dialog and leaves the user signed in.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // The profile screen opens without finishing this one, so back returns here.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Loads the next page. The link is hidden and its progress bar shown until a successful
        // reply makes renderData swap them back.
        older.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Incremented before the URL is built, so from page 1 this requests page 2.
                page = page + 1;
                mApi = new Api();
                apiTO = new ApiTO();
                older.setVisibility(View.GONE);
                olderProgress.setVisibility(View.VISIBLE);
                JSONObject object = new JSONObject();
                try {
                    object.put("token", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiTO.setUrl(ApiUrl.bookingHistory(page));
                apiTO.setMethod(Request.Method.POST);
                apiTO.setType("bookings");
                apiTO.setActivity(activity.toString());
                apiTO.setRequest(object);
                mApi.callApi(apiTO);
            }
        });
    }


    /**
     * Binds views by id; the user name comes from preferences, with "1245" shown when no name is
     * stored.
     */
    private void init() {
        older = (TextView) findViewById(R.id.older);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (LinearLayout) findViewById(R.id.data);
        noBooking = (LinearLayout) findViewById(R.id.no_booking);
        previousList = (RecyclerView) findViewById(R.id.previous);
        carName = (TextView) findViewById(R.id.car_name);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        olderLayout = (RelativeLayout) findViewById(R.id.older_layout);
        olderProgress = (ProgressBar) findViewById(R.id.older_progress);
    }


    /**
     * Static, so it works only through the static fields set in onCreate and init. The action
     * picks the branch: "logout" (in any case) or, for anything else, a history page.
     */
    public static void renderData(String response, String action) {

        // Wraps the raw text to read the status and message. A JSONException from them is only
        // printed, and the screen is left unchanged.
        AbstractModel mModel = new AbstractModel(response);

        if (action.equalsIgnoreCase("logout")) {
            try {
                // On a false status nothing happens, so the user stays signed in on this screen.
                if (mModel.getStatus()) {
                    screen = new Screen();
                    screenData = new ScreenData();
                    screenData.setActivity(activity);
                    screenData.setActionId("logout");
                    screenData.setCategory("User");
                    screenData.setLabelId("Id");
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                    // The logout event is tracked again, now on the successful reply.
                    screen.trackerEventView(screenData);
                    // moving to next activity
                    ToastPrint.printToast(mModel.getMessage().toString());
                    // The car, booking and user_id keys are removed. The token stays: it is this
                    // device's registration, which the next log-in signs in again.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    // apply writes the removals in the background; the keys are already gone for
                    // readers in this process when RegisterActivity starts.
                    editor.apply();
                    Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(intent);
                    // Finishing means back from the register screen cannot return to this
                    // signed-in page.
                    activity.finish();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (mModel.getStatus()) {
                    // On a false status none of this runs, so the loading view, or the older
                    // progress bar after a page tap, stays shown.
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                    BookingList mBookingList = new BookingList(response);
                    Log.i("length", String.valueOf(mBookingList.getPreviousArray().length()));
                    // Only a page with more than four rows shows the older area; for example, 6
                    // rows show it and 4 rows hide it.
                    if (mBookingList.getPreviousArray().length() <= 4) {
                        olderLayout.setVisibility(View.GONE);
                    } else {
                        olderLayout.setVisibility(View.VISIBLE);
                    }
                    // New rows are appended, so earlier pages stay in the list.
                    for (int i = 0; i < mBookingList.getPreviousArray().length(); i++) {
                        listArray.put(mBookingList.getPreviousobject(i));
                    }

                    // The adapter and layout manager are recreated on every page with the full
                    // listArray; for example, 6 rows from page 1 plus 3 from page 2 list 9.
                    bookingHistoryAdapter = new BookingHistoryAdapter(activity, response, listArray);
                    previousList.setAdapter(bookingHistoryAdapter);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
                    previousList.setLayoutManager(mLayoutManager);
                    // "No bookings" shows only when no page has brought any rows.
                    if (listArray.length() == 0) {

                        noBooking.setVisibility(View.VISIBLE);
                        previousList.setVisibility(View.GONE);

                    } else {
                        // Puts the older link back and hides its spinner after a page load; the
                        // olderLayout visibility set above still decides whether the area shows.
                        older.setVisibility(View.VISIBLE);
                        olderProgress.setVisibility(View.GONE);
                        noBooking.setVisibility(View.GONE);
                        previousList.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Closing an open drawer consumes the back press.
     */
    @Override
    public void onBackPressed() {
        // An open drawer only closes; the default back handling runs only when it is closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // After the default back finishes this screen, the service list is opened.
            super.onBackPressed();
            startActivity(new Intent(getApplicationContext(), ServiceListActivity.class));
            activity.finish();
        }
    }
}
