/*
 * Lets the user enter a coupon code for a service and submit it. onActivityCreated first binds the
 * views in init, then reads the service id and any prefilled coupon from the fragment arguments,
 * and wires the apply, drawer and cancel clicks. Apply checks that the code is not empty, switches
 * the screen to its loading view and posts the token, service id, city id and code to the coupon
 * endpoint through Api. The request is tagged with type "coupon" and this fragment's string form.
 * Drawer and cancel both go back and hide the keyboard.
 */
package com.zennevel.customer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends Fragment {
    private Api mApi;
    private LinearLayout drawer;
    private LinearLayout loading;
    private LinearLayout mData;
    private ImageView back;
    private TextView cancel;
    private Button apply;
    private EditText coupon;
    /**
     * Static, so it holds the most recently created instance; set in onActivityCreated and used as
     * the request's sender tag.
     */
    private static Fragment fragment;
    private String serviceId;
    private TextView toolbarText;
    private ApiTO apiTO;
    private Bundle bundle;
    private Screen screen;
    private ScreenData screenData;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.coupon, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first: the coupon, apply and other view fields used below are only assigned in
        // init, and getView() is available here because onCreateView has already returned.
        init();
        fragment = this;
        bundle = this.getArguments();
        // The arguments are expected to contain both "serviceId" and "coupon".
        serviceId = bundle.getString("serviceId");

        // A non-empty prefilled code is shown with the cursor at its end; for example, "SAVE10"
        // puts the selection at 6.
        if(!bundle.getString("coupon").equalsIgnoreCase("")){
            coupon.setText(bundle.getString("coupon"));
            coupon.setSelection(coupon.getText().length());
        }

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected with a toast; any other text, even spaces, is
                // sent as typed.
                if(coupon.getText().toString().equalsIgnoreCase("")){
                    ToastPrint.printToast("Please enter a valid coupon");
                }
                else {
                    mApi = new Api();
                    apiTO = new ApiTO();
                    // The data panel is swapped for the loading panel before the request goes out;
                    // nothing in this class swaps them back.
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);

                    JSONObject requestBody = new JSONObject();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    // "1245" is only the fallback when no token is stored.
                    String token = preferences.getString("token", "1245");

                    try {
                        requestBody.put("token", token);
                        requestBody.put("service_id", serviceId);
                        // City id is sent as the fixed string "1", not read from preferences.
                        requestBody.put("city_id", "1");
                        requestBody.put("coupon", coupon.getText().toString());
                    } catch (JSONException e) {
                        // A JSON failure is only logged, and the request is still sent with
                        // whatever fields were already put.
                        e.printStackTrace();
                    }

                    apiTO.setUrl(ApiUrl.coupon());
                    apiTO.setType("coupon");
                    // The fragment's toString identifies the sender of this request.
                    apiTO.setActivity(fragment.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(requestBody);

                    mApi.callApi(apiTO);

                    // The keyboard is hidden using the clicked button's window token after the
                    // request is queued.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawer and cancel both trigger the activity's back handling, then hide the
                // keyboard.
                getActivity().onBackPressed();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    private void init(){
        loading = (LinearLayout) getView().findViewById(R.id.loading);
        mData = (LinearLayout) getView().findViewById(R.id.data);
        apply = (Button) getView().findViewById(R.id.apply);
        coupon = (EditText)getView().findViewById(R.id.coupon_text);

        // The code field gets focus and the keyboard is requested as soon as the views are bound.
        coupon.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(coupon,0);

        cancel = (TextView)getView().findViewById(R.id.cancel);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and only adds the
        // underline.
        cancel.setPaintFlags(cancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        drawer = (LinearLayout) getView().findViewById(R.id.drawer);
        toolbarText = (TextView)getView().findViewById(R.id.title);
        back = (ImageView) getView().findViewById(R.id.burger_icon);
        // The menu icon is replaced by a left arrow, so the drawer area acts as a back button
        // here.
        back.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));

    }
}
