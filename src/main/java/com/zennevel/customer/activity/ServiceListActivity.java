/*
 * Shows the service home screen for the user's chosen car, with a navigation drawer, and feeds
 * network replies back into it. onCreate binds views through init, wires the drawer in setDrawer,
 * then sends a service-list request and a chat request built from stored preferences. Replies
 * arrive in the static renderData, which branches on the reply type. The service-list reply fills
 * the current order, the service list and the offers, then asks for articles; article, chat and
 * logout replies each fill or act on their own part. Because renderData is static, every view and
 * request object it touches sits in a static field set by the instance that last ran onCreate.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.ArticlesAdapter;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.OfferAdapter;
import com.zennevel.customer.adapter.ServiceListAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Chat;
import com.zennevel.customer.model.ServiceList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AnalyticsTracker;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are shared by every instance and are the only link between renderData and the
 * screen. They point at whichever instance last ran onCreate, so renderData must not run before
 * init has bound them.
 */
public class ServiceListActivity extends AppCompatActivity {

    /**
     * Car in use. The "0" start value is replaced in onCreate from preferences. The id is then
     * sent with the service-list and articles requests and passed to the article view and the
     * service list adapter.
     */
    private static String carId ="0";
    private static String carName ;
    private static ArticlesAdapter articleAdapter;
    private static RecyclerView articles;
    private static LinearLayout currentlayout;
    private static RecyclerView pager;
    private static LinearLayout offerLayout;
    private static ImageView carImage;
    /**
     * Current instance, set at the start of onCreate. renderData uses it as the adapters' context,
     * as the request tag through toString, and to finish the screen after logout.
     */
    private static Activity activity;
    /**
     * Request description replaced on each call: onCreate fills it for the service list and then
     * for chat, and logout and the articles request each assign a new one.
     */
    private static ApiTO apiTO;
    private AppBarLayout appBarLayout;
    private static LinearLayout loading;
    private static String result;
    private static ServiceListAdapter serviceListAdapter;
    final AppCompatActivity ctx = this;
    private static TabLayout tabLayout;
    private static RecyclerView mServiceList;
    /**
     * The Api that sent the last request. After onCreate it is the chat Api, which renderData
     * reuses to send the articles request.
     */
    private static Api mApi;
    private static CoordinatorLayout data;
    private static TextView previous;
    private static TextView serviceName;
    private static TextView serviceType;
    private static TextView status;
    private static TextView date;
    private static TextView mUserName;
    private static LinearLayout drawer;
    private static OfferAdapter offerAdapter;
    private static TextView brandName;
    private static TextView displayName;
    DrawerAdapter mAdapter;
    private Integer[] itemImageArray;
    private static LinearLayout previousLayout;
    private static TextView viewAll;
    private static LinearLayout edit;
    private static TextView mCarName;
    private String[] itemArray;
    /**
     * Set only by a successful chat reply and stays null until then.
     */
    private static Chat chat;
    private Screen screen;
    private ScreenData screenData;
    private ListView mDrawerList;
    Toolbar toolbar;                              // Declaring the Toolbar Object
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // Set before init and before the requests below, which pass activity.toString() as their
        // tag.
        activity = this;
        // init binds the views first. setDrawer then attaches listeners to edit and viewAll, which
        // stay null until init has run.
        init();
        setDrawer();

        AnalyticsTracker analytics = AnalyticsTracker.getInstance();
        analytics.get(AnalyticsTracker.Target.APP);
        // setDrawer has already called setSupportActionBar with this toolbar. The bar is
        // configured here with no title, no up arrow and no elevation.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
       // Tapping the current order card opens order tracking. renderData shows the card only when
       // the service-list reply has a current order.
       currentlayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
               startActivity(intent);
           }
       });


      // screen tracking
        screenData = new ScreenData();
        // The screen view is logged under the fixed name all-services each time the activity is
        // created.
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("all-services");
        screen.trackerScreenView(screenData);

        getIntent();
        // Car id and name come from default preferences. They must be read before the request body
        // is built, because the body, the later articles request and the adapter all carry them.
        carId = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id","1245");
        carName = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_name","1245");


        // The custom drawer button opens the navigation drawer from the left edge, alongside the
        // toolbar toggle set up in setDrawer.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        mApi = new Api();
        apiTO = new ApiTO();
        Picasso.with(activity).load(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_image", "1245")).into(carImage);
        // One body holds token, car_id and city_id. It is sent with the service-list POST and
        // reused unchanged for the chat GET below.
        JSONObject jsonObject = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        try {
            jsonObject.put("token", token);
            jsonObject.put("car_id", carId);
            jsonObject.put("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No type is set here, unlike the chat, articles and logout requests. renderData's final
        // branch takes every type other than those three.
        apiTO.setUrl(ApiUrl.serviceList());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(jsonObject);
        mApi.callApi(apiTO);


        // New Api and ApiTO objects are made for chat so the service list request already sent is
        // not changed. Afterwards the statics hold the chat objects.
        mApi = new Api();
        apiTO = new ApiTO();
        Picasso.with(activity).load(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_image", "1245")).into(carImage);

        // The chat request is tagged "chat", so renderData's chat branch stores its reply.
        apiTO.setUrl(ApiUrl.chat());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.GET);
        apiTO.setRequest(jsonObject);
        apiTO.setType("chat");
        mApi.callApi(apiTO);



    }


    /**
     * Builds the navigation drawer: the toggle links the drawer to the toolbar's menu button, the
     * list shows nine fixed labels that all use the same car icon, and clicks are routed by label
     * text. It also wires the profile edit and view-all buttons, so init must have run first.
     */
    private void setDrawer() {
        mDrawerList = (ListView)findViewById(R.id.nav_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This local DrawerLayout hides the static LinearLayout field named drawer. Both it and
        // drawerLayout from init are looked up from R.id.drawer_layout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Calling syncState after registering the listener makes the toolbar icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Labels and icons are parallel arrays of nine entries each, and the adapter pairs them by
        // position. Adding a menu entry means adding to both arrays.
        itemArray = new String[] {"Home","My Garage","My Bookings","My Addresses","Share and Earn","About Us","Help and Support","Terms and Conditions","Logout"};
        itemImageArray = new Integer[] {
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,

        };
        mAdapter = new DrawerAdapter(this,itemArray,itemImageArray);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are matched by label text, ignoring case, not by position. For example, a
                // tap at position 1 reads "My Garage" and opens MyCarActivity. Each screen branch
                // starts the next activity and then finishes this one.
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent i = new Intent(getApplicationContext(), ShareActivity.class);
                    startActivity(i);
                    activity.finish();
                }else if(itemArray[position].equalsIgnoreCase("My Addresses")){
                    Intent i = new Intent(getApplicationContext(), AddressActivity.class);
                    startActivity(i);
                    activity.finish();
                }else if(itemArray[position].equalsIgnoreCase("Help and Support")){
                    Intent i = new Intent(getApplicationContext(), HelpSupportActivity.class);
                    startActivity(i);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("My Garage")) {
                    Intent i = new Intent(getApplicationContext(), MyCarActivity.class);
                    startActivity(i);
                    activity.finish();
                }
                else if(itemArray[position].equalsIgnoreCase("Terms and Conditions")) {
                    Intent i = new Intent(getApplicationContext(), TermsConditionActivity.class);
                    startActivity(i);
                    activity.finish();
                }else if(itemArray[position].equalsIgnoreCase("My Bookings")) {
                    Intent i = new Intent(getApplicationContext(), BookingHistoryActivity.class);
                    startActivity(i);
                    activity.finish();
                }
                else if(itemArray[position].equalsIgnoreCase("About Us")) {
                    Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(i);
                    activity.finish();
                }
                else if(itemArray[position].equalsIgnoreCase("Home")) {

                    // Home is this screen, so choosing it only closes the drawer.
                    drawerLayout.closeDrawer(Gravity.START);
                } else if (itemArray[position].equalsIgnoreCase("logout")) {
                    // The last item reads "Logout", and equalsIgnoreCase lets the lower-case
                    // "logout" match it. Logout asks for confirmation before doing anything.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServiceListActivity.this);
                    builder.setTitle("Logout");
                    builder.setMessage("Are you sure you want to logout ? ");
                    builder.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // On YES, an analytics event records the stored user_id and
                                    // the stored token is posted to the logout URL. The reply goes
                                    // to renderData's logout branch, which removes the stored keys
                                    // and leaves this screen.
                                    apiTO = new ApiTO();
                                    mApi = new Api();
                                    JSONObject request = new JSONObject();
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
                    // NO only closes the dialog, and nothing is sent.
                    builder.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder
                            .create()
                            .show();
                }

            }
        });


        // The edit button opens the profile screen without finishing this one. On return, onResume
        // runs again and reloads the user name.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        // View all opens the full article list for the car id read in onCreate. The field is read
        // when the button is tapped.
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AppController.getAppContext(), ArticleViewActivity.class);
                intent.putExtra("carId",carId);
                startActivity(intent);
            }
        });
    }
    /**
     * Binds every view this screen uses into fields, most of them static so renderData can reach
     * them. It fills the brand, display and user names from default preferences; brand and display
     * name fall back to an empty string.
     */
    private void init() {
        viewAll = (TextView) findViewById(R.id.view_all);
        articles = (RecyclerView) findViewById(R.id.article_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        offerLayout = (LinearLayout) findViewById(R.id.offer_layout);
        pager = (RecyclerView) findViewById(R.id.photos_viewpager);
        currentlayout = (LinearLayout) findViewById(R.id.current_layout);
        serviceType = (TextView) findViewById(R.id.service_type);
        date = (TextView) findViewById(R.id.date);
        status = (TextView) findViewById(R.id.status);
        serviceName = (TextView) findViewById(R.id.service_name);

        brandName = (TextView) findViewById(R.id.brand_name);
        displayName = (TextView) findViewById(R.id.display_name);

        brandName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("brand_name", ""));
        displayName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("display_name", ""));
        carImage = (ImageView) findViewById(R.id.car_image);
        data=(CoordinatorLayout)findViewById(R.id.data);
        loading = (LinearLayout)findViewById(R.id.loading);
        mUserName =(TextView)findViewById(R.id.user_name);
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        mServiceList = (RecyclerView)findViewById(R.id.service_list);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer = (LinearLayout)findViewById(R.id.drawer);
         edit = (LinearLayout)findViewById(R.id.edit);
    }

    /**
     * Handles a network reply by its type string, matched ignoring case. Logout, articles and chat
     * each have a branch, and any other type is read as the service-list reply. The logout,
     * articles and chat branches do nothing on a false status. JSON errors are printed and
     * swallowed. It reads only static fields, so it depends on onCreate having run.
     */
    public static void renderData(String response, String type) {


        if (type.equalsIgnoreCase("logout")) {

            AbstractModel logout = new AbstractModel(response);

            try {
                // Only a successful logout clears the stored car keys and user_id. The token (this
                // device's registration, which the next log-in signs in again) and the other user
                // keys are left in place, and a failed status does nothing.
                if (logout.getStatus()){
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    editor.apply();
                    ToastPrint.printToast("Logout Successfully");
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an activity. Finishing the instance afterwards
                    // removes this screen.
                    Intent i = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppController.getAppContext().startActivity(i);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(type.equalsIgnoreCase("articles")) {

            AbstractModel articleslist = new AbstractModel(response);

            try {
                if (articleslist.getStatus()) {
                    // The article carousel is built from the "blogs" array inside the reply's data
                    // and scrolls horizontally. If that array is missing, a JSONException is
                    // thrown and the list stays as it was.
                    articleAdapter = new ArticlesAdapter(activity,articleslist.getData().getJSONArray("blogs"));
                    articles.setAdapter(articleAdapter);
                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(AppController.getAppContext(),LinearLayoutManager.HORIZONTAL, false);
                    articles.setLayoutManager(layoutManager);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(type.equalsIgnoreCase("chat")){


            AbstractModel chatList = new AbstractModel(response);

            try {
                if (chatList.getStatus()) {
                  // The whole reply, not just its data part, is parsed into the static chat.
                  chat = new  Chat(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

        // The loading view gives way to the content as soon as the service-list reply arrives,
        // whatever its status.
        loading.setVisibility(View.GONE);
        data.setVisibility(View.VISIBLE);

            // The articles body carries only token and car_id, without city_id. carId is the value
            // read in onCreate.
            String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", token);
                jsonObject.put("car_id", carId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new ApiTO, so the chat call still in flight keeps its own type. The articles
            // request is sent before this response's status is checked, so it goes out even when
            // the service list call reports failure.
            apiTO = new ApiTO();
            apiTO.setUrl(ApiUrl.articles(1));
            apiTO.setActivity(activity.toString());
            apiTO.setType("articles");
            apiTO.setMethod(Request.Method.POST);
            apiTO.setRequest(jsonObject);
            mApi.callApi(apiTO);

            AbstractModel model = new AbstractModel(response);

        try{

            if(model.getStatus()) {
                ServiceList serviceList = new ServiceList(response);
                // The current order card is shown only when data has a "current" key. Otherwise it
                // is hidden, which also removes its click target.
                if (model.getData().has("current")) {
                    currentlayout.setVisibility(View.VISIBLE);
                    serviceName.setText(serviceList.getServiceName());

                    // Service types "1", "2" and "3" all show the same status heading. Any other
                    // type leaves serviceType with its previous text.
                    if (serviceList.getServiceType().equalsIgnoreCase("1")) {
                        serviceType.setText((serviceList.getServiceStatusHeading()));
                    }
                    if (serviceList.getServiceType().equalsIgnoreCase("2")) {
                        serviceType.setText((serviceList.getServiceStatusHeading()));

                    }
                    if (serviceList.getServiceType().equalsIgnoreCase("3")) {
                        serviceType.setText((serviceList.getServiceStatusHeading()));

                    }
                    formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", serviceList.getServiceDate());
                    // The date line shows the status sub-heading from the reply, and the status
                    // line always reads ACTIVE ORDER.
                    date.setText(serviceList.getServiceStatusSubHeading());
                    status.setText("ACTIVE ORDER");

                } else {
                    currentlayout.setVisibility(View.GONE);
                }
                // The adapter receives the parsed list and the full raw reply, together with the
                // car id and name.
                serviceListAdapter = new ServiceListAdapter(activity,serviceList.getList(),response,carId,carName);
                mServiceList.setAdapter(serviceListAdapter);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(AppController.getAppContext(),LinearLayoutManager.VERTICAL, false);
                mServiceList.setLayoutManager(layoutManager);


                offerAdapter = new OfferAdapter(activity,serviceList.getOffers());
                LinearLayoutManager offerLayoutManager
                        = new LinearLayoutManager(AppController.getAppContext(),LinearLayoutManager.HORIZONTAL, false);
                pager.setLayoutManager(offerLayoutManager);
                pager.setAdapter(offerAdapter);

                // With zero offers the offer strip is hidden. The adapter is still attached to the
                // empty pager above.
                if (serviceList.getOffers().length() == 0) {
                    offerLayout.setVisibility(View.GONE);
                } else {
                    offerLayout.setVisibility(View.VISIBLE);

                }

            }}catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Only when the drawer is closed does it ask whether to
        // leave the app.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(ServiceListActivity.this);
            builder.setTitle("Exit Application");
            builder.setMessage("Are You Sure to Exit ? ");
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On YES, the locally stored CarList rows are deleted before Sugar ORM
                            // is shut down. The editor is applied with nothing in it, so stored
                            // preferences such as token and car_id are left as they were.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                            CarList.deleteAll(CarList.class);
                            SugarContext.terminate();
                            editor.apply();
                            // finishAffinity closes this task's activities, the home screen is
                            // brought up, and then the process is killed.
                            ActivityCompat.finishAffinity(activity);

                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);


                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    });
            builder.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder
                    .create()
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen closes any open drawer and reloads the user name from
        // preferences, so a name saved while another screen was on top appears here.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));

    }

    /*
    * Reformats a date string from one pattern to another; returns "" if it can't be parsed.
    * */

    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        // Both patterns use the default locale, so month names in the output follow the device
        // language. An input that can't be parsed leaves outputDate at its empty start value.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());

        Date date = null;
        String outputDate = "";

        try {
            date = inputDateFormat.parse(inputDate);
            outputDate = outputDateFormat.format(date);
        } catch (ParseException e) {
        }

        return outputDate;
    }


}
