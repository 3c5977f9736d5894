/*
 * Collects a phone number and starts a login. onActivityCreated binds the views, opens the
 * Credentials hint picker to prefill the number, records a screen view and wires the login button.
 * A tap validates the number, swaps the form for a loading view, starts the SMS Retriever and
 * posts the stored token and number to the login URL through Api. The static renderData restores
 * the form; on success it saves user_id and pushes VerifyOtpFragment, otherwise it toasts the
 * server message. The static number, loading, data and fragment fields link the instance to
 * renderData, so a reply lands in the views bound by the latest initViews.
 */
package com.zennevel.customer.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.AppSignatureHelper;
import com.zennevel.customer.util.ToastPrint;
import com.zennevel.customer.util.Validator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

    private Button mLogin;
    /**
     * Static so that renderData and onActivityResult can read or fill the field without an
     * instance.
     */
    private static EditText number;
    private static Api mApi;
    private static ApiTO apiTO;
    private static Fragment fragment;
    private static LinearLayout loading;
    private static ScrollView data;
    private Screen screen;
    private ScreenData screenData;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the hint picker, matched in onActivityResult.
     */
    private int RESOLVE_HINT = 1;
    float mSpace=24;
    float mCharSize=0;
    float mNumChars = 4;


    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment whose arguments hold the two values under "someInt" and "someTitle".
     */
    public static LoginFragment newInstance(int mInt, String mTitle) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", mInt);
        args.putString("someTitle", mTitle);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    private void init(Context context, AttributeSet attrs){
        // Converts the 24 dp spacing to pixels; for example, at density 3 mSpace becomes 72.
        mSpace=mSpace * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Set here, before any reply can arrive, so renderData can reach the hosting activity.
        fragment = this;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        // The client is connected here and disconnected in onDestroyView.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Auth.CREDENTIALS_API)
                .build();
        mGoogleApiClient.connect();
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        Bundle bundle = new Bundle();
        // Asks the Credentials API for a phone-number hint. Starting it from the fragment sends
        // the result to this fragment's onActivityResult with RESOLVE_HINT.
        PendingIntent mIntent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient,hintRequest);
        try {
            startIntentSenderForResult(mIntent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0,bundle);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(getActivity());
        screenData.setScreenName("login");
        screen.trackerScreenView(screenData);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app signature is computed and logged on each tap; get(0) requires at least
                // one signature to be returned.
                AppSignatureHelper appSignatureHelper = new AppSignatureHelper(getContext());
                ArrayList<String> appSignatures = appSignatureHelper.getAppSignatures();
                String signature = appSignatures.get(0);
                Log.i("hashKey",signature);
                screenData = new ScreenData();
                // Hides the keyboard before validating, so any error on the field is visible.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        number.getWindowToken(), 0);

                // Emptiness is checked before Validator.isPhone, so an empty field always gets the
                // "should not be empty" error.
                if(!Validator.isNotEmpty(number.getText().toString())){
                    number.setError("Telephone should not be empty");
                    number.requestFocus();
                }else if(!Validator.isPhone(number.getText().toString())){
                    number.setError("Telephone should not be less than 10 digits");
                    number.requestFocus();

                }else{
                    screen = new Screen();
                    screenData.setActivity(getActivity());
                    screenData.setScreenName("login");
                    screenData.setActionName("login");
                    screenData.setCategory("User");
                    screenData.setLabelId("id");
                    screenData.setValueId("1");
                    screen.trackerEventView(screenData);

                    // The form is hidden while the request runs; renderData shows it again.
                    data.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    mApi = new Api();
                    apiTO = new ApiTO();
                    JSONObject jobj = new JSONObject();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String mToken = sharedPreferences.getString("token","1245");
                    try {
                        jobj.put("token",mToken);
                        jobj.put("number", number.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The SMS Retriever starts before the login request so it is already listening
                    // when the code message arrives. Its success and failure are only logged.
                    Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i("helloOnReceive","success");
                            // Successfully started retriever, expect broadcast intent
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i("helloOnReceive","fail");
                        }
                    });

                    // The request carries the token and the number typed in the field.
                    apiTO.setUrl(ApiUrl.login());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setActivity(fragment.toString());
                    apiTO.setRequest(jobj);
                    mApi.callApi(apiTO);
                }

            }
        });
    }

    /**
     * Static handler for the login reply. It needs the static views and fragment to be set.
     */
    public static void renderData(String response){
        AbstractModel abstractModel = new AbstractModel(response);
        try {
            // The form is restored before the status check, so after a failure the user can edit
            // and retry.
            data.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            if(abstractModel.getStatus()){
                JSONObject jsonObject = abstractModel.getData();
                FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();

                VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
                Bundle arg = new Bundle();
                // getString throws if user_id is missing. The catch below then logs it and nothing
                // is pushed.
                arg.putString("user_id", jsonObject.getString("user_id"));
                arg.putString("no",number.getText().toString());
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // commit writes user_id synchronously before the next screen is added.
                editor.putString("user_id",abstractModel.getData().getString("user_id")).commit();

                verifyOtpFragment.setArguments(arg);
                // add keeps this fragment underneath, and the back-stack entry returns to it on
                // Back.
                fragmentTransaction.add(R.id.fragment_container , verifyOtpFragment);
                fragmentTransaction.addToBackStack("movein");
                fragmentTransaction.commit();
            }else{
                ToastPrint.printToast(abstractModel.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a fragment no longer attached to an activity, is only
            // logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client connected in onActivityCreated goes with the view it was built for.
        mGoogleApiClient.disconnect();
    }

    /**
     * Binds the four views into fields; called from onActivityCreated, when getView() is
     * available.
     */
    private void initViews(){
        number = (EditText) getView().findViewById(R.id.number);
        mLogin =(Button)getView().findViewById(R.id.login);
        loading = (LinearLayout) getView().findViewById(R.id.loading);
        data = (ScrollView) getView().findViewById(R.id.data);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the hint picker returns no intent when it is dismissed
        if (requestCode == RESOLVE_HINT && data != null) {
            Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credentials != null) {
                String phoneNumber = credentials.getId();
                Log.i("number11",phoneNumber);
                // Keeps the last ten characters. For example, "+" followed by twelve digits (13
                // characters) becomes substring(3, 13).
                String mNumber = phoneNumber.substring(phoneNumber.length()-10,phoneNumber.length());
                LoginFragment.number.setText(mNumber);
            }
        }
    }
}
