/*
 * Lists past bookings from a JSON array, one striped row each with car model, service name,
 * formatted date, total and status. The array's text is wrapped in a Bookinglistitem that answers
 * field lookups by position, while the array itself gives the row count. Tapping a row opens
 * PreviousDetailActivity with that booking's id and a page marker of "booking".
 * formateDateFromstring turns the stored timestamp into a month-name date for display.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.model.Bookinglistitem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.MyViewHolder> {

    private JSONArray previousArray;
    private Activity activity;
    private Bookinglistitem previous;
    private JSONArray data;
    private Api mApi;
    private int p;
    private ApiTO apiTO;





    /**
     * The same array is serialized into Bookinglistitem for field lookups and kept as
     * previousArray for the count, so both describe the same bookings.
     */
    public BookingHistoryAdapter(Activity activity,String key,JSONArray data) {
        this.activity = activity;
        this.previous = new Bookinglistitem(data.toString());
        this.previousArray = data;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  status, date, carName, name, amount;
        public LinearLayout previous;

        public MyViewHolder(View view) {
            super(view);
            previous = (LinearLayout)view.findViewById(R.id.previous);
            status = (TextView)view.findViewById(R.id.status);
            date = (TextView) view.findViewById(R.id.date);
            carName = (TextView) view.findViewById(R.id.car_name);
            name = (TextView) view.findViewById(R.id.service_name);
            amount = (TextView) view.findViewById(R.id.amount);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.booking_item,parent,false);
            return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Even positions get grey and odd positions white. Both branches set a colour so that a
        // recycled row never keeps the stripe of the position it showed before.
        if(position %2 == 0) {
            holder.previous.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        }
        else{
            holder.previous.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        try {
            holder.carName.setText(previous.getModelName(position));
            holder.name.setText(previous.getServiceName(position));
            // The stored value must match year-month-day hours:minutes:seconds. It comes back as
            // the full month name in the default locale, a two-digit day and a four-digit year,
            // with the time dropped. An unparseable value shows as an empty string.
            String date = formateDateFromstring("yyyy-MM-dd HH:mm:ss","MMMM dd, yyyy", previous.getDate(position));
            holder.date.setText(date);
            holder.amount.setText(previous.getTotal(position));
            holder.status.setText(previous.getOrderStatusMessage(position));
            // The match is case-insensitive, so any casing of "active" turns the status green.
            // Every other status uses the secondary text colour.
            if(previous.getOrderStatusMessage(position).equalsIgnoreCase("active")){
                holder.status.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorGreen));
            }
            else{
                holder.status.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
            }

            // The listener captures the position it was bound with. Because it is replaced on
            // every bind, a recycled row opens the booking it currently shows.
            holder.previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detail = new Intent (activity, PreviousDetailActivity.class);
                    // If the id lookup throws, neither extra is added, and the detail screen is
                    // still started without them.
                    try {
                        detail.putExtra("bookingId", previous.getId(position));
                        detail.putExtra("page","booking");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.startActivity(detail);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return previousArray.length();
    }

    /**
     * Parses inputDate with inputFormat and re-formats it with outputFormat, both in the default
     * locale. Any ParseException yields an empty string. Both formatters are created on each call,
     * so calls share no formatter state.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, java.util.Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, java.util.Locale.getDefault());

        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {
        }

        return outputDate;
    }


}
