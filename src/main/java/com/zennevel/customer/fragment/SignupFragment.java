/*
 * Runs the signup screen: it fills a city spinner from locally stored CityList records, checks the
 * form fields and posts a JSON signup request through Api. While the request is in flight it
 * starts the SMS retriever and stores the chosen city's id in default shared preferences. The
 * response comes back through the static renderData. renderData reads static view and fragment
 * fields, which are set only in onActivityCreated and initViews, so those must have run before it
 * is called. On a true status it adds VerifyOtpFragment with the form values; otherwise it shows
 * the server message as a toast.
 */
package com.zennevel.customer.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.activity.TnCActivity;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.zennevel.customer.util.Validator;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends Fragment {
    /**
     * Set to this in onActivityCreated; renderData uses it to reach the child fragment manager, so
     * it refers to the most recent instance whose activity was created.
     */
    private static Fragment fragment;
    private TextView condition;
    private Button signup;
    /**
     * Static so the static renderData can read what was typed; each call to initViews overwrites
     * them with the current view's widgets.
     */
    private static EditText name, email, mobile, referral;
    private Spinner city;
    private Api mApi;
    private ApiTO apiTO;
    private ScreenData screenData;
    private Screen screen;
    /**
     * The loading view and the data form are swapped: the form is hidden while the request runs,
     * and renderData shows it again whatever the outcome.
     */
    private static LinearLayout loading;
    private static ScrollView data;
    /**
     * Index 0 holds the hint "City" and city names follow in listAll order, so spinner position n
     * is cities.get(n - 1).
     */
    private ArrayList cityName;
    private ArrayAdapter cityAdapter;

    // newInstance constructor for creating fragment with arguments
    public static SignupFragment newInstance(int page, String title) {
        // The page and title are stored under "someInt" and "someTitle"; nothing in this class
        // reads them back.
        SignupFragment signupFragment = new SignupFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        signupFragment.setArguments(args);
        return signupFragment;
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragment = this;
        cityName = new ArrayList();
        // Keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initViews calls getView(), which is already set here because onActivityCreated runs
        // after onCreateView has returned the view.
        initViews();
        // The hint is added before any city so it sits at position 0 and is what the spinner
        // selects at first.
        cityName.add("City");
        final List<CityList> cities = CityList.listAll(CityList.class);
        for (int i = 0; i < cities.size(); i++) {
            CityList cityRecord = cities.get(i);
            cityName.add(cityRecord.getCityName());
        }
        cityAdapter = new ArrayAdapter<String>(AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, cityName) {
            @Override
            public boolean isEnabled(int position) {
                // Every row, including the hint at position 0, stays selectable.
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                View mView = view.findViewById(R.id.layout);
                TextView text1 = (TextView) mView.findViewById(R.id.spinner);
                View mArrow = mView.findViewById(R.id.arrow);
                // Rows alternate in colour by position: for example the hint (0) is white, the
                // first city (1) is grey and the second city (2) is white.
                if (position % 2 == 0) {
                    mView.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                } else {
                    mView.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                }
                // Only the hint row shows the arrow and uses the hint text colour; city rows hide
                // the arrow.
                if (position == 0) {
                    // Set the hint text color
                    mArrow.setVisibility(View.VISIBLE);
                    text1.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    mArrow.setVisibility(View.GONE);
                    text1.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
                return view;
            }
        };
        city.setAdapter(cityAdapter);
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View mView = view.findViewById(R.id.layout);
                TextView text1 = (TextView) mView.findViewById(R.id.spinner);
                // The check uses the shown text, compared without regard to case, rather than the
                // position, to decide between the hint colour and the normal colour.
                if (text1.getText().toString().equalsIgnoreCase("city")) {
                    text1.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                } else {
                    text1.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // One screen view named "signup" is recorded each time the fragment's activity is created.
        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(getActivity());
        screenData.setScreenName("signup");
        screen.trackerScreenView(screenData);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name present, email present, email format, mobile
                // present, mobile format. The first failure puts an error on that field, focuses
                // it and sends nothing. City and referral are not checked here.
                if (Validator.isNotEmpty(name.getText().toString())) {
                    if (Validator.isNotEmpty(email.getText().toString())) {
                        if (Validator.isEmail(email.getText().toString())) {
                            if (Validator.isNotEmpty(mobile.getText().toString())) {
                                if (Validator.isPhone(mobile.getText().toString())) {
                                    // The form stays hidden until renderData runs.
                                    data.setVisibility(View.GONE);
                                    loading.setVisibility(View.VISIBLE);
                                    screenData = new ScreenData();
                                    screen = new Screen();
                                    screenData.setActivity(getActivity());
                                    screenData.setScreenName("signup");
                                    screenData.setActionName("signup");
                                    screenData.setCategory("User");
                                    screenData.setLabelId("id");
                                    screenData.setValueId("1");
                                    screen.trackerEventView(screenData);

                                    // The SMS retriever is started before the request is sent, so
                                    // it is already listening when the code message arrives. Its
                                    // success and failure are only logged, and the request goes
                                    // out either way.
                                    SmsRetrieverClient client = SmsRetriever.getClient(getContext());
                                    final Task<Void> task = client.startSmsRetriever();
                                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(final Void result) {
                                            Log.i("helloOnReceive","success");
                                        }
                                    });
                                    task.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull final Exception e) {
                                            Log.i("helloOnReceive","fail");
                                        }
                                    });

                                    mApi = new Api();
                                    apiTO = new ApiTO();
                                    JSONObject jsonObject = new JSONObject();
                                    // Compares the spinner's selected text with each stored city
                                    // name, ignoring case, and commits the matching city's id as
                                    // "city_id". commit writes synchronously, so renderData can
                                    // read the value later. If the hint is still selected, nothing
                                    // matches and any earlier "city_id" stays as it was.
                                    for (int i = 0; i < cities.size(); i++) {
                                        CityList cityRecord = cities.get(i);
                                        Log.i("cityName", cityRecord.getCityName());
                                        Log.i("cityName", city.getSelectedItem().toString());
                                        if (cityRecord.getCityName().toString().equalsIgnoreCase(city.getSelectedItem().toString())) {
                                            Log.i("cityName", cityRecord.getCityName());
                                            PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                                                    .edit()
                                                    .putString("city_id", cityRecord.getCityId())
                                                    .commit();
                                        }
                                    }
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                                    // Reads the stored token, with a fixed fallback when none has
                                    // been saved.
                                    String token = sharedPreferences.getString("token" , "1245");
                                    // If a put throws, the stack trace is printed and the request
                                    // is still sent with the fields added up to that point. The
                                    // referral code is not part of this request body.
                                    try {
                                        jsonObject.put("token" , token);
                                        jsonObject.put("number", mobile.getText().toString());
                                        jsonObject.put("name", name.getText().toString());
                                        jsonObject.put("email", email.getText().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    apiTO.setUrl(ApiUrl.signup());
                                    // POST
                                    apiTO.setMethod(Request.Method.POST);
                                    // The request is tagged with this fragment's toString value.
                                    apiTO.setActivity(fragment.toString());
                                    apiTO.setRequest(jsonObject);
                                    mApi.callApi(apiTO);
                                } else {
                                    mobile.setError("Telephone should not be less than 10 digits");
                                    mobile.requestFocus();
                                }
                            } else {
                                mobile.setError("Telephone should not be empty");
                                mobile.requestFocus();
                            }
                        } else {
                            email.setError("Email should be in correct format");
                            email.requestFocus();
                        }
                    } else {
                        email.setError("Email should not be empty");
                        email.requestFocus();
                    }
                } else {
                    name.setError("Name should not be empty");
                    name.requestFocus();
                }
            }
        });
        condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms screen with page set to "Register".
                Intent intent = new Intent(AppController.getAppContext(), TnCActivity.class);
                intent.putExtra("page", "Register");
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        condition = (TextView) getView().findViewById(R.id.terms);
        // ORs in the underline flag so the text view's other paint flags are kept.
        condition.setPaintFlags(condition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loading = (LinearLayout) getView().findViewById(R.id.loading);
        data = (ScrollView) getView().findViewById(R.id.data);
        name = (EditText) getView().findViewById(R.id.name);
        email = (EditText) getView().findViewById(R.id.email);
        city = (Spinner) getView().findViewById(R.id.city);
        mobile = (EditText) getView().findViewById(R.id.mobile_number);
        signup = (Button) getView().findViewById(R.id.signup);
        // The referral field is optional and only read in renderData, where it is passed on to the
        // next screen.
        referral = (EditText) getView().findViewById(R.id.refferal);
    }

    /**
     * Builds an AbstractModel from the raw response message. Being static, it works only through
     * the static fields, so it acts on whichever instance last ran onActivityCreated.
     */
    public static void renderData(String msg) {
        AbstractModel abstractModel = new AbstractModel(msg);
        // Sets up Sugar ORM and empties the CarList table before the status is checked, so this
        // happens on both success and failure.
        SugarContext.init(AppController.getAppContext());
        CarList.deleteAll(CarList.class);
        // Shows the form again whatever the outcome, including when a JSON error follows.
        data.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

        try {
            if (abstractModel.getStatus() == true) {
                // This local data holds the response's JSON payload and hides the static
                // ScrollView of the same name inside this block.
                JSONObject data = abstractModel.getData();
                fragment.getFragmentManager();
                // The child manager of the saved fragment adds VerifyOtpFragment into the
                // fragment_container view.
                FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
                VerifyOtpFragment mFragment = new VerifyOtpFragment();
                Bundle mBundle = new Bundle();
                // getString throws JSONException if "user_id" is missing. The catch below then
                // only prints it: no next screen opens and no toast is shown.
                mBundle.putString("user_id", data.getString("user_id"));
                // Falls back to an empty string when no city id was ever stored.
                mBundle.putString("city_id", PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                        .getString("city_id", ""));
                // The name is passed twice, under "customer_name" and under "name".
                mBundle.putString("customer_name", name.getText().toString());
                mBundle.putString("referral_code", referral.getText().toString());
                mBundle.putString("no", mobile.getText().toString());
                mBundle.putString("name", name.getText().toString());
                mBundle.putString("email", email.getText().toString());
                mFragment.setArguments(mBundle);
                fragmentTransaction.add(R.id.fragment_container, mFragment);
                // Putting the transaction on the back stack as "movein" lets Back remove the code
                // screen and return to this form.
                fragmentTransaction.addToBackStack("movein");
                fragmentTransaction.commit();
            } else {
                // A false status only shows the server's message; the form is already visible
                // again.
                ToastPrint.printToast(abstractModel.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
