/*
 * Lists past bookings in alternating grey and white rows, each showing service name, reformatted
 * date, total and status message. Tapping a row opens PreviousDetailActivity with that booking's
 * id. The JSON array is parsed into a Bookinglistitem once in the constructor, and getItemCount
 * reads the same array. A static helper converts date strings from one SimpleDateFormat pattern to
 * another.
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class  PreviousAdapter extends RecyclerView.Adapter<PreviousAdapter.MyViewHolder> {
    private JSONArray previousArray;
    private Activity activity;
    private Bookinglistitem previous;
    private Api mApi;
    private ApiTO apiTO;
    private JSONArray data;
    private int p;
    /**
     * previousArray keeps the raw array for the count, while previous is a model built from its
     * string form, so both describe the same entries only as of construction.
     */
    public PreviousAdapter(Activity activity, String url, JSONArray data) {
        this.activity = activity;
        this.previous=new Bookinglistitem(data.toString());
        this.previousArray=data;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.previous_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        // Even positions are grey and odd ones white, so positions 0, 1 and 2 give grey, white,
        // grey. Both branches set a color, so a recycled row always gets its own stripe.
        if(i%2==0)
        {
            myViewHolder.previous.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        }else{
            myViewHolder.previous.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        try {
            myViewHolder.name.setText(previous.getServiceName(i));
            // Turns the yyyy-MM-dd HH:mm:ss value into full month name, two-digit day and year. A
            // value that fails to parse leaves the date label empty.
            String dateString=formateDateFromstring("yyyy-MM-dd HH:mm:ss","MMMM dd, yyyy",previous.getDate(i));
            myViewHolder.date.setText(dateString);
            myViewHolder.amount.setText(previous.getTotal(i));
            myViewHolder.status.setText(previous.getOrderStatusMessage(i));
            // The listener captures the bind position i and reads the booking id only at click
            // time. If that read throws, the activity still starts, without the bookingId extra.
            myViewHolder.previous.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(activity,PreviousDetailActivity.class);
                    try {
                        in.putExtra("bookingId",previous.getId(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.startActivity(in);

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


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView name;
        TextView amount;
        TextView status;
        LinearLayout previous;
        public MyViewHolder(View view) {
            super(view);
            previous=view.findViewById(R.id.previous);
            status=view.findViewById(R.id.status);
            date=view.findViewById(R.id.date);
            name=view.findViewById(R.id.service_name);
            amount=view.findViewById(R.id.amount);
        }
    }


    /**
     * Parses inputDate with inputFormat and formats the result with outputFormat, both in the
     * default locale, so month names follow the device language. A ParseException is swallowed and
     * the empty string is returned. New formatters are built on every call, so none are shared
     * between calls.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        Date date;
        try {
            date = df_input.parse(inputDate);
            outputDate = df_output.format(date);
        } catch (ParseException e) {
        }
        return outputDate;

    }


    }
