/*
 * Shows the help options for one booking as tappable rows and routes each tap by the option's id.
 * Each entry of the JSON array supplies enabled, display and id; disabled rows stay in the count,
 * but their layout is hidden. The needHelp string is parsed into a NeedHelp whose booking id is
 * forwarded by every branch. Ids 1 to 4 open the date change, pickup change, drop change and
 * cancel screens, passing the option's JSON and the booking id. Id 5 logs an analytics event,
 * posts a help request and opens the dialer, and any other id does nothing.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.activity.CancelOrderActivity;
import com.zennevel.customer.activity.ChangeDateActivity;
import com.zennevel.customer.activity.ChangePickUpActivity;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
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

public class NeedHelpAdapter extends RecyclerView.Adapter<NeedHelpAdapter.MyViewHolder> {
    private static final String TAG = "GalleryAdapter";
    View itemView;
    private ArrayList<String> items;
    private final LayoutInflater mLayoutInflater;
    private int count = 0;
    private String houseId, roomId;
    private ScreenData screenData;
    private Screen screen;
    private Api mApi;
    private ApiTO apiTO;

    Offer offer;

    private Activity context;
    private JSONArray data;
    NeedHelp needHelp;
    /**
     * The needHelp string is parsed once here, but its booking object is read again on every tap.
     * A booking lacking an id therefore makes every branch stop at that lookup.
     */
    public NeedHelpAdapter (Activity context, JSONArray data, String needHelp) {
        this.needHelp = new NeedHelp(needHelp);
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
        this.offer = new Offer(data.toString());

    }

    @Override
    public NeedHelpAdapter.MyViewHolder onCreateViewHolder (ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.need_help_item, parent, false);

        return new NeedHelpAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder (NeedHelpAdapter.MyViewHolder holder, final int position) {
        // Backgrounds alternate by position, grey for even and white for odd. They are set on
        // every bind so recycled rows do not keep a stale colour.
        if(position%2 == 0){
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        }else{
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        try {
            // Final so the click listener can read this row's option.
            final JSONObject dataObject = data.getJSONObject(position);
            // Only rows with enabled "1" are shown; other rows are hidden, also in a recycled
            // holder.
            if(dataObject.getString("enabled").equalsIgnoreCase("1")){
               holder.layout.setVisibility(View.VISIBLE);
            }else{
               holder.layout.setVisibility(View.GONE);
            }
            holder.helpItem.setText(dataObject.getString("display"));
            // The listener compares the id as a string, ignoring case. The branches are exclusive,
            // so their order does not change which screen opens.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(dataObject.getString("id").equalsIgnoreCase("1")){
                            Intent changeDate = new Intent(AppController.getAppContext(), ChangeDateActivity.class);
                            // data.getJSONObject(position) is the same entry as dataObject,
                            // serialised to a string so it can travel as an intent extra.
                            changeDate.putExtra("data", data.getJSONObject(position).toString());
                            changeDate.putExtra("bookingId", needHelp.getBooking().getString("id"));
                            context.startActivity(changeDate);
                        } else if(dataObject.getString("id").equalsIgnoreCase("5")){
                            // The analytics event records the stored user_id, or a fixed default
                            // string when none is stored, under the label Id.
                            screenData = new ScreenData();
                            screen = new Screen();
                            screenData.setActivity(context);
                            screenData.setScreenName("supporty");
                            screenData.setActionName("support");
                            screenData.setCategory("User");
                            screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id", "1245"));
                            screenData.setLabelId("Id");
                            screen.trackerEventView(screenData);
                            JSONObject request = new JSONObject();
                            // The token falls back to the same fixed default when none is stored,
                            // so the request is still sent.
                            String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                            // A failure here is only logged, so the request can go out without
                            // booking_id.
                            try {
                                request.put("token", token);
                                request.put("booking_id", needHelp.getBooking().getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A new Api and ApiTO are created per tap and kept in fields. The
                            // request is a POST to the help URL, tagged with the activity's string
                            // form.
                            mApi = new Api();
                            apiTO = new ApiTO();
                            apiTO.setUrl(ApiUrl.help());
                            apiTO.setActivity(context.toString());
                            apiTO.setMethod(Request.Method.POST);
                            apiTO.setRequest(request);
                            mApi.callApi(apiTO);
                            // ACTION_DIAL only opens the dialer with the number filled in. The
                            // user must press call, so no call permission is needed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100123"));
                            context.startActivity(callIntent);
                        }else if(dataObject.getString("id").equalsIgnoreCase("2")){
                            Intent changePickUp = new Intent(AppController.getAppContext(), ChangePickUpActivity.class);
                            changePickUp.putExtra("data", data.getJSONObject(position).toString());
                            changePickUp.putExtra("status", "pickup");
                            changePickUp.putExtra("bookingId", needHelp.getBooking().getString("id"));
                            context.startActivity(changePickUp);
                        }else if(dataObject.getString("id").equalsIgnoreCase("3")){
                            Intent changeDrop = new Intent(AppController.getAppContext(), ChangePickUpActivity.class);
                            changeDrop.putExtra("data", data.getJSONObject(position).toString());
                            changeDrop.putExtra("status", "drop");
                            changeDrop.putExtra("bookingId", needHelp.getBooking().getString("id"));
                            context.startActivity(changeDrop);
                        }else if(dataObject.getString("id").equalsIgnoreCase("4")){
                            Intent cancelOrder = new Intent(AppController.getAppContext(), CancelOrderActivity.class);
                            cancelOrder.putExtra("data", data.getJSONObject(position).toString());
                            cancelOrder.putExtra("bookingId", needHelp.getBooking().getString("id"));
                            context.startActivity(cancelOrder);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount () {
        // The count includes disabled entries; they occupy positions, but their layout is GONE.
        return data.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView helpItem;
        LinearLayout layout;
        public MyViewHolder(View itemView){
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            helpItem = (TextView)itemView.findViewById(R.id.need_help_item);
        }
    }
}
