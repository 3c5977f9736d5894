/*
 * Lets the user move a booking to another day and hour, then posts the change to the reschedule
 * URL through Api. onCreate reads the "data" JSON extra and shows the current slot. It turns the
 * "help_options" hours into spinner labels and fills a horizontal strip with 30 consecutive days.
 * The Update click builds the request from the chosen day, the chosen slot and the saved token.
 * The activity, the loading and content views, the month header and the chosen day are kept in
 * static fields so the static renderData can reach the screen, so renderData relies on onCreate
 * having run.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.CalenderDateAdapter;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.ServiceDetail;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.RecyclerItemClickListener;
import com.zennevel.customer.util.ToastPrint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDateActivity extends AppCompatActivity {
    private static CalenderDateAdapter calenderDateAdapter;
    private RecyclerView calenderDate;
    /**
     * Holds the 30 Date objects of the day strip in order; the tap listener indexes it by adapter
     * position, so it must stay in step with the adapter's list.
     */
    private ArrayList days;
    private Spinner mTimeSlot;
    /**
     * Date.toString() of the chosen day, whose space-separated fields have the month abbreviation
     * second, the day third and the year last; onCreate seeds it with the first listed day so
     * Update works without a tap, and each tap replaces it.
     */
    private static String dateFinal;
    private static String addressFinal = "";
    private TextView date;
    private static TextView month;
    private LinearLayout rightArrow,leftArrow,drawer;
    private ImageView burgerIcon;
    private Button update;
    JSONObject data;
    /**
     * Static along with loading, mData and month so the static renderData can use them; each
     * points to the most recently created instance.
     */
    private static Activity activity;
    private static LinearLayout loading;
    private static CoordinatorLayout mData;
    private Api mApi;
    private ApiTO apiTO;
    ServiceDetail serviceDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_date);
        init();
        activity = this;
        Intent intent = getIntent();
        try {
            // The extra must be a JSON object with "current" in yyyy-MM-dd HH:mm:ss form and a
            // "help_options" array of hours; if parsing fails, data is left unset.
            data = new JSONObject(intent.getStringExtra("data"));
            // Both conversions use an English locale, and an unparsable "current" yields empty
            // strings, so the label is left with only the joining word.
            String timeText = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "hh:mm a", data.getString("current"));
            String dateText = formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy", data.getString("current"));
            date.setText(timeText+" on "+dateText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //spinner
        List<String> spinnerArray =  new ArrayList<String>();
        // Turns each help_options hour into a one-hour range label in 12-hour form: 14 becomes "2
        // PM - 3 PM", 12 becomes "12 PM - 1 PM", 11 becomes "11 AM - 12 PM" and 9 becomes "9 AM -
        // 10 AM". The loop has no condition of its own; it stops once i reaches the array length,
        // or when the array is missing.
        for(int i=0;;i++) {
            try {
                if(i>=data.getJSONArray("help_options").length())
                    break;
                // Hours above 12 are shifted down by 12, while for hours below 12 the start is
                // copied from the original text, so a leading zero in the data would show in the
                // label.
                if(Integer.parseInt(data.getJSONArray("help_options").getString(i))>12)
                    spinnerArray.add((Integer.parseInt(data.getJSONArray("help_options").getString(i))-12)+" PM - "+(Integer.parseInt(data.getJSONArray("help_options").getString(i))-11)+" PM");
                else if((Integer.parseInt(data.getJSONArray("help_options").getString(i))+1)>12)
                    if(Integer.parseInt(data.getJSONArray("help_options").getString(i))==12)
                        spinnerArray.add(Integer.parseInt(data.getJSONArray("help_options").getString(i))+" PM - "+(Integer.parseInt(data.getJSONArray("help_options").getString(i))-11)+" PM");
                    else
                        spinnerArray.add(Integer.parseInt(data.getJSONArray("help_options").getString(i))+" AM - "+(Integer.parseInt(data.getJSONArray("help_options").getString(i))-11)+" PM");
                else if((Integer.parseInt(data.getJSONArray("help_options").getString(i))+1)==12)
                    spinnerArray.add(data.getJSONArray("help_options").getString(i)+" AM - "+(Integer.parseInt(data.getJSONArray("help_options").getString(i)) + 1)+" PM");
                else
                    spinnerArray.add(data.getJSONArray("help_options").getString(i)+" AM - "+(Integer.parseInt(data.getJSONArray("help_options").getString(i)) + 1)+" AM");

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        // Shows the collapsed spinner text in the hint colour while it reads "choose time", and in
        // the normal text colour for a real slot.
        mTimeSlot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView text = (TextView) view.findViewById(R.id.layout).findViewById(R.id.spinner);
                if(text.getText().toString().equalsIgnoreCase("choose time"))
                    text.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                else
                    text.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Rows are inflated from spinner_item_hint with R.id.spinner as the text view; isEnabled
        // returning true keeps every row selectable.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                AppController.getAppContext(), R.layout.spinner_item_hint, R.id.spinner, spinnerArray) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                View layout = view.findViewById(R.id.layout);
                TextView tv = (TextView) layout.findViewById(R.id.spinner);
                View arrow = layout.findViewById(R.id.arrow);
                // Stripes the dropdown rows: even positions get a white background, odd positions
                // grey.
                if(position%2==0)
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
                else
                    layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
                // Only the first row shows the arrow and may take the hint colour; both branches
                // set visibility and colour because a recycled convertView may carry the other
                // row's state.
                if(position == 0){
                    arrow.setVisibility(View.VISIBLE);
                    if(tv.getText().toString().equalsIgnoreCase("choose time"))
                        tv.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                    else
                        tv.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }
                else {
                    arrow.setVisibility(View.GONE);
                    tv.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textSecondary));
                }

                return view;
            }
        };
        mTimeSlot.setAdapter(adapter);
        calenderDate = (RecyclerView)findViewById(R.id.calender_day);
        days = new ArrayList();

        Calendar.getInstance();
        Calendar beginCal = Calendar.getInstance();

        // Date.toString() puts the month abbreviation at index 1 and the year last, so the header
        // shows month and year of the first listed day.
        String [] dateParts = beginCal.getTime().toString().split(" ");
        month.setText(dateParts[1]+" "+dateParts[dateParts.length - 1]);
        try {
        // Start from tomorrow when the last time slot of today is already too close
        for(int i=0;i< 30;i++){
            // Only the first pass decides whether the strip starts today or tomorrow; each later
            // pass adds one day. With a last help_options hour of 18, opening the screen at 17:00
            // or later starts the strip tomorrow, earlier it starts today.
            if(i==0) {
                if (beginCal.getTime().getHours() >= Integer.parseInt(data.getJSONArray("help_options").getString(data.getJSONArray("help_options").length() - 1)) - 1){
                    beginCal.add(Calendar.DATE, 1);
                    dateFinal = String.valueOf(beginCal.getTime()).toString();
                }
                else {
                    beginCal.add(Calendar.DATE, 0);
                    dateFinal = String.valueOf(beginCal.getTime()).toString();
                }
            }
            else
                beginCal.add(Calendar.DATE, 1);
            days.add(beginCal.getTime());
        }
        }catch (JSONException e) {
        e.printStackTrace();
    }
        // The adapter receives the same list that the tap listener reads, so positions match.
        calenderDateAdapter = new CalenderDateAdapter(activity, days);
        calenderDate.setAdapter(calenderDateAdapter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        calenderDate.setLayoutManager(layoutManager);
        calenderDate.setHasFixedSize(true);
        // A tap copies the tapped day into dateFinal and rewrites the month header from the same
        // Date.toString() fields.
        calenderDate.addOnItemTouchListener(new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String selectedDate = days.get(position).toString();
                Log.i("date4", selectedDate.toString());
                dateFinal = days.get(position).toString();
                String dateParts []= selectedDate.split(" ");
                month.setText(dateParts[1]+" "+dateParts[dateParts.length - 1]);
                SimpleDateFormat readFormat = new SimpleDateFormat("E, MMM dd yyyy");
                try {
                    readFormat.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }));

        // Sends the token, the booking id from the launching intent, dateFinal and the selected
        // slot; the content is hidden behind the loading view, which renderData takes down again
        // when the status is false.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                // A fixed default is sent when no token has been saved.
                String token = sharedPreferences.getString("token", "1245");
                try {
                    loading.setVisibility(View.VISIBLE);
                    mData.setVisibility(View.GONE);

                    // Rebuilds month, day and year from dateFinal's Date.toString() fields and
                    // reformats them as dd-MM-yyyy; if that text cannot be parsed, service_date is
                    // an empty string.
                    String []parts = dateFinal.split(" ");
                    String date = formateDateFromstring("MMM dd yyyy", "dd-MM-yyyy", parts[1]+" "+parts[2]+" "+parts[parts.length - 1]);
                    jsonObject.put("token", token);
                    jsonObject.put("booking_id", intent.getStringExtra("bookingId"));
                    jsonObject.put("service_date", date);
                    // The start hour is the first word of the slot label, and PM hours other than
                    // 12 get 12 added, so "2 PM - 3 PM" sends the number 14 while "12 PM - 1 PM"
                    // and "9 AM - 10 AM" send the strings "12" and "9".
                    String []serviceTime = mTimeSlot.getSelectedItem().toString().split(" ");
                    if(serviceTime[1].equalsIgnoreCase("PM") && !serviceTime[0].equals("12"))
                    jsonObject.put("service_time", Integer.parseInt(serviceTime[0].toString())+12);
                    else
                    jsonObject.put("service_time", serviceTime[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request is sent even when building the JSON threw, carrying whichever fields
                // were put before the exception.
                mApi = new Api();
                apiTO = new ApiTO();
                apiTO.setUrl(ApiUrl.reschedule());
                apiTO.setActivity(activity.toString());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setRequest(jsonObject);
                mApi.callApi(apiTO);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps forward to 13 items past the first visible day; with item 5 first visible
                // the target is 18.
                int position = ((LinearLayoutManager)calenderDate.getLayoutManager()).findFirstVisibleItemPosition();
                int targetPosition = position + 13;
                Log.i("position",String.valueOf(position));
                Log.i("position",String.valueOf(targetPosition));
                calenderDate.smoothScrollToPosition(targetPosition);
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With item 10 first visible the target is 3; with item 4 it is 0.
                int position = ((LinearLayoutManager)calenderDate.getLayoutManager()).findFirstVisibleItemPosition();
                // Going back targets 7 items before the first visible one, and the first item at
                // most near the start of the list.
                int targetPosition = Math.max(position - 7, 0);
                Log.i("position",String.valueOf(position));
                Log.i("position",String.valueOf(targetPosition));
                calenderDate.smoothScrollToPosition(targetPosition);
            }
        });
        // The drawer area carries the left arrow set in init and serves as the back control.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * Must run after setContentView; it binds the static loading, mData and month views that
     * renderData and the listeners use, and swaps the burger icon for a left arrow.
     */
    private void init() {
        loading = (LinearLayout)findViewById(R.id.loading);
        mData = (CoordinatorLayout)findViewById(R.id.data);
        date = (TextView)findViewById(R.id.date);
        update = (Button)findViewById(R.id.update);
        month = (TextView)findViewById(R.id.month);
        mTimeSlot = (Spinner)findViewById(R.id.mTime);
        rightArrow = (LinearLayout)findViewById(R.id.right_arrow);
        leftArrow = (LinearLayout)findViewById(R.id.left_arrow);
        burgerIcon = (ImageView)findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        drawer = (LinearLayout)findViewById(R.id.drawer);
    }

    /**
     * Called with the reschedule response. It always shows the server message, and opens order
     * tracking only when the status is true; otherwise the screen is shown again.
     */
    public static void renderData(String data){
        AbstractModel abstractModel = new AbstractModel(data);
        try {
            ToastPrint.printToast(abstractModel.getMessage());
            if(abstractModel.getStatus()) {
                Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                activity.startActivity(intent);
            } else {
                loading.setVisibility(View.GONE);
                mData.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts a date string between two patterns in English, whatever the device language, as
     * Date.toString() and the server write dates. On a parse failure it returns "" instead of
     * throwing.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.ENGLISH);

        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {

        }

        return outputDate;

    }
}
