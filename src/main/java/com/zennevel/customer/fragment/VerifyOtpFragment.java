/*
 * Shows an OTP entry form and runs one of three flows picked from the fragment arguments: changing
 * a phone number (a "number" argument), logging in (no "city_id"), or signing up ("city_id"
 * present). Verify checks the input and posts the OTP to the matching validation endpoint through
 * Api, while resend posts to the matching request endpoint. The static renderData handles a
 * response by the type string set on the request. After a login or signup validation succeeds, it
 * sends an account request, stores the returned cars and customer details, then opens the next
 * activity. The views, the fragment and the request objects sit in static fields so that
 * renderData can reach them.
 */
package com.zennevel.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.RegisterActivity;
import com.zennevel.customer.activity.SearchCarActivity;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Account;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.zennevel.customer.util.Validator;
import com.orm.SugarContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment's arguments must be set before it is attached, because onActivityCreated reads them
 * with no null check.
 */
public class VerifyOtpFragment extends Fragment {

    private TextView resend, changeMobile;
    /**
     * "0" means "not given". The fields are static, so a value set by an earlier instance stays
     * until it is overwritten; a login or signup screen sets number back to "0".
     */
    private static String number = "0", no = "0";
    /**
     * Static so that the static renderData can switch between the spinner and the form. They
     * always point at the views of the instance whose init ran last.
     */
    private static LinearLayout loading, data;
    /**
     * Each request builds a fresh Api and ApiTO pair in these slots. renderData overwrites them
     * when it sends the follow-up account request.
     */
    private static Api mApi;
    private static ApiTO apiTO;
    /**
     * Set in onActivityCreated. Its toString is sent as the ApiTO activity tag, and renderData
     * uses it to reach the host activity so it can start screens and finish.
     */
    private static Fragment fragment;
    private Button verify;
    /**
     * Read by callApi and the resend handler, and written by recivedSms.
     */
    public static EditText otp;
    /**
     * cityId is an instance field, so each new fragment starts at "0" (login) unless the arguments
     * carry "city_id". userId is only filled in the login and signup flows.
     */
    private String userId, cityId = "0";
    /**
     * customerName, referral and email stay null unless the arguments contain "city_id".
     */
    private String customerName;
    private String referral;
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up later in init through getView(), so they can only be bound after
        // this method has returned the inflated layout.
        View v = inflater.inflate(R.layout.dialog, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before the listeners are attached and before otp.requestFocus, since both
        // use the fields it fills.
        init();
        this.fragment = this;
        // The keyboard starts hidden even though the OTP field gets focus on the next line.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        otp.requestFocus();
        final Bundle bundle = getArguments();
        // The mere presence of the "number" key selects the number-change flow. Example: arguments
        // {"no", "user_id"} without "city_id" leave cityId at "0", so both handlers take the login
        // branch.
        if (bundle.containsKey("number")) {
            number = getArguments().getString("number");
        } else {
            // Cleared here so that a number left in the static field by an earlier instance cannot
            // send this login or signup screen down the number-change branch.
            number = "0";
            no = getArguments().getString("no");
            userId = getArguments().getString("user_id");
            Log.i("userId", userId);
            if (bundle.containsKey("city_id")) {
                cityId = getArguments().getString("city_id");
                customerName = getArguments().getString("customer_name");
                referral = getArguments().getString("referral_code");
                email = getArguments().getString("email");
            }
        }
        // In either branch the click removes this fragment through a committed transaction on the
        // activity's support fragment manager.
        changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bundle.containsKey("city_id")) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }

            }
        });
        // Uses the same three-way choice as callApi, but calls the request endpoints: updateNumber
        // (with the current OTP text), login (with "no"), or signup (with "no", name and email).
        // No type is set on these requests, unlike in callApi.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!number.equalsIgnoreCase("0")) {
                    mApi = new Api();
                    apiTO = new ApiTO();
                    data.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    JSONObject request = new JSONObject();
                    // The token comes from default shared preferences. If none is stored, a fixed
                    // default string is sent in its place.
                    String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                    try {
                        request.put("token", tk);
                        request.put("number", number);
                        request.put("otp", otp.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.updateNumber());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(fragment.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                } else if (cityId.equalsIgnoreCase("0")) {
                    mApi = new Api();
                    apiTO = new ApiTO();
                    data.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    JSONObject request = new JSONObject();
                    String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                    try {
                        request.put("token", tk);
                        request.put("number", no);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.login());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(fragment.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                } else {
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();
                    String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                    try {
                        request.put("token", tk);
                        request.put("number", no);
                        request.put("name", customerName);
                        request.put("email", email);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.signup());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(fragment.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                }

            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every click, before validation, whether or not the
                // input passes.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(otp.getWindowToken(), 0);
                // The empty check comes first, so blank input gets the "empty" message. Only a
                // non-empty value that Validator.isOTP rejects gets the length message.
                if (!Validator.isNotEmpty(otp.getText().toString())) {
                    otp.setError("OTP should not be empty");
                    otp.requestFocus();
                } else if (!Validator.isOTP(otp.getText().toString())) {
                    otp.setError("OTP should not be less than 4 digits");
                    otp.requestFocus();
                } else {
                    callApi();
                }
            }
        });
    }

    /**
     * Sends the entered OTP together with the identifier for the active flow. It tags the request
     * so renderData can tell what to do: "validate" for a number change, and "loginValidate" for
     * both login and signup. Each branch hides the form and shows the spinner until renderData
     * restores them or navigates away.
     */
    public void callApi() {
        if (!number.equalsIgnoreCase("0")) {
            mApi = new Api();
            apiTO = new ApiTO();
            data.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            JSONObject request = new JSONObject();
            String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
            try {
                request.put("token", tk);
                request.put("number", number);
                request.put("otp", otp.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiTO.setUrl(ApiUrl.numberValidate());
            // renderData answers this type by saving the number as the phone preference and
            // finishing the host activity.
            apiTO.setType("validate");
            apiTO.setMethod(Request.Method.POST);
            apiTO.setActivity(fragment.toString());
            apiTO.setRequest(request);
            mApi.callApi(apiTO);
        } else if (cityId.equalsIgnoreCase("0")) {
            mApi = new Api();
            apiTO = new ApiTO();
            data.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            JSONObject request = new JSONObject();
            String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
            try {
                request.put("token", tk);
                request.put("user_id", userId);
                request.put("otp", otp.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiTO.setUrl(ApiUrl.loginValidate());
            apiTO.setType("loginValidate");
            apiTO.setMethod(Request.Method.POST);
            apiTO.setActivity(fragment.toString());
            apiTO.setRequest(request);
            mApi.callApi(apiTO);
        } else {
            mApi = new Api();
            apiTO = new ApiTO();
            data.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            JSONObject request = new JSONObject();
            String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
            try {
                request.put("token", tk);
                request.put("user_id", userId);
                request.put("otp", otp.getText().toString());
                // Only the signup validation sends the city, name and referral code. The email is
                // only sent by the resend signup request.
                request.put("city_id", cityId);
                request.put("customer_name", customerName);
                request.put("referral_code", referral);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiTO.setUrl(ApiUrl.signupValidate());
            // Signup reuses the login type, so a successful signup validation goes through the
            // same account fetch and navigation as a login.
            apiTO.setType("loginValidate");
            apiTO.setMethod(Request.Method.POST);
            apiTO.setActivity(fragment.toString());
            apiTO.setRequest(request);
            mApi.callApi(apiTO);
        }

    }

    /**
     * Fills the OTP field with the given text as is and moves the cursor to the end. It does not
     * submit; the user still has to press verify.
     */
    public void recivedSms(String message) {
        otp.setText(message.toString());
        otp.setSelection(otp.getText().length());
    }

    private void init() {
        // getView() is only non-null after onCreateView, which is why init is called from
        // onActivityCreated.
        otp = (EditText) getView().findViewById(R.id.otp);
        verify = (Button) getView().findViewById(R.id.verify);
        resend = (TextView) getView().findViewById(R.id.resend);
        // OR-ing in the underline flag keeps whatever paint flags the TextView already had.
        resend.setPaintFlags(resend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        changeMobile = (TextView) getView().findViewById(R.id.change_mobile);
        changeMobile.setPaintFlags(changeMobile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loading = (LinearLayout) getView().findViewById(R.id.loading);
        data = (LinearLayout) getView().findViewById(R.id.data);

    }

    /**
     * Dispatches on the type set when the request was built. Because it is static, it acts on the
     * views and fragment of the most recently initialised instance, whichever screen sent the
     * request.
     */
    public static void renderData(String response, String type) {
        AbstractModel model = new AbstractModel(response);

        if (type.equalsIgnoreCase("loginValidate")) {
            try {
                // A successful OTP check does not navigate yet. It sends a token-only userAccount
                // request tagged "getCar", and the spinner stays up until that response arrives.
                if (model.getStatus()) {
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject request = new JSONObject();
                    String tk = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                    try {
                        request.put("token", tk);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.userAccount());
                    apiTO.setType("getCar");
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(fragment.toString());
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);
                } else {
                    // On failure the form comes back and the server's message is shown, so the
                    // user can retry.
                    loading.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);
                    ToastPrint.printToast(model.getMessage());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type.equalsIgnoreCase("getCar")) {
            try {

                if (model.getStatus()) {
                    data.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    // Stored cars are wiped before the ones in this response are saved, so the
                    // table holds only this account's cars. Sugar is then shut down and
                    // re-initialised inside the loop before each save.
                    CarList.deleteAll(CarList.class);
                    SugarContext.terminate();
                    model.getData();
                    Account mAccount = new Account(response);
                    // An account with no cars goes to car search. Here the activity is finished
                    // before the new one is started; the other branches start first, then finish.
                    if (mAccount.getCarArray().length() == 0) {
                        Intent intent = new Intent(AppController.getAppContext(), SearchCarActivity.class);
                        fragment.getActivity().finish();
                        fragment.getActivity().startActivity(intent);
                    } else {
                        // Only cars that have a "previous" key cause navigation. The first such
                        // car decides where the user goes, based on whether its pending flag is
                        // "1". If no car has the key, the user stays on this screen. Later cars
                        // are still saved, but open nothing more.
                        boolean opened = false;
                        for (int i = 0; i < mAccount.getCarArray().length(); i++) {
                            // Needed because SugarContext.terminate ran above; without it the save
                            // below would run against a closed context.
                            SugarContext.init(AppController.getAppContext());
                            final CarList car = new CarList(mAccount.getCarId(i), mAccount.getCarModelId(i), mAccount.getCarBrandName(i), mAccount.getCarDisplayName(i), mAccount.getCarModelImage(i));
                            car.save();
                            // These four customer values do not depend on i, so for an account
                            // with three cars the same values are written three times.
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("userName", mAccount.getCustomerName()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("email", mAccount.getCustomerEmail()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", mAccount.getCustomerNumber()).commit();
                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("city_id", mAccount.getCustomerCity()).commit();
                            if (!opened && mAccount.getCar(i).has("previous")) {
                                opened = true;
                                // A pending flag of "1" opens order tracking, and any other value
                                // opens the service list. Both paths store the same six car
                                // preferences and pass the same three extras.
                                if(mAccount.getCarPending(i).equalsIgnoreCase("1")){
                                    Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", mAccount.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", mAccount.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", mAccount.getCarModelImage(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", mAccount.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", mAccount.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", mAccount.getCarDisplayName(i)).commit();
                                    intent.putExtra("carId", mAccount.getCarId(i));
                                    intent.putExtra("previous", mAccount.getCarPrevious(i));
                                    intent.putExtra("carName", mAccount.getCarModelName(i));
                                    Log.i("carId", mAccount.getCarId(i));
                                    fragment.getActivity().startActivity(intent);
                                    fragment.getActivity().finish();
                                }else{
                                    Intent intent = new Intent(AppController.getAppContext(), ServiceListActivity.class);
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("brand_name", mAccount.getCarBrandName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("display_name", mAccount.getCarDisplayName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_id", mAccount.getCarId(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_name", mAccount.getCarModelName(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("previous", mAccount.getCarPrevious(i)).commit();
                                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("car_image", mAccount.getCarModelImage(i)).commit();
                                    intent.putExtra("carId", mAccount.getCarId(i));
                                    intent.putExtra("previous", mAccount.getCarPrevious(i));
                                    intent.putExtra("carName", mAccount.getCarModelName(i));
                                    Log.i("carId", mAccount.getCarId(i));
                                    fragment.getActivity().startActivity(intent);
                                    fragment.getActivity().finish();
                                }
                            }
                        }
                    }

                } else {
                    // If the account request reports failure, the user is sent to registration and
                    // this screen's activity is finished.
                    Intent intent = new Intent(AppController.getAppContext(), RegisterActivity.class);
                    fragment.getActivity().startActivity(intent);
                    fragment.getActivity().finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("validate")) {
            // The same response is parsed a second time, only to read the message, which is
            // toasted on both success and failure.
            AbstractModel modelNumber = new AbstractModel(response);
            try {
                if (model.getStatus()) {
                    // Saves the static number (the one sent for validation) as the phone
                    // preference, then closes the host activity.
                    PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit().putString("phone", number).commit();
                    fragment.getActivity().finish();
                } else {
                    loading.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);
                }
                ToastPrint.printToast(modelNumber.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other type just brings the form back and hides the spinner.
            loading.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);
        }

    }
}
