/*
 * Shows the progress of a user's current booking, lets the user pay any pending amount through
 * Razorpay Checkout, share a referral message and move to other screens from a navigation drawer.
 * onCreate finds the views, builds the drawer and posts the ongoing request, and onResume posts
 * the same request again. The static renderData takes a response string and a type string,
 * switches on the type and updates the shared static views and the amount and bookingId fields.
 * Pay Now opens Checkout using those fields. Its success or error callback posts a payment record,
 * and renderData turns the reply to that record into a result screen.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.DrawerAdapter;
import com.zennevel.customer.adapter.OngoingAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Ongoing;
import com.zennevel.customer.model.OngoingItem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackingActivity extends AppCompatActivity implements PaymentResultWithDataListener {


    /**
     * These views and values are static so that the static renderData can reach them without an
     * instance. activity holds the instance that most recently ran onCreate.
     */
    private static Activity activity;
    private static Api mApi;
    private static LinearLayout loading;
    private static RelativeLayout layout;
    private static NestedScrollView nested;
    private static RecyclerView list;
    private static ApiTO apiTO;
    /**
     * amount, bookingId and serviceId are filled only by a successful ongoing response in
     * renderData. Until then they are null, yet Pay Now, the help and detail links and both
     * payment callbacks read them.
     */
    private static String amount, bookingId, serviceId;
    private static LinearLayout linearLayout;

    private static TextView title, mAmount, viewDetails, call, need;
    private static Ongoing ongoing;
    private static Button payNow;
    private static OngoingAdapter ongoingAdapter;
    private static LinearLayout drawer, edit, paymentLayout;
    private static TextView mUserName;
    private static ScreenData screenData;
    private static Screen screen;
    private static ImageView share;
    private static TextView shareText;
    private static String shareMessage;
    private static TextView carName;
    /**
     * The launching intent is kept because onResume reads its carId extra and onBackPressed reads
     * its page extra.
     */
    Intent intent;
    private DrawerLayout drawerLayout;
    private DrawerAdapter mAdapter;
    /**
     * The labels and icons are parallel arrays matched by index. The click handler compares label
     * text, so the order of items can change but each label must still match a string tested
     * below.
     */
    private String itemArray[];
    private Integer itemImageArray[];
    private ListView mDrawerList;
    private Toolbar toolbar;
    private static ViewGroup viewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing);
        // init must run before setDrawer, because setDrawer attaches a listener to the edit view
        // that init finds.
        init();
        setDrawer();
        intent = getIntent();
        activity = this;
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("ongoing");
        setSupportActionBar(toolbar);
        linearLayout = (LinearLayout) findViewById(R.id.ll2);

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }

        });

        need.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppController.getAppContext(), NeedHelpActivity.class);
                intent.putExtra("bookingId", bookingId);
                startActivity(intent);

            }
        });
        mApi = new Api();
        apiTO = new ApiTO();

        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppController.getAppContext(), PreviousDetailActivity.class);
                i.putExtra("bookingId", bookingId);
                startActivity(i);

            }
        });

        JSONObject object = new JSONObject();
        // The token and car id fall back to a fixed default when nothing is stored under those
        // keys.
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        try {
            object.put("token", token);
            // A carId extra on the launching intent takes precedence over the car_id saved in
            // preferences.
            if (intent.hasExtra("carId"))
                object.put("car_id", intent.getStringExtra("carId"));
            else {
                object.put("car_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id", "1245"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // No type is set on this request, so renderData will handle its reply in the final branch
        // only if the type it receives matches none of the named cases.
        apiTO.setUrl(ApiUrl.ongoing());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(object);
        mApi.callApi(apiTO);

        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Loading is shown before Checkout opens. If building the options fails,
                        // the catch below restores the layout, and otherwise one of the payment
                        // callbacks or renderData hides the loading view again.
                        loading.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                final Checkout checkout = new Checkout();
                checkout.setKeyID(getString(R.string.razorpay_apikey));
                try {
                    screenData = new ScreenData();
                    screen = new Screen();
                    screenData.setActivity(activity);
                    screenData.setScreenName("ongoing");
                    screenData.setActionName("payment_initiated");
                    screenData.setCategory("User");
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                    screenData.setLabelId("Id");
                    screen.trackerEventView(screenData);
                    JSONObject options = new JSONObject();
                    options.put("name", "AutoCare");
                    options.put("description", "Track Order #"+bookingId);
                    options.put("image", "https://cdn.example/images/logo/icon.png");
                    options.put("currency", "INR");
                    // The pending amount is parsed from text and sent in hundredths, so "499.5"
                    // becomes 49950. If no ongoing response has set amount yet, or the text is not
                    // numeric, parsing throws and the catch block restores the layout.
                    double amt=Double.parseDouble(amount);
                    options.put("amount", Math.round(amt*100));

                    JSONObject pre=new JSONObject();
                    pre.put("email", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"));
                    pre.put("contact",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));
                    JSONObject notes=new JSONObject();
                    // The booking id is sent both in the description and as a note, so the payment
                    // can be matched to this booking.
                    notes.put("shopping_order_id",bookingId);
                    options.put("prefill",pre);
                    options.put("notes",notes);
                    checkout.open(activity, options);
                } catch(Exception e) {
                    Log.i("errornew",String.valueOf(e.getMessage()));

                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share action is logged under the refer screen name, not under ongoing.
                screenData = new ScreenData();
                screen = new Screen();
                screenData.setActivity(activity);
                screenData.setScreenName("refer");
                screenData.setActionName("share");
                screenData.setCategory("User");
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                screenData.setLabelId("Id");
                screen.trackerEventView(screenData);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AutoCare App");

                // shareMessage comes from the last ongoing response and is null if no response has
                // arrived yet.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        shareMessage);


                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    private void init() {
        shareText = (TextView) findViewById(R.id.share_text);
        share = (ImageView) findViewById(R.id.share);
        nested = (NestedScrollView) findViewById(R.id.nested);
        need = (TextView) findViewById(R.id.need);

        paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
        layout = (RelativeLayout) findViewById(R.id.layout);
        loading = (LinearLayout) findViewById(R.id.loading);
        title = (TextView) findViewById(R.id.title);
        mAmount = (TextView) findViewById(R.id.amount);
        viewDetails = (TextView) findViewById(R.id.view_details);
        call = (TextView) findViewById(R.id.call);
        payNow = (Button) findViewById(R.id.pay_now);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        edit = (LinearLayout) findViewById(R.id.edit);
        list = (RecyclerView) findViewById(R.id.list);

        mUserName = (TextView) findViewById(R.id.user_name);

        // The name text is also refreshed in onResume, so a change made on the profile screen
        // shows up when the user comes back.
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
    }

    private void setDrawer() {

        mDrawerList = (ListView) findViewById(R.id.nav_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is connected to the toolbar so that the drawer icon follows the drawer state,
        // and syncState makes the icon match the current state right away.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        itemArray = new String[]{"Home", "My Garage", "My Bookings", "My Addresses", "Share and Earn", "About Us", "Help and Support", "Terms and Conditions", "Logout"};

        itemImageArray = new Integer[]{
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car,
                R.mipmap.car
        };

        mAdapter = new DrawerAdapter(OrderTrackingActivity.this, itemArray, itemImageArray);

        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each navigation choice starts its screen and then finishes this activity, so
                // Back from that screen does not return here. Only logout stays on this screen,
                // and only until the server confirms it.
                if (itemArray[position].equalsIgnoreCase("Share and Earn")) {
                    Intent i = new Intent(getApplicationContext(), ShareActivity.class);
                    startActivity(i);
                    activity.finish();
                } else if (itemArray[position].equalsIgnoreCase("Help and Support")) {
                    Intent i = new Intent(getApplicationContext(), HelpSupportActivity.class);
                    startActivity(i);
                    activity.finish();

                }
                else if (itemArray[position].equalsIgnoreCase("My Addresses")) {
                    Intent i = new Intent(getApplicationContext(), AddressActivity.class);
                    startActivity(i);
                    activity.finish();
                }
                else if (itemArray[position].equalsIgnoreCase("Home")) {
                    Intent i = new Intent(getApplicationContext(), ServiceListActivity.class);
                    startActivity(i);
                    activity.finish();

                } else if (itemArray[position].equalsIgnoreCase("My Garage")) {
                    Intent i = new Intent(getApplicationContext(), MyCarActivity.class);
                    startActivity(i);
                    activity.finish();

                } else if (itemArray[position].equalsIgnoreCase("Terms and Conditions")) {
                    Intent i = new Intent(getApplicationContext(), TermsConditionActivity.class);
                    startActivity(i);
                    activity.finish();

                } else if (itemArray[position].equalsIgnoreCase("About Us")) {
                    Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(i);
                    activity.finish();

                }else if (itemArray[position].equalsIgnoreCase("My Bookings")) {
                    Intent i = new Intent(getApplicationContext(), BookingHistoryActivity.class);
                    startActivity(i);
                    activity.finish();

                } else if (itemArray[position].equalsIgnoreCase("logout")) {

                    android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(OrderTrackingActivity.this);
                    dialog.setTitle("Logout");
                    dialog.setMessage("Are you sure you want to logout ? ");
                    dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The logout request gets fresh Api and ApiTO objects and is tagged
                            // with the type logout, so that renderData can route its reply to the
                            // logout branch.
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
                    dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    android.support.v7.app.AlertDialog alertDialog = dialog.create();
                    alertDialog.show();


                }
            }
        });

        // The profile screen opens without finishing this one, so Back returns here and onResume
        // reloads the booking.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Dispatches on a case-insensitive type: logout, paymentSuccess, paymentError, approve and
     * call each have their own branch, and any other type is treated as an ongoing booking
     * response. Every branch reads from the same AbstractModel parsed once from result.
     */
    public static void renderData(String result, String type) {
        AbstractModel abstractModel = new AbstractModel(result);
        if (type.equalsIgnoreCase("logout")) {
            try {
                if (abstractModel.getStatus()) {
                    screen = new Screen();
                    screenData = new ScreenData();
                    screenData.setActivity(activity);
                    screenData.setActionId("logout");
                    screenData.setCategory("User");
                    screenData.setLabelId("Id");
                    screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                    screen.trackerEventView(screenData);
                    // Only after the server reports success are the five listed keys removed.
                    // Other stored values, such as the token and userName, are left in place.
                    ToastPrint.printToast(abstractModel.getMessage().toString());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();
                    editor.remove("user_id");
                    editor.remove("car_name");
                    editor.remove("car_image");
                    editor.remove("car_id");
                    editor.remove("previous");
                    // apply writes the removals in the background, and the register screen is
                    // started right after.
                    editor.apply();
                    Intent i = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("paymentSuccess")) {
            try {
                if (abstractModel.getStatus()) {
                    Intent i = new Intent(AppController.getAppContext(), TransactionSuccessActivity.class);
                    i.putExtra("data", abstractModel.getData().toString());
                    i.putExtra("status", "ongoing");
                    activity.startActivity(i);
                    activity.finish();
                } else {
                    ToastPrint.printToast(abstractModel.getMessage());
                    loading.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("paymentError")) {
            try {
                if (abstractModel.getStatus()) {
                    Intent i = new Intent(AppController.getAppContext(), TransactionFailActivity.class);
                    i.putExtra("data", abstractModel.getData().toString());
                    i.putExtra("status", "ongoing");
                    activity.startActivity(i);
                } else {
                    ToastPrint.printToast(abstractModel.getMessage());
                    loading.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else if (type.equalsIgnoreCase("approve")) {
            try {
                    ToastPrint.printToast(abstractModel.getMessage());
             } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (type.equalsIgnoreCase("call")) {
            // nothing to render for call responses

        } else {

            try {
                // Loading is hidden before the status is checked, so a failed status still shows
                // the layout but leaves its old content unchanged.
                loading.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                if (abstractModel.getStatus()) {

                    ongoing = new Ongoing(result);
                     shareMessage=ongoing.getReferralMessage();
                    Picasso.with(AppController.getAppContext()).load(ongoing.getShareImage()).into(share);
                    title.setText("Track Order #"+ongoing.getBookingId());
                    shareText.setText(ongoing.getShareText());
                    AnimationUtils.loadAnimation(activity, R.anim.bottom_up);
                    // Only the exact text "0" hides the payment row. Any other value, such as
                    // "0.00", keeps it visible with that amount.
                    amount = ongoing.getPendingAmount();

                    if (amount.equalsIgnoreCase("0")) {
                        paymentLayout.setVisibility(View.GONE);
                    } else {
                        paymentLayout.setVisibility(View.VISIBLE);
                    }
                    bookingId = ongoing.getBookingId();

                    serviceId = ongoing.getServiceId();
                    mAmount.setText(amount);
                    payNow.setText("Pay Now");

                    // 100 means no active step was found
                    int activeStep = 100;


                    // The loop does not stop at the first match, so the last row whose active flag
                    // is "1" wins. For flags 1, 1, 0 the active step ends up as 1.
                    for (int k = 0; k < ongoing.getList().length(); k++) {
                        OngoingItem ongoingItem=new OngoingItem(ongoing.getList().toString());
                        String status = ongoingItem.getActive(k);
                        if (status.equalsIgnoreCase("1")) {
                            activeStep = k;

                        }
                    }
                    ongoingAdapter = new OngoingAdapter(activity, ongoing.getList(), ongoing.getBookingId());
                    list.setAdapter(ongoingAdapter);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
                    final int finalActiveStep = activeStep;
                    Log.i("position", String.valueOf(activeStep));

                    list.setLayoutManager(linearLayoutManager);


                    // The half-second delay gives the list time to lay out its rows before their
                    // positions are read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            try {
                                // The row's offset inside the list plus the container's offset
                                // gives the scroll target, so a row at 240 in a container at 600
                                // scrolls to 840. When no step is active, getChildAt(100) returns
                                // null and the exception is swallowed, so no scroll happens here.
                                float rowY = list.getChildAt(finalActiveStep).getY();
                                float linearLayoutY = linearLayout.getY();
                                int scrollY = (int) ((int) rowY + linearLayoutY);
                                // Step 0 is the first row, so the view stays at the top instead of
                                // scrolling.
                                if (finalActiveStep != 0) {
                                    nested.smoothScrollTo(0, scrollY);
                                }
                            } catch (Exception e) {

                            }

                        }
                    }, 500);
                    // This runs right away, before the delayed task, and jumps to the bottom when
                    // no active step was found.
                    if (activeStep == 100) {
                        nested.fullScroll(View.FOCUS_DOWN);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Razorpay calls this after a completed checkout. The payment is recorded on the server with
     * mode 1 and status 1, and renderData handles the reply under the type paymentSuccess.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        mApi = new Api();
        apiTO = new ApiTO();

        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("ongoing");
        screenData.setActionName("payment_completed");
        screenData.setCategory("User");
        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
        screenData.setLabelId("Id");
        screen.trackerEventView(screenData);

        JSONObject object = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        try {
            object.put("token", token);
            object.put("booking_id", bookingId);
            object.put("mode", "1");
            object.put("tendered_amount", amount);
            // The payment id is read from paymentData rather than from the razorpayPaymentId
            // parameter. If that key is missing, the exception skips the remaining puts, so status
            // and note are left out of the request.
            object.put("transaction_id",paymentData.getData().getString("razorpay_payment_id"));
            object.put("status", "1");
            object.put("note", "razorpay from app");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Loading stays visible until renderData handles the payment reply.
        loading.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        apiTO.setUrl(ApiUrl.payment());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setType("paymentSuccess");
        apiTO.setRequest(object);
        mApi.callApi(apiTO);

    }

    /**
     * Razorpay calls this when checkout fails or is cancelled. The attempt is recorded with mode 3
     * and status 0, and the error description is sent in place of a transaction id.
     */
    @Override
    public void onPaymentError(int code, String error, PaymentData paymentData) {
        // This logs the payment data before anything else, so it relies on paymentData and its
        // data being present.
        Log.i("payment", paymentData.getData().toString());
        loading.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        mApi = new Api();
        apiTO = new ApiTO();

        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("ongoing");
        screenData.setActionName("payment_failed");
        screenData.setCategory("User");
        screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
        screenData.setLabelId("Id");
        screen.trackerEventView(screenData);

        JSONObject object = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        try {
            object.put("token", token);
            object.put("booking_id", bookingId);
            object.put("mode", "3");
            object.put("tendered_amount", amount);
            object.put("transaction_id", error);
            object.put("status", "0");
            object.put("note", "razorpay from app");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiTO.setUrl(ApiUrl.payment());
        apiTO.setType("paymentError");
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(object);
        mApi.callApi(apiTO);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is closed on return, because a drawer item that opened another screen may
        // have left it open.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        mUserName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        // The ongoing request is rebuilt here the same way as in onCreate, so the booking is
        // requested again each time the screen comes to the foreground, including just after
        // onCreate.
        mApi = new Api();
        apiTO = new ApiTO();
        JSONObject object = new JSONObject();
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        try {
            object.put("token", token);
            if (intent.hasExtra("carId"))
                object.put("car_id", intent.getStringExtra("carId"));
            else {
                object.put("car_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id", "1245"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        apiTO.setUrl(ApiUrl.ongoing());
        apiTO.setActivity(activity.toString());
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(object);
        mApi.callApi(apiTO);

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // A page extra means the caller expects this screen simply to close. Otherwise the
            // service list is opened so that Back does not leave the app from here.
            if(intent.hasExtra("page")){
                activity.finish();
            }
            else{
                startActivity(new Intent(getApplicationContext(), ServiceListActivity.class));
                activity.finish();
            }



        }
    }
}
