/*
 * Lists car models the user can add. Model lookups come from a CarList parsed from a string, while
 * a separate JSONArray only supplies the row count, so both must describe the same list in the
 * same order. A model name containing "-" is split into a name and a fuel type. Tapping a row logs
 * an analytics event and posts an addCar request with the stored token and that model's id.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.CarList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.MyViewHolder> {
    private Activity activity;
    private CarList carList;
    private Api mApi;
    private ApiTO apiTO;
    private JSONArray data;
    private Screen screen;
    private ScreenData screenData;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView carName,fuelType;
        public LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            carName = (TextView) view.findViewById(R.id.car_item);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            fuelType = (TextView) view.findViewById(R.id.fuel_type);
        }
    }

    /**
     * Note the parameter roles: the JSONArray named key is stored as data and used only for the
     * count, while the String named data is parsed into CarList.
     */
    public CarListAdapter(Activity activity, JSONArray key, String data) {
        this.activity = activity;
        this.carList = new CarList(data);
        this.data = key;
    }
    @Override
    public CarListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_list_item,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CarListAdapter.MyViewHolder holder, final int position) {
        // Rows are striped grey and white by position parity, and both branches set a colour so
        // recycled rows stay correct.
        if(position %2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        }
        else{
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        try {

            // For a model "ModelA-Diesel", the name shows "ModelA" and the fuel type "Diesel".
            // With more than one dash, only the first two pieces are shown. A model without a dash
            // clears the fuel text, so a recycled row doesn't keep an old value.
            if(carList.getCarModel(position).contains("-")) {
                String[] dataString = carList.getCarModel(position).toString().split("-");
                holder.carName.setText(dataString[0]);
                holder.fuelType.setText(dataString[1]);
            }
            else{
                holder.carName.setText(carList.getCarModel(position));
                holder.fuelType.setText("");
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event records screen "refer", action "car-added" and category
                    // "User". Its value is the stored user id under the label "Id", falling back
                    // to a fixed default when no id is stored.
                    screenData = new ScreenData();
                    screen = new Screen();
                    screenData.setActivity(activity);
                    screenData.setScreenName("refer");
                    screenData.setActionName("car-added");
                    screenData.setCategory("User");
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String userId = pref.getString("user_id", "1245");
                    screenData.setValueId(userId);
                    screenData.setLabelId("Id");
                    screen.trackerEventView(screenData);


                    // A new Api and ApiTO are created on each tap. The request is tagged with type
                    // "addCar" alongside the URL, method and caller.
                    mApi = new Api();
                    apiTO = new ApiTO();
                    apiTO.setUrl(ApiUrl.addCar());
                    apiTO.setActivity(activity.toString());
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setType("addCar");


                    JSONObject request = new JSONObject();
                    SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String token = pref1.getString("token", "1245");
                    // If the model id lookup throws, the request is still sent, carrying only the
                    // token.
                    try {
                        request.put("token", token);
                        request.put("model_id",carList.getCarId(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setRequest(request);
                    mApi.callApi(apiTO);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    @Override
    public int getItemCount() {
        return data.length();
    }
}
