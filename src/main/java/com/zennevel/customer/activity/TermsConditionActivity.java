/*
 * Shows the terms-and-conditions text fetched from the server, inside a screen that also carries
 * the app's navigation drawer. onCreate finds the views, logs a "tnc" screen view and posts the
 * stored token to the terms endpoint. The static renderData then swaps the loading view for the
 * content and either fills the text from the response's HTML "content" or, for a "logout" type,
 * clears stored user data and moves to registration. Views, API objects and the activity sit in
 * static fields so renderData can reach them, which means onCreate must run before renderData.
 * Drawer items either switch to another screen and finish this one, or start a confirmed logout
 * request.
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

public class TermsConditionActivity extends AppCompatActivity {

    Toolbar toolbar;
    private ImageView burger;
    private LinearLayout burgerLayout;
    private TextView toolbarText;
    private LinearLayout drawer;
    private DrawerLayout drawerLayout;
    private ListView mDrawerList;
    private DrawerAdapter mAdapter;
    private static TextView title;
    /**
     * Static so that renderData, which has no instance, can update these views; each new instance
     * overwrites them in init or onCreate.
     */
    private static LinearLayout loading;
    private static CoordinatorLayout mData;
    private static Api mApi;
    private static ApiTO apiTO;
    /**
     * The running instance, set first in onCreate; renderData and the listeners use it to start
     * and finish screens, and its toString is passed along with each request.
     */
    private static Activity activity;
    private LinearLayout edit;
    private static TextView mUserName;
    private static TextView mCarname;
    private static TextView content;
    Intent intent;
    /**
     * Drawer labels; click handling matches on these exact texts, so renaming a label without
     * changing its branch leaves that item doing nothing.
     */
    private String [] itemArray ;
    private Integer[] itemImageArray;
    private static ScreenData screenData;
    private static Screen screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must be set before the request below, which reads it, and before renderData can run.
        activity = this;
        init();
        intent = getIntent();
        burger = (ImageView) findViewById(R.id.burger_icon);
        // The "page" extra decides both the icon and the back behaviour: with it the screen shows
        // an arrow and back acts normally, without it the burger icon shows and back goes to the
        // service list.
        if(intent.hasExtra("page")){
            burger.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        }
        else{
            burger.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.group_6));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("tnc");
        screen.trackerScreenView(screenData);
        content = (TextView) findViewById(R.id.text);
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject request = new JSONObject();
        // The token is the only field of the request body; a fixed fallback is used when none is
        // stored.
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","1245");
        try {request.put("token", token);} catch (JSONException e) {e.printStackTrace();}
        // Unlike the logout request, no type is set here, and renderData treats any type other
        // than "logout" as terms content.
        apiTO.setUrl(ApiUrl.tnc());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        mApi.callApi(apiTO);

        // Runs after init because it attaches the profile listener to edit.
        setDrawer();
        // Tapping the toolbar's drawer area opens the navigation drawer from the left.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
    }

    public void init(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (CoordinatorLayout) findViewById(R.id.data);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer =  (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName","1245"));
    }

    /**
     * Links the drawer toggle to the toolbar, fills the list with the fixed labels, and routes
     * clicks by label text. It also makes the edit view open the profile screen.
     */
    private void setDrawer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mDrawerList = (ListView) findViewById(R.id.nav_list);
        // A local DrawerLayout from the same id as the drawerLayout field, used by the toggle and
        // by the Terms item.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state.
        toggle.syncState();


        itemArray = new String[]{"Home", "My Garage", "My Bookings", "My Addresses", "Share and Earn", "About Us", "Help and Support", "Terms and Conditions" , "Logout"};
        mAdapter = new DrawerAdapter(this,itemArray,itemImageArray);
        mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each navigation branch starts its target and finishes this screen, so back from
                // there does not return here.
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent intent= new Intent(getApplicationContext(),ShareActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Addresses")) {
                    Intent intent= new Intent(getApplicationContext(),AddressActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("My Garage")) {
                    Intent intent= new Intent(getApplicationContext(),MyCarActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Terms and Conditions")) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else if (itemArray[position].equalsIgnoreCase("My Bookings")) {
                    Intent intent= new Intent(getApplicationContext(),BookingHistoryActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if(itemArray[position].equalsIgnoreCase("About Us")){
                    Intent intent= new Intent(getApplicationContext(),AboutUsActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if(itemArray[position].equalsIgnoreCase("Help and Support")){
                    Intent intent= new Intent(getApplicationContext(),HelpSupportActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if(itemArray[position].equalsIgnoreCase("Home")){
                    Intent intent= new Intent(getApplicationContext(),ServiceListActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("logout")){
                    // Logout asks for confirmation first; only YES sends the request.
                    AlertDialog.Builder builder= new AlertDialog.Builder(TermsConditionActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // YES logs a "logout" event in category "User" with the stored user
                            // id. It then posts the token to the logout endpoint with type
                            // "logout", the value renderData checks for its logout branch.
                            apiTO = new ApiTO();
                            mApi = new Api();
                            JSONObject request = new JSONObject();
                            screen = new Screen();
                            screenData = new ScreenData();
                            screenData.setActivity(activity);
                            screenData.setActionId("logout");
                            screenData.setCategory("User");
                            screenData.setLabelId("Id");
                            screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id","1245"));
                            screen.trackerEventView(screenData);
                            final String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token","1245");
                            try {request.put("token", token);} catch (JSONException e) {e.printStackTrace();}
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
        // Opens the profile screen without finishing this one, so returning lands here and
        // onResume refreshes the name.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses the raw response into an AbstractModel and shows the content area before acting on
     * the type. For "logout" it follows the status rule below. For any other type, a true status
     * sets the text from data.content, and a false status leaves the text unchanged. A
     * JSONException in either branch is only printed.
     */
    public static void renderData(String response,String type) {
        AbstractModel model = new AbstractModel(response);
        // This runs before any status check, so a failed response still hides the loading view.
        loading.setVisibility(View.GONE);
        mData.setVisibility(View.VISIBLE);

        if(type.equalsIgnoreCase("logout")) {
            try {
                // Only a true status clears the car, "previous" and "user_id" preferences and goes
                // to registration. On failure the user stays here with no message.
                if (model.getStatus()) {
                    screen = new Screen();
                    screenData = new ScreenData();
                    screenData.setActivity(activity);
                    screenData.setActionId("logout");
                    screenData.setCategory("User");
                    screenData.setLabelId("Id");
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id","1245"));
                    screen.trackerEventView(screenData);
                    ToastPrint.printToast(model.getMessage().toString());
                    // Removes the user id, the car details and the "previous" key; the token and
                    // user name stay stored.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    editor.apply();
                    // Starts registration through the stored activity, then finishes it so that
                    // back cannot return to the signed-out screen.
                    Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
        try {
            if (model.getStatus()) {
                JSONObject data = model.getData();
                // Html.fromHtml turns the server's HTML markup into styled text for the TextView.
                content.setText(Html.fromHtml(data.getString("content")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * An open drawer is only closed. Otherwise, when opened with the "page" extra, back acts
     * normally. Without that extra, back also starts the service list, so the screen exits to home
     * instead of to whatever was below it.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }else if(intent.hasExtra("page")){
            super.onBackPressed();
            activity.finish();
        }else{
            super.onBackPressed();
            Intent intent = new Intent(getApplicationContext(),ServiceListActivity.class);
            startActivity(intent);
            activity.finish();
        }

    }
    /**
     * Closes a drawer left open when another screen was started, and re-reads the user name so a
     * change made while away shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName","1245"));
    }
}
