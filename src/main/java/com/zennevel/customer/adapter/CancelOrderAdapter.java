/*
 * Lists cancellation reasons from a JSON array, showing each object's "reason" in a striped row.
 * Tapping a reason hides the content container, shows the loading view, and posts a cancel-order
 * request through Api. The request carries the stored token, the booking id passed to the
 * constructor and the chosen reason text. The adapter itself never restores those two views once
 * the request is sent.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.model.NeedHelp;
import com.zennevel.customer.model.Offer;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderAdapter extends RecyclerView.Adapter<CancelOrderAdapter.MyViewHolder> {

    private static final String TAG = "GalleryAdapter";
    private final LayoutInflater mLayoutInflater;
    private int count = 0;
    private Context context;
    private LinearLayout loading;
    private CoordinatorLayout mData;
    private String bookingId,houseId;
    private Api mApi;
    private ApiTO apiTO;
    NeedHelp needHelp;
    Offer offer;
    private JSONArray data;
    private ArrayList<String> items;

    /**
     * The loading and mData views belong to the hosting screen. The adapter only toggles their
     * visibility when a reason is tapped.
     */
    public CancelOrderAdapter(Activity context, JSONArray data, String bookingId, LinearLayout loading, CoordinatorLayout mData) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.bookingId = bookingId;
        this.loading = loading;
        this.mData = mData;
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView helpItem;

        public MyViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.layout);
            helpItem = (TextView) view.findViewById(R.id.need_help_item);

        }
    }

    @Override
    public CancelOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.need_help_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CancelOrderAdapter.MyViewHolder holder, final int position) {

        // Alternates grey and white by position parity. Both colours are set explicitly, so
        // recycled rows don't keep a stale stripe.
        if(position %2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        }
        else{
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }

        try {
            // If the entry is not an object with a string "reason", binding stops here, and the
            // row gets neither new text nor a new click handler.
            JSONObject object = data.getJSONObject(position);
            String title = object.getString("reason");
            holder.helpItem.setText(title);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Content is hidden and the loading view is shown before the request is built
                    // and sent.
                    mData.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    mApi = new Api();
                    apiTO = new ApiTO();

                    JSONObject request = new JSONObject();
                    // The token comes from the default shared preferences, with a fixed fallback
                    // when none is stored.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                    String token = pref.getString("token", "1245");

                    try {
                        request.put("token", token);
                        request.put("booking_id", bookingId);
                        request.put("reason", title);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.cancelOrder());
                    // The caller is identified to Api by the Activity's toString() value.
                    apiTO.setActivity(context.toString());
                    apiTO.setMethod(Request.Method.POST);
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
