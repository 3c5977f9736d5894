/*
 * Shows the help and support screen. On creation it logs a screen view, posts the stored token to
 * the help endpoint through Api, and builds a navigation drawer whose entries open other
 * activities or ask to log out. Responses come back through the static renderData, which reaches
 * views and the current activity through static fields set in onCreate and init, so those fields
 * hold whichever instance was created last. renderData hides the loading view and shows the
 * content. For type "logout" with a true status it clears saved user and car entries and moves to
 * RegisterActivity; otherwise it renders the HTML "content" field.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpSupportActivity extends AppCompatActivity {

    /**
     * Static so that the static renderData can start activities and finish this screen; each new
     * instance's onCreate overwrites it.
     */
    private  static  Activity activity;
    private String []itemArray;
    private static Api mApi;
    private static Screen screen;
    private static ScreenData screenData;
    private ListView mDrawerList;
    private DrawerAdapter mAdapter;
    private  static ApiTO apiTO;
    private static TextView content ;
    private  static  TextView mUserName;
    private LinearLayout drawer;
    private LinearLayout edit;
    private Integer[] itemImageArray;
    private  TextView toolbarText;
    private static LinearLayout loading;
    private LinearLayout burgerLayout;
    private static CoordinatorLayout mData;
    private DrawerLayout drawerLayout;
    private  ImageView burger;
    private Toolbar toolbar;
    private  static  TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up in init, setDrawer and onCreate, or the later
        // casts and listener calls fail.
        setContentView(R.layout.activity_webview);
        activity = this;
        // init has to run before setDrawer and the drawer click listener below, since both use
        // views that init looks up.
        init();
        // Records a screen view under the name "help" before the request is sent.
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("help");
        screen.trackerScreenView(screenData);
        // content must be assigned before the help response arrives, because renderData writes the
        // rendered HTML into it.
        content = (TextView)findViewById(R.id.text);
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject obj = new JSONObject();
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // The stored token falls back to the literal "1245" when none is saved, and the request
        // body becomes {"token": value}.
        String token = sharedPreferences.getString("token","1245");
        try {
            obj.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No type is set on this request, unlike the logout request below; renderData takes its
        // content branch for any type other than "logout".
        apiTO.setUrl(ApiUrl.help());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(obj);
        mApi.callApi(apiTO);
        setDrawer();
        // Here drawer is the LinearLayout found in init, acting as a menu button that opens the
        // left drawer.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // The toolbar becomes the action bar only after setDrawer has already handed it to the
        // drawer toggle; title, up arrow and elevation are then turned off.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
    }


    /**
     * Looks up the views shared with renderData and the listeners, and shows the saved user name,
     * falling back to the literal "1245".
     */
    public void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (CoordinatorLayout) findViewById(R.id.data);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);
        mUserName = (TextView) findViewById(R.id.user_name);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        mUserName.setText(sharedPrefs.getString("userName", "1245"));
    }

    /**
     * Wires the drawer toggle, fills the navigation list, and routes clicks by the entry's text
     * rather than its position, so reordering itemArray keeps each entry's target.
     */
    private void setDrawer() {
        mDrawerList = (ListView) findViewById(R.id.nav_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // This local DrawerLayout shadows the LinearLayout field of the same name; the click
        // handler below closes this one, not the field.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toggle's icon to the drawer's current open or closed state.
        toggle.syncState();

        itemArray = new String[]{
                "Home",
                "My Garage",
                "My Bookings",
                "My Addresses",
                "Share and Earn",
                "About Us",
                "Help and Support",
                "Terms and Conditions",
                "Logout"
        };


        mAdapter = new DrawerAdapter(this, itemArray, itemImageArray);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a tap at position 4 reads "Share and Earn" and opens ShareActivity.
                // Each navigating branch then finishes this screen so it does not stay on the back
                // stack.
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
                    Intent intent = new Intent(getApplicationContext(), BookingHistoryActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("About Us")) {
                    Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Help and Support")) {
                    // Help and Support is this screen, so its entry only closes the drawer.
                    drawer.closeDrawer(Gravity.LEFT);
                } else if (itemArray[position].equalsIgnoreCase("Home")) {
                    Intent intent = new Intent(getApplicationContext(), ServiceListActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("logout")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HelpSupportActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Fresh Api, ApiTO, Screen and ScreenData objects replace the shared
                            // static instances that onCreate set up.
                            apiTO = new ApiTO();
                            mApi = new Api();
                            JSONObject obj = new JSONObject();
                            screen = new Screen();
                            screenData = new ScreenData();
                            screenData.setActivity(activity);
                            screenData.setActionId("logout");
                            screenData.setCategory("User");
                            screenData.setLabelId("Id");
                            SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                            screenData.setValueId(sharedPreferences1.getString("user_id", "1245"));
                            // The logout event, carrying the stored user id (default "1245"), is
                            // tracked as soon as YES is tapped, before the server answers;
                            // renderData tracks it again on success.
                            screen.trackerEventView(screenData);
                            SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                            String token = sharedPreferences.getString("token", "1245");
                            try {
                                obj.put("token",token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The type "logout" is what renderData checks to take its logout
                            // branch rather than rendering content.
                            apiTO.setUrl(ApiUrl.logout());
                            apiTO.setType("logout");
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setActivity(activity.toString());
                            apiTO.setRequest(obj);
                            apiTO.setType("logout");
                            mApi.callApi(apiTO);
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
            }
        });

        // The edit view opens ProfileActivity without finishing this screen; on return, onResume
        // re-reads the user name.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles a server response. It builds an AbstractModel from the raw string and hides the
     * loading view and shows the content on every call, whatever the status or type. It works only
     * through the class's static fields, so onCreate must have run at least once before it is
     * called.
     */
    public static void renderData(String response,String type) {
        AbstractModel model = new AbstractModel(response);
        loading.setVisibility(LinearLayout.GONE);
        mData.setVisibility(CoordinatorLayout.VISIBLE);
        // type is compared against "logout"; every other value falls through to the content
        // branch.
        if (type.equalsIgnoreCase("logout")) {
            try {
                // getStatus can throw JSONException, which is caught below and only printed,
                // leaving the screen as it is.
                if (model.getStatus()) {
                    screen = new Screen();
                    screenData = new ScreenData();
                    screenData.setActivity(activity);
                    screenData.setActionId("logout");
                    screenData.setCategory("User");
                    screenData.setLabelId("Id");
                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    screenData.setValueId(sharedPreferences1.getString("user_id", "1245"));
                    screen.trackerEventView(screenData);
                    // The server's message is shown as a toast before local state is cleared.
                    ToastPrint.printToast(model.getMessage().toString());
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The selected car, the "previous" entry and "user_id" are cleared here;
                    // "token" (this device's registration, which the next log-in signs in again)
                    // and "userName" stay in preferences.
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    // apply writes the removals asynchronously, so RegisterActivity may start
                    // before they reach disk, though in-memory reads already see them.
                    editor.apply();
                    // The intent is built with the application context but started through the
                    // stored activity, which then finishes.
                    Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        } else {
            try {
                if (model.getStatus()) {
                    {
                        // The data object's "content" string is parsed as HTML; if the key is
                        // missing, getString throws JSONException and the text stays unchanged.
                        content.setText(Html.fromHtml(model.getData().getString("content")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; otherwise the default back handling runs, the user is
        // sent to ServiceListActivity and this screen finishes.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            Intent intent = new Intent(getApplicationContext(), ServiceListActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Closes a drawer left open when the user comes back, and re-reads userName so a change
        // saved while away is shown.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        mUserName.setText(sharedPrefs.getString("userName", "1245"));
    }
}
