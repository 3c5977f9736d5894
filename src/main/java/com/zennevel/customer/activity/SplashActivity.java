/*
 * Runs the launch screen: after a one-second delay it posts the installed version code to the
 * version-match endpoint, and the static renderData handles each response by its type tag. The
 * chain runs from version check to device registration ("fcm") to account fetch ("getCar"). The
 * version response either refreshes the stored CityList table and registers the device, or shows
 * an update panel, with a skip link only when the update is optional. The account response saves
 * cars to CarList and customer fields to the default SharedPreferences, then opens the next
 * screen, picking slider or direct screens from the stored "video" flag. Views, request objects
 * and the current activity live in static fields so that the static renderData can reach them.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Account;
import com.zennevel.customer.model.VersionMatch;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orm.SugarContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static and shared by every instance, so each onCreate overwrites activity and the
 * view references, and renderData acts on whichever splash instance ran onCreate last.
 */
public class SplashActivity extends AppCompatActivity
{
    private ImageView gifView;
    /**
     * apiTO and mApi are replaced with new objects before every request, so no request reuses the
     * settings of an earlier one.
     */
    private static ApiTO apiTO;
    /**
     * Delay in milliseconds between onCreate and the version-check request.
     */
    final int TIME_OUT = 1000;
    /**
     * The frame and the version panel are shown in turn: the frame while requests are running, the
     * version panel (download button and skip link) when an update is offered.
     */
    private static FrameLayout frameLayout;
    private static LinearLayout version;
    private static Button download;
    private static TextView skip;
    /**
     * Sent as device_status in every registration request; no shown code sets it to anything but
     * true.
     */
    private static boolean mDeviceStatus = true;
    private Screen screen;
    private ScreenData screenData;
    /**
     * Needed by renderData for finish, startActivity and the activity tag each request carries via
     * toString.
     */
    private static Activity activity;
    private static Api mApi;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Filled by getVersionInfo; it stays 0 if the package lookup fails, and then "0" is sent as
     * the version.
     */
    private int versionCode;
    /**
     * Setup order matters: setContentView must come before init so findViewById finds the views,
     * activity must be set before any request builder calls activity.toString(), and
     * getVersionInfo runs synchronously before the delayed task reads versionCode.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_splash);
        init ();
        Log.d("progress","after");
        activity = this;
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("splash");
        // Records the splash screen view first; the same ScreenData object is then overwritten and
        // reused for the event below.
        screen.trackerScreenView(screenData);

        screenData.setActivity(activity);
        screenData.setScreenName("refer");
        screenData.setActionId("opened");
        screenData.setCategoryId("1");
        screenData.setLabelId("1");
        // Sends an event with screen name "refer", action "opened" and category and label "1",
        // using the fields just written over the screen-view data.
        screen.trackerEventView(screenData);
        // Runs now, not inside the delayed task, so versionCode already holds the package value
        // when the task builds its request one second later.
        getVersionInfo();
        // Skipping an optional update continues with device registration
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Swaps the update panel back to the loading frame before registration starts.
                frameLayout.setVisibility(View.VISIBLE);
                version.setVisibility(View.GONE);
                mApi = new Api();
                apiTO = new ApiTO();
                JSONObject request = new JSONObject();
                // The "fcmtoken" preference is read with a fixed fallback when none is stored, and
                // the same value goes out as both push_token and google_push_token.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                String fcmtoken = pref.getString("fcmtoken", "1245");
                try
                {
                    request.put("device_info", "running");
                    request.put("device_type", "android");
                    request.put("device_status", mDeviceStatus);
                    request.put("os", "android");
                    request.put("push_token",fcmtoken);
                    request.put("token_type","customer");
                    request.put("google_push_token", fcmtoken);
                    // The session token is empty on a first run; a successful "fcm" response
                    // stores a new one in renderData, which later registrations then send.
                    request.put("token",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", ""));
                }
                catch (JSONException e)
                {
                    e.printStackTrace ();
                }
                // Type "fcm" sends the response to the registration branch of renderData, which
                // stores the returned token and asks for the account.
                apiTO.setUrl (ApiUrl.register ());
                apiTO.setMethod (Request.Method.POST);
                apiTO.setType ("fcm");
                apiTO.setActivity (activity.toString());
                apiTO.setRequest (request);
                mApi.callApi (apiTO);
            }
        });

        // Opens the store listing through an ACTION_VIEW intent; the splash screen itself stays
        // open.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zennevel.customer&hl=en"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        // A Handler created with no argument uses the looper of the current thread, here the main
        // thread in onCreate, so the version request starts TIME_OUT ms later on the UI thread.
        new Handler ().postDelayed (new Runnable ()
        {
            @Override
            public void run ()
            {
                mApi = new Api();
                apiTO = new ApiTO();
                JSONObject request = new JSONObject();
                try
                {
                    // The versionCode read from the package in getVersionInfo, as a string.
                    request.put("version", String.valueOf(versionCode));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                apiTO.setUrl (ApiUrl.versionMatch ());
                apiTO.setMethod (Request.Method.POST);
                // "versionCode" matches neither named branch in renderData, so its final else
                // branch handles this response.
                apiTO.setType ("versionCode");
                apiTO.setActivity((activity.toString()));
                apiTO.setRequest (request);
                mApi.callApi (apiTO);
            }
        }, TIME_OUT);
        Log.i("versionCode",String.valueOf(versionCode));
    }

    /**
     * Plays zoom_in on the view, swaps in the new bitmap only when that animation ends, then plays
     * zoom_out, so the image changes between the two animations.
     */
    public static void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image)
    {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.zoom_in);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, R.anim.zoom_out);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(new_image);
                // The incoming animation gets an empty listener because nothing follows it.
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Binds the four views into static fields; it must run after setContentView and before the
     * click listeners are attached.
     */
    private void init() {
        frameLayout=(FrameLayout)findViewById(R.id.frame);
        version=(LinearLayout)findViewById(R.id.version);
        download=(Button)findViewById(R.id.download);
        skip=(TextView)findViewById(R.id.skip);
    }

    /**
     * Reads this app's versionCode, then logs signing-certificate digests of another package;
     * failures in either step are printed or logged and never stop onCreate.
     */
    private void getVersionInfo() {
        try {
            // Flags 0 are enough here because only versionCode is read from the result.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Looks up the signing certificates of the separate package com.zennevel.partnerapp
            // and logs a Base64 digest of each one. Any failure is logged and otherwise ignored,
            // so this never blocks the splash flow.
            PackageInfo info = getPackageManager().getPackageInfo("com.zennevel.partnerapp",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is a standard Java alias for SHA-1; a new digest is made per signature so
                // one certificate's bytes never mix into another's hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a trailing newline to the encoded text.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Hash key ", hashKey);
                System.out.println("Hash key" + hashKey);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Dispatches a response body by the type tag given to its request: "fcm" for registration,
     * "getCar" for the account, and anything else, including "versionCode", for the version check.
     * Every branch works only through the static fields, so onCreate must have run first.
     */
    public static void renderData(String response, String type)
    {

        // AbstractModel wraps the raw response; getStatus chooses success or failure paths and
        // getData gives the payload object.
        AbstractModel abstractModel = new AbstractModel(response);
        try
        {
            if (type.equalsIgnoreCase("fcm"))
            {
                if (abstractModel.getStatus()) {

                    // commit writes synchronously, so the read a few lines below already sees the
                    // new token.
                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                            .edit()
                            .putString("token", abstractModel.getData().getString("token"))
                            .commit();
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    // Reads back the token just stored, so the fallback applies only if the commit
                    // did not take effect.
                    String token = pref.getString("token", "1245");
                    try {
                        request.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.userAccount());
                    // Tags the account request so its response comes back into the "getCar"
                    // branch.
                    apiTO.setType("getCar");
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(activity.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                }
            } else if (type.equalsIgnoreCase("getCar")) {
                if (abstractModel.getStatus()) {
                    abstractModel.getData();
                    Account account = new Account(response);
                    // No cars: the user is sent to car search, through the slider when "video" is
                    // "0" or unset, otherwise straight to SearchCarActivity.
                    if (account.getCarArray().length() == 0) {
                        // The default "0" means a missing "video" preference counts the same as
                        // "0".
                        if(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("video","0").equalsIgnoreCase("0"))
                        {
                            Intent intent=new Intent(AppController.getAppContext(), SliderActivity.class);
                            intent.putExtra("newpage","SearchCar");
                            activity.finish();
                            activity.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                            activity.finish();
                            activity.startActivity(intent);
                        }
                    } else {
                        // Sugar must be set up before CarList is used; deleting everything first
                        // makes the table hold only the cars in this response.
                        SugarContext.init(AppController.getAppContext());
                        CarList.deleteAll(CarList.class);
                        // Each pass saves one car and rewrites the customer name, email, phone and
                        // city preferences with the same values.
                        for (int i = 0; i < account.getCarArray().length(); i++) {
                            new CarList(account.getCarId(i),
                                    account.getCarModelId(i), account.getCarBrandName(i),
                                    account.getCarDisplayName(i), account.getCarModelImage(i)).save();
                            Log.i("allCarSize", String.valueOf(account.getCarArray().length()));
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                    .edit()
                                    .putString("userName", account.getCustomerName())
                                    .commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                    .edit()
                                    .putString("email", account.getCustomerEmail())
                                    .commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                    .edit()
                                    .putString("phone", account.getCustomerNumber())
                                    .commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                    .edit()
                                    .putString("city_id", account.getCustomerCity())
                                    .commit();
                            // Only cars with a "previous" key lead to a new screen. For example, a
                            // car whose pending flag is "1" with "video" set to "1" opens
                            // OrderTrackingActivity, while pending "0" with "video" "0" opens the
                            // slider with newpage "servicelist". A car without "previous" is saved
                            // but starts nothing.
                            if (account.getCar(i).has("previous")) {
                                // Pending "1" selects the ongoing-order path; any other value
                                // selects the service-list path.
                                if (account.getCarPending(i).equalsIgnoreCase("1")) {
                                    // Stores the chosen car's id, name, image, brand and display
                                    // name so later screens can read them from preferences.
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("car_id", account.getCarId(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("car_name", account.getCarModelName(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("car_image", account.getCarModelImage(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("brand_name", account.getCarBrandName(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("display_name", account.getCarDisplayName(i))
                                            .commit();
                                    if(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("video","0").equalsIgnoreCase("0"))
                                    {
                                        Intent intent=new Intent(AppController.getAppContext(), SliderActivity.class);
                                        intent.putExtra("newpage","ongoing");
                                        intent.putExtra("carId", account.getCarId(i));
                                        intent.putExtra("previous", account.getCarPrevious(i));
                                        // "previous" is kept in preferences as well as in the
                                        // intent, and is logged back as a check.
                                        PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                                .edit()
                                                .putString("previous", account.getCarPrevious(i))
                                                .commit();
                                        Log.i("previousCount",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                                .getString("previous","0"));
                                        intent.putExtra("carName", account.getCarModelName(i));
                                        activity.finish();
                                        activity.startActivity(intent);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                                        intent.putExtra("carId", account.getCarId(i));
                                        intent.putExtra("previous", account.getCarPrevious(i));
                                        PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                                .edit()
                                                .putString("previous", account.getCarPrevious(i))
                                                .commit();
                                        intent.putExtra("carName", account.getCarModelName(i));
                                        Log.i("carId", account.getCarId(i));
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                } else {
                                    // The service-list path stores the same car fields plus
                                    // "previous" before it chooses a screen.
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("car_id", account.getCarId(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("previous", account.getCarPrevious(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("car_name", account.getCarModelName(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("brand_name", account.getCarBrandName(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("display_name", account.getCarDisplayName(i))
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                            .edit()
                                            .putString("car_image", account.getCarModelImage(i))
                                            .commit();
                                    if(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("video","0").equalsIgnoreCase("0"))
                                    {
                                        Intent intent=new Intent(AppController.getAppContext(), SliderActivity.class);
                                        intent.putExtra("newpage","servicelist");
                                        intent.putExtra("carId", account.getCarId(i));
                                        intent.putExtra("previous", account.getCarPrevious(i));
                                        intent.putExtra("carName", account.getCarModelName(i));
                                        activity.finish();
                                        activity.startActivity(intent);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(AppController.getAppContext(), ServiceListActivity.class);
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
                    }
                } else {
                    // A failed account response goes to car search through the slider when "video"
                    // is "0" or unset, otherwise to RegisterActivity.
                    if(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("video","0").equalsIgnoreCase("0"))
                    {
                        Intent intent=new Intent(AppController.getAppContext(), SliderActivity.class);
                        intent.putExtra("newpage","SearchCar");
                        activity.finish();
                        activity.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
            else
            {
                // Version check response: stores the city list and either registers the device or offers an update
                JSONObject data = abstractModel.getData();
                // getData is read before the status is checked; if "update" or "forced_update" is
                // missing, getBoolean throws JSONException, the outer catch logs it, and no screen
                // changes.
                if (abstractModel.getStatus())
                {
                    VersionMatch versionMatch=new VersionMatch(response);
                    // Three outcomes: update false refreshes cities and registers; update true
                    // with forced_update false shows the panel with skip; both true refresh cities
                    // and show the panel without skip.
                    if (!data.getBoolean("update"))
                    {
                        // Sugar is set up before the CityList table is cleared and refilled from
                        // the response's city array.
                        SugarContext.init(AppController.getAppContext());
                        try
                        {
                            // A failed clear is only logged, so the cities are still saved and
                            // registration still runs.
                            CityList.deleteAll (CityList.class);
                        }
                        catch (SQLiteException e)
                        {
                            e.printStackTrace ();
                        }

                        for(int i=0;i<versionMatch.getCityArray().length();i++)
                        {
                            CityList cityList = new CityList (versionMatch.getCityId(i),versionMatch.getCityName(i));
                            try
                            {
                                // A failed save is logged and the loop goes on with the next city.
                                cityList.save ();
                            }
                            catch (SQLiteException e)
                            {
                                e.printStackTrace ();
                            }
                        }

                        // Same registration request as the skip handler builds, tagged "fcm" so
                        // renderData continues with the account fetch.
                        mApi = new Api();
                        apiTO = new ApiTO();
                        JSONObject request = new JSONObject();
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                        String fcmtoken = pref.getString("fcmtoken", "1245");
                        try {

                            request.put("device_info", "running");
                            request.put("device_type", "android");
                            request.put("device_status", mDeviceStatus);
                            request.put("os", "android");
                            request.put("push_token",fcmtoken);
                            request.put("token_type","customer");
                            request.put("google_push_token", fcmtoken);
                            request.put("token",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiTO.setUrl(ApiUrl.register());
                        apiTO.setMethod(Request.Method.POST);
                        apiTO.setType("fcm");
                        apiTO.setActivity((activity.toString()));
                        apiTO.setRequest(request);
                        mApi.callApi(apiTO);
                    }
                    else if (!data.getBoolean("forced_update"))
                    {
                        // Optional update: the skip link stays available, so the user can continue
                        // through registration or go to the store.
                        skip.setVisibility(View.VISIBLE);
                        version.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Forced update: cities are refreshed but no registration is sent, and
                        // with skip hidden only the download button is offered.
                        SugarContext.init(AppController.getAppContext());

                        CityList.deleteAll (CityList.class);

                        for(int i=0;i<versionMatch.getCityArray().length();i++)
                        {
                            CityList cityList = new CityList (versionMatch.getCityId(i),versionMatch.getCityName(i));
                            cityList.save ();
                        }

                        skip.setVisibility(View.GONE);
                        version.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Any JSONException above stops the remaining handling for this response and leaves
            // the current screen as it is.
            e.printStackTrace ();
        }
    }
}
