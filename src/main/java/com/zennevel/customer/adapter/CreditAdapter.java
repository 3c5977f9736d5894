/*
 * Shows a JSON array of credit log entries as RecyclerView rows. Each row gets an alternating
 * background, a Credit or Debit label coloured green or red, the amount, the action name and a
 * reformatted creation date. The row count is read from the array itself, while each row's text
 * comes from a CreditLog parsed once in the constructor. The static date helper parses one pattern
 * and formats to another, and returns an empty string when parsing fails.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.CreditLog;
import com.zennevel.customer.util.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.MyViewHolder> {

    private Activity activity;
    private JSONArray creditArray;
    private CreditLog creditLog;

    public CreditAdapter(Activity activity, JSONArray creditArray){
        this.activity = activity;
        this.creditArray = creditArray;
        // CreditLog is built from a string copy of the array taken here, so later changes to
        // creditArray reach getItemCount but not the row text.
        creditLog = new CreditLog(creditArray.toString());
    }

    @Override
    public CreditAdapter.MyViewHolder onCreateViewHolder (ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.credit_item, parent, false);

        return new CreditAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int pos = position;
        // Position is never negative, so every row takes one of the two colours. Setting the
        // colour on every bind keeps a recycled holder from carrying the previous row's
        // background.
        if(pos %2 == 0){
            holder.relative.setBackgroundColor(Color.parseColor("#0d4d6b77"));
        }
        else if(pos%2 == 1){
            holder.relative.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        try {
            holder.action_name.setText(creditLog.getActionType(pos));
            // A closing parenthesis is appended directly after the amount text.
            holder.amount.setText(creditLog.getAmount(pos) + ")");
            // Only a transaction type equal to "1", ignoring case, counts as a credit; any other
            // value, empty included, shows Debit. Each branch colours the same three views, so a
            // recycled row never mixes green and red.
            if(creditLog.getTransactionType(pos).equalsIgnoreCase("1")){
                holder.credit.setText("Credit");
                holder.rs.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorGreen));
                holder.amount.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorGreen));
                holder.credit.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorGreen));

            } else {
                holder.credit.setText("Debit");
                holder.rs.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorRed));
                holder.amount.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorRed));
                holder.credit.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorRed));

            }
            // The stored timestamp, year-month-day plus 24-hour time, becomes the full month name,
            // two-digit day and four-digit year in the device locale. An unparseable value shows
            // as empty text.
            String createdOn = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy" ,creditLog.getCreatedOn(pos));
            holder.date.setText(createdOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount () {
        return creditArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView rs, date, action_name, quantity, amount, credit;
        private LinearLayout relative;
        public MyViewHolder(View itemView){
            super(itemView);
            rs = (TextView)itemView.findViewById(R.id.rs);
            action_name = (TextView)itemView.findViewById(R.id.action);
            date = (TextView)itemView.findViewById(R.id.date);
            amount = (TextView)itemView.findViewById(R.id.amount);
            relative = (LinearLayout)itemView.findViewById(R.id.relative);
            credit = (TextView)itemView.findViewById(R.id.credit);
        }
    }


    /**
     * Fresh formatters are built on each call because SimpleDateFormat keeps mutable state. Both
     * use the default locale, so month names follow the device language.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        Date mParsedDate = null;
        String outputDate = "";
        SimpleDateFormat mInputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat mOutputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {

            mParsedDate = mInputDateFormat.parse(inputDate);
            outputDate = mOutputDateFormat.format(mParsedDate);
        } catch (ParseException e) {
            // unparseable input yields an empty string
        }
        return outputDate;
    }
}
