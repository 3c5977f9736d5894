/*
 * Shows the about-us page inside a screen that has a navigation drawer. onCreate logs a screen
 * view, posts the stored token to the about-us URL and builds the drawer. The server reply arrives
 * through the static renderData, which either fills the content text with HTML or, for a "logout"
 * reply, clears stored user keys and opens the registration screen. Because renderData is static,
 * the views, the activity and the API objects live in static fields that onCreate must set before
 * any reply arrives. Drawer entries start other screens and finish this one, and Logout asks for
 * confirmation before sending its request.
 */
package com.zennevel.customer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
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

public class AboutUsActivity extends AppCompatActivity {

    private ListView mDrawerList;
    private LinearLayout drawer;
    private DrawerLayout drawerLayout;
    private DrawerAdapter mAdapter;
    /**
     * Static so that the drawer's logout handler and renderData share them; each request replaces
     * them with new objects.
     */
    private static Api mApi;
    private static ApiTO apiTO;
    private ImageView burger;
    private String[] itemArray;
    private Integer[] itemImageArray;
    private LinearLayout burgerLayout;
    private LinearLayout edit;
    private static TextView mUserName,mCarname;

    /**
     * Most recently created instance. renderData uses it to start the registration screen and
     * finish, and the drawer handlers finish it.
     */
    private static Activity activity;

    /**
     * Switched by renderData: the loading view is hidden and mData is shown on every reply.
     */
    private static LinearLayout loading;

    private static CoordinatorLayout mData;

    private Toolbar toolbar;

    private static ScreenData screenData;

    private static Screen screen;
    /**
     * content is filled from the about-us reply in renderData.
     */
    private static TextView content,title;
    private TextView toolbarText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Set before the request below, because renderData and the drawer handlers use this static
        // reference.
        activity = this;

        // init binds the loading, data and drawer views that renderData and setDrawer need, so it
        // must run before the API call and before setDrawer.
        init();
        screenData = new ScreenData();
        screen = new Screen();

        screenData.setActivity(activity);
        screenData.setScreenName("About");
        // Records an analytics screen view named "About".
        screen.trackerScreenView(screenData);

        content = (TextView) findViewById(R.id.text);

        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject jsonObject = new JSONObject();
        String token = PreferenceManager
                .getDefaultSharedPreferences(AppController.getAppContext()).getString("token","1245");
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.aboutUs());
        // The activity's toString is passed as the request tag. No type is set, so the response
        // does not match "logout" in renderData and goes to the content branch.
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(jsonObject);
        mApi.callApi(apiTO);

        // setDrawer looks up the toolbar again and attaches the drawer toggle before the toolbar
        // becomes the action bar.
        setDrawer();

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // The toolbar becomes the action bar with no title, no up arrow and no elevation.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
    }

    /**
     * RestrictedApi is suppressed for Toolbar.setCollapsible, which the support library marks as
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    public void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCollapsible(false);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (CoordinatorLayout) findViewById(R.id.data);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);

        mUserName = (TextView) findViewById(R.id.user_name);

        // Shows the stored user name, or a fixed default when none is stored; onResume reloads it.
        mUserName.setText(PreferenceManager
                .getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
    }

    private void setDrawer() {
        mDrawerList = (ListView) findViewById(R.id.nav_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's navigation icon to the drawer, and syncState sets the
        // icon to match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The click handler matches these labels by text, not by position, so renaming an entry
        // here needs the same change in onItemClick.
        itemArray = new String[]{
            "Home","My Garage","My Bookings","My Addresses","Share and Earn","About Us","Help and Support",
                "Terms and Conditions","Logout"

        };

        mAdapter = new DrawerAdapter(AboutUsActivity.this, itemArray, itemImageArray);

        mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry except About Us and Logout starts its screen and finishes this
                // activity, which leaves this screen out of the back stack.
                if(itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent intent = new Intent(getApplicationContext(),ShareActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if(itemArray[position].equalsIgnoreCase("My Addresses")){
                    Intent intent = new Intent(getApplicationContext(),AddressActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if(itemArray[position].equalsIgnoreCase("My Garage")) {
                    Intent intent = new Intent(getApplicationContext(), MyCarActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if(itemArray[position].equalsIgnoreCase("Terms and Conditions")){
                    Intent intent = new Intent(getApplicationContext(),TermsConditionActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("My Bookings")) {
                    Intent intent = new Intent(getApplicationContext(),BookingHistoryActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("About Us")) {
                    // About Us is the current screen, so the drawer only closes. Here drawer is
                    // the local DrawerLayout from setDrawer, which shadows the LinearLayout field
                    // of the same name.
                    drawer.closeDrawer(Gravity.LEFT);
                }else if (itemArray[position].equalsIgnoreCase("Help and Support")) {
                    Intent intent = new Intent(getApplicationContext(),HelpSupportActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("Home")){
                    Intent intent = new Intent(getApplicationContext(),ServiceListActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else if (itemArray[position].equalsIgnoreCase("logout")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // New API objects replace the static ones so that this request carries
                            // its own URL and type.
                            apiTO = new ApiTO();
                            mApi = new Api();
                            JSONObject jsonObject = new JSONObject();
                            screen = new Screen();
                            screenData = new ScreenData();

                            // Analytics event
                            screenData.setActivity(activity);
                            screenData.setActionId("logout");
                            screenData.setCategory("User");
                            screenData.setLabelId("Id");
                            screenData.setValueId(PreferenceManager
                                    .getDefaultSharedPreferences(AppController.getAppContext())
                                    .getString("user_id", "1245"));
                            // Records a logout event when YES is tapped; renderData records
                            // another one on a successful reply.
                            screen.trackerEventView(screenData);

                            String token = PreferenceManager
                                    .getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");

                            try {
                                jsonObject.put("token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            apiTO.setUrl(ApiUrl.logout());
                            // The "logout" type sends the reply into renderData's logout branch.
                            apiTO.setType("logout");
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setActivity(activity.toString());
                            apiTO.setRequest(jsonObject);
                            apiTO.setType("logout");
                            mApi.callApi(apiTO);
                        }
                    });
                    // NO only dismisses the dialog; nothing is sent.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // Opening the profile does not finish this screen, and onResume reloads the user name on
        // return.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Handles a server response for this screen.
     *
     * @param response response received from server
     * @param type request type, "logout" for the logout call
     */
    public static void renderData(String response, String type) {
        // AbstractModel wraps the raw reply, and the try blocks below catch JSONException from
        // reading its status and data.
        AbstractModel abstractModel = new AbstractModel(response);
        // Both visibility changes happen on every reply, whatever its status, before the type is
        // checked.
        loading.setVisibility(View.GONE);
        mData.setVisibility(View.VISIBLE);
        if(type.equalsIgnoreCase("logout")){
            try {

                // A false status leaves the user logged in and this screen open, and no message is
                // shown.
                if(abstractModel.getStatus()){

                        screen = new Screen();
                        screenData = new ScreenData();

                        screenData.setActivity(AboutUsActivity.activity);
                        screenData.setActionId("logout");
                        screenData.setCategory("User");
                        screenData.setLabelId("Id");
                        screenData.setValueId(PreferenceManager
                                .getDefaultSharedPreferences(AppController.getAppContext())
                                .getString("user_id", "1245"));
                        screen.trackerEventView(screenData);

                        ToastPrint.printToast(abstractModel.getMessage().toString());

                        // Car, history and user_id keys are cleared; the token (this device's
                        // registration, which the next log-in signs in again) and the profile
                        // fields remain stored.
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(AppController.getAppContext()).edit();
                        editor.remove("user_id");
                        editor.remove("car_name");
                        editor.remove("car_image");
                        editor.remove("car_id");
                        editor.remove("previous");
                        editor.apply();
                        // The stored activity starts the registration screen because renderData is
                        // static and has no instance of its own.
                        Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                        AboutUsActivity.activity.startActivity(intent);
                        AboutUsActivity.activity.finish();
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                if(abstractModel.getStatus()){
                    // Html.fromHtml turns the HTML in the "content" field into styled text; a
                    // false status leaves the text view unchanged.
                    content.setText(Html.fromHtml(abstractModel.getData().getString("content")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer only closes; the default back handling runs only when it is closed.
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        }else {
            // super.onBackPressed finishes this activity, and the service list is then started
            // explicitly so that back leads there.
            super.onBackPressed();
            startActivity(new Intent(getApplicationContext(), ServiceListActivity.class));
            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        // Closes a drawer left open from before and reloads the user name, so a name saved on
        // another screen in the meantime is shown.
        super.onResume();
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        }
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                .getString("userName", "1245"));
    }
}
