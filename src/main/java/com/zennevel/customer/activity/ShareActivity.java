/*
 * Shows the customer's referral screen. On creation it posts the stored token to the referral
 * endpoint, and when the reply reaches the static renderData it fills the code, credit and message
 * views and swaps the loading view for the content. The invite button shares the referral message
 * through the system chooser, and the credit-log text opens the credit history. A navigation
 * drawer routes to other screens, finishing this one, and its logout entry posts the token to the
 * logout endpoint; renderData handles that reply too, clearing saved user and car keys and moving
 * to registration. Views and the activity sit in static fields so the static renderData can reach
 * them, which requires init to have run before any reply is handled.
 */
package com.zennevel.customer.activity;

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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Refferal;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity {
    /**
     * Static so renderData, which has no instance, can start and finish screens; it holds the most
     * recently created instance.
     */
    private static Activity activity;
    /**
     * Parallel to itemArray: entry i is the icon for label i. Both are filled in setDrawer and
     * must keep the same length.
     */
    private Integer[] itemImageArray;
    private String [] itemArray ;
    /**
     * Shown until a successful referral reply, when renderData hides it and shows mData.
     */
    private static LinearLayout loading;
    private static CoordinatorLayout mData;
    LinearLayout layout;
    LinearLayout burgerClose;

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    LinearLayout drawer;
    private ListView mDrawerList;
    DrawerAdapter mAdapter;
    LinearLayout edit;
    private TextView mUserName;
    private  TextView mCarname;
    private static TextView creditsLog;
    private static TextView title;
    private Screen screen;
    private  ScreenData screenData;
    /**
     * Static, like the other views renderData fills, so the static reply handler can write to it.
     */
    private static TextView code;
    private Button invite;
    private static TextView credits;
    private static TextView referralMessage;

    private Api mApi;
    private ApiTO apiTO;
    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Share text from the last successful referral reply; shareIt sends whatever it holds at the
     * moment of the tap.
     */
    private static String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Set before init and before the request, so the static handler and the drawer's finish
        // calls see this instance.
        activity = this;
        // init must run first: it binds the views that setDrawer (edit) and the listeners below
        // use.
        init();
        screenData = new ScreenData();
        screen=new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("refer");
        screen.trackerScreenView(screenData);
        setDrawer();
        mApi=new Api();
        apiTO=new ApiTO();
        JSONObject object=new JSONObject();
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // The token falls back to a fixed default string when none is stored; the body becomes
        // {"token": token}.
        String token=preferences.getString("token","1245");
        try {
            object.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiTO.setUrl(ApiUrl.referral());

        // Unlike the logout request, no type is set on this one; renderData treats any type other
        // than logout as a referral reply.
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(object);
        // The result is not read here; the screen is filled only when renderData runs.
        mApi.callApi(apiTO);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();
            }
        });
        creditsLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,CreditHistoryActivity.class);
                startActivity(intent);
            }
        });
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // setDrawer already made this toolbar the action bar, so getSupportActionBar returns the
        // toolbar-backed bar whose title, up arrow and elevation are turned off here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);

    }

    /**
     * Logs a share event under the refer screen, with the stored user id (or the fixed default) as
     * its value, then sends the referral message as plain text via ACTION_SEND.
     */
    private void shareIt() {
        screenData=new ScreenData();
        screen=new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("refer");
        screenData.setActionName("share");
        screenData.setCategory("User");
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());

        screenData.setValueId(preferences.getString("user_id","1245"));
        screenData.setLabelId("Id");
        screen.trackerEventView(screenData);
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,"Zennevel App");
        intent.putExtra(Intent.EXTRA_TEXT,message);
        // The chooser makes the user pick a target app on each share instead of reusing a default
        // one.
        startActivity(Intent.createChooser(intent,"Share via"));
    }

    /**
     * Binds views by id, including the static ones renderData writes to, and shows the stored user
     * name, which onResume re-reads so a changed name appears when the screen returns.
     */
    private void init() {
        loading=(LinearLayout)findViewById(R.id.loading);
        mData=(CoordinatorLayout)findViewById(R.id.data);
        creditsLog=(TextView)findViewById(R.id.credit_log);
        invite=(Button)findViewById(R.id.invite);
        code=(TextView)findViewById(R.id.code);
        mUserName=(TextView)findViewById(R.id.user_name);
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        mUserName.setText(preferences.getString("userName","1245"));
        credits=(TextView)findViewById(R.id.credits);
        drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer= (LinearLayout) findViewById(R.id.drawer);
        edit= (LinearLayout) findViewById(R.id.edit);
        referralMessage=(TextView)findViewById(R.id.referral_message);

    }
    /**
     * Wires the drawer toggle to the toolbar, fills the drawer list and routes taps by label text.
     */
    private  void setDrawer()
    {

        mDrawerList = (ListView) findViewById(R.id.nav_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This local drawer shadows the drawer field (the LinearLayout that opens it) and points
        // at the same R.id.drawer_layout as drawerLayout; the item handler closes it.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's indicator with whether the drawer is open or closed.
        toggle.syncState();

        itemArray = new String[]{"Home", "My Garage", "My Bookings", "My Addresses", "Share and Earn", "About Us","Help and Support", "Terms and Conditions","Logout"};
        itemImageArray = new Integer[]{R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car, R.mipmap.car,R.mipmap.car};
        mAdapter = new DrawerAdapter(this, itemArray, itemImageArray);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Matching is by label and ignores case, so the row Logout reaches the logout
                // branch below. Share and Earn is this screen, so it only closes the drawer.
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
                else if (itemArray[position].equalsIgnoreCase("My Addresses"))
                {
                    Intent intent=new Intent(getApplicationContext(),AddressActivity.class);
                    startActivity(intent);
                    // Each navigation branch finishes this screen after starting the target,
                    // removing it from the back stack.
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("My Garage"))
                {
                    Intent intent=new Intent(getApplicationContext(),MyCarActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("Help and Support"))
                {
                    Intent intent=new Intent(getApplicationContext(),HelpSupportActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("Home"))
                {
                    Intent intent=new Intent(getApplicationContext(),ServiceListActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("My Bookings"))
                {
                    Intent intent=new Intent(getApplicationContext(),BookingHistoryActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("Terms and Conditions"))
                {
                    Intent intent=new Intent(getApplicationContext(),TermsConditionActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("About Us"))
                {
                    Intent intent=new Intent(getApplicationContext(),AboutUsActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("logout"))
                {
                    // Logout asks for confirmation first; only YES sends the request, NO just
                    // dismisses.
                    final AlertDialog.Builder builder=new AlertDialog.Builder(ShareActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Fresh ApiTO and Api objects replace the ones from onCreate, so the
                            // referral request's settings do not carry into this one.
                            apiTO=new ApiTO();

                            mApi=new Api();
                            JSONObject object=new JSONObject();
                            screen = new Screen();
                            screenData = new ScreenData();
                            screenData.setActivity(activity);
                            screenData.setActionId("logout");
                            screenData.setCategory("User");
                            screenData.setLabelId("Id");
                            SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                            screenData.setValueId(preferences.getString("user_id","1245"));
                            screen.trackerEventView(screenData);
                            String token=preferences.getString("token","1245");
                            try {
                                object.put("token",token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            apiTO.setUrl(ApiUrl.logout());
                            // Type logout sends the reply down renderData's logout branch; setting
                            // it twice with the same value changes nothing.
                            apiTO.setType("logout");
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setActivity(activity.toString());
                            apiTO.setRequest(object);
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
                    AlertDialog dialog=builder.create();
                    dialog.show();
                }

            }
        });
        // The edit area opens the profile without finishing this screen, unlike the drawer
        // entries.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Handles a server reply for either request, with type choosing the branch. AbstractModel
     * supplies status and message; when getStatus is false nothing changes, so a failed referral
     * leaves the loader showing and a failed logout keeps the user signed in. JSON errors are
     * printed and otherwise ignored.
     */
    public static void renderData(String response, String type) {

        AbstractModel model = new AbstractModel(response);
        if (type.equalsIgnoreCase("logout")) {
            try {
                if (model.getStatus()) {
                    ToastPrint.printToast(model.getMessage().toString());
                    SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    // The car keys, "previous" and user_id are cleared; the token (this device's
                    // registration, which the next log-in signs in again) and userName stay in
                    // preferences across the logout.
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    editor.apply();
                    // Registration starts from the static activity, which is then finished so back
                    // cannot return to this signed-out screen.
                    Intent intent= new Intent(AppController.getAppContext(),RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                if (model.getStatus()) {
                    // Content appears and the loader hides only on a true status.
                    mData.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    Refferal refferal = new Refferal(response);
                    code.setText(refferal.getCode());
                    message=refferal.getMessage();
                    // For example, a credits value of 50 renders "you have 50 credits in your
                    // account".
                    credits.setText("you have " + refferal.getCredits() + " credits in your account");
                    // Both amounts come from the reply: a referral credit of 100 and a referer
                    // credit of 50 read "Friends get Rs 100 ... You get Rs 50 ...".
                    referralMessage.setText("Share Zennevel with your friends. Friends get Rs " + refferal.getReferralCredit() + " zennevel credits on signup. You get Rs " + refferal.getRefererCredit() + " zennevel credit when they make their first order.");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise the default back runs, then the home service
        // list is started and this screen finished.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            Intent intent=new Intent(getApplicationContext(),ServiceListActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a drawer left open, such as after opening the profile from it, and refreshes the
        // user name from preferences.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

        }
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        mUserName.setText(preferences.getString("userName","1245"));
    }
}
