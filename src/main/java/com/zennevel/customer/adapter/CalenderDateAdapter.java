/*
 * Builds a horizontal strip of day cells from a list whose items are turned into strings and split
 * on spaces. Each cell shows the third token as the date and the first letter of the first token
 * as the day. A single highlighted cell is tracked in selected_position: tapping a cell records
 * its position and rebinds the old and new cells, so the highlight moves. Each cell is one eighth
 * of the screen width wide, so eight cells span the screen.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.ServiceDetailList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalenderDateAdapter extends RecyclerView.Adapter<CalenderDateAdapter.MyViewHolder> {

    private ArrayList data;
    private Activity activity;
    private int selectedItem;
    private ServiceDetailList serviceDetailItem;
    private Api mApi;
    private int prev;
    private ApiTO apiTO;
    private ServiceDetailItemAdapter serviceDetailItemAdapter;
    private static final int VIEW_TYPE_PADDING = 1;
    private static final int VIEW_TYPE_ITEM    = 2;
    private int paddingWidthDate = 0;
    /**
     * Starts at 0, so the first cell is highlighted before any tap.
     */
    int selected_position = 0;




    public CalenderDateAdapter(Activity activity,ArrayList data) {
        this.activity = activity;
        this.serviceDetailItem = new ServiceDetailList(data.toString());
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  date, day;
        public LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            date = (TextView)view.findViewById(R.id.date);
            day = (TextView)view.findViewById(R.id.day);
            layout = (LinearLayout)view.findViewById(R.id.layout);


        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calender_date,parent,false);


        return new MyViewHolder(itemView);

    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        SimpleDateFormat dayFormat = new SimpleDateFormat("EE dd");
        String dataString = data.get(position).toString();
        // Each item's text needs at least three space-separated tokens, because dates[2] is read.
        // For example, an item whose text starts with "Sunday" and has "07" as its third token
        // shows "S" over "07".
        String[] dates = dataString.split(" ");

        // Resources.getSystem() gives the whole display's width, not the RecyclerView's width. The
        // one-eighth cell width therefore ignores any padding or margins around the list.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;


        holder.layout.setLayoutParams(new LinearLayout.LayoutParams(width / 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        String day = formateDateFromstring("EEEE MM dd HH","dd", dates[0]);

        holder.date.setText(dates[2]);
        Log.i("time_afte",dates[0]);
        holder.day.setText(String.valueOf(dates[0].charAt(0)));
        Calendar cal = Calendar.getInstance();
        // The cell's layout is tagged with its list item, so code holding the view can read back
        // which item it shows.
        holder.layout.setTag(data.get(position));

        // Both branches set background and text colours, because a recycled holder would otherwise
        // keep the highlight of another position.
        if(selected_position == position){
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.colorPrimary));
            holder.day.setTextColor(AppController.getAppContext().getResources().getColor(R.color.white));
            holder.date.setTextColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }else{
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
            holder.day.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textPrimary));
            holder.date.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textPrimary));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previously selected cell is notified before the field changes, and the new
                // one after. Both rebind, so the old cell loses the highlight and the new one
                // gains it.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);

            }
        });

    }




    @Override
    public int getItemCount() {
        return data.size();

    }

    /**
     * Behaves like the booking history helper: parses with inputFormat and formats with
     * outputFormat in the default locale, giving an empty string when parsing fails.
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
