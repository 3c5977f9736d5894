/*
 * Renders the steps of an order's tracking timeline, one order_tracking_item row per JSON entry.
 * Each row shows an icon, a title colored by the step's active flag, an optional message and an
 * optional action button that opens QuotationActivity for the entry's id. A "Team Enroute" step
 * with active and status both "1" also shows a call button. Tapping it logs an analytics event,
 * posts a help request for the booking and opens the dialer with the stored phone. The array is
 * parsed into an OngoingItem once in the constructor, and getItemCount reads the same array.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.activity.QuotationActivity;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.OngoingItem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shows the order tracking steps with icon, title, message and actions.

public class OngoingAdapter extends RecyclerView.Adapter<OngoingAdapter.MyViewHolder> {
    /**
     * Static and overwritten on every bind that shows the call button, so it holds the number of
     * the last such row bound. It is also shared by every instance of this adapter.
     */
    private static String phone;
    private Activity activity;
    private OngoingItem ongoingItem;
    /**
     * mApi and apiTO, like screen and screenData, are recreated on every call-button click, so
     * between clicks they hold only the last request and event.
     */
    private Api mApi;
    private ApiTO apiTO;
    private int mCheckedPostion = -1;
    private JSONArray data;
    private JSONObject current;
    private String bookingId;
    private Screen screen;
    private ScreenData screenData;

    /**
     * bookingId is sent with every help request from the call button; the activity is used to
     * start the quotation and dialer screens and is finished after an action click.
     */
    public OngoingAdapter(Activity activity, JSONArray data, String bookingId) {
        this.activity = activity;
        this.data = data;
        this.ongoingItem = new OngoingItem(data.toString());
        this.bookingId = bookingId;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_tracking_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // Each model read below can throw JSONException, and one failure skips the rest of this
        // row's setup, including the action click listener. The call listener is attached after
        // the catch, so it is set either way.
        try {
            Picasso.with(AppController.getAppContext()).load(ongoingItem.getIconUrl(position)).into(myViewHolder.iconOrder);

            myViewHolder.statusName.setText(ongoingItem.getTitle(position));


            // Only the last row hides viewLayout; every other row shows it, so a recycled holder
            // that once showed the last row shows it again.
            if (position == (data.length() - 1)) {
                myViewHolder.viewLayout.setVisibility(View.GONE);
            } else {
                myViewHolder.viewLayout.setVisibility(View.VISIBLE);
            }
            // Active "1" and "2" both color the title textPrimary, and any other value uses the
            // background color. Only "1" rows decide the call button here.
            if (ongoingItem.getActive(position).equalsIgnoreCase("1")) {
                myViewHolder.statusName.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textPrimary));
                if (ongoingItem.getTitle(position).toString().equalsIgnoreCase("Team Enroute")) {
                    // For example, active "1", a title of "team enroute" in any case and status
                    // "1" make the call button visible and store that row's phone.
                    if (ongoingItem.getStatus(position).equalsIgnoreCase("1")) {
                        phone = ongoingItem.getPhone(position);
                        myViewHolder.call.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.call.setVisibility(View.GONE);
                    }
                } else {
                    myViewHolder.call.setVisibility(View.GONE);
                }
            } else if (ongoingItem.getActive(position).equalsIgnoreCase("2")) {
                myViewHolder.statusName.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textPrimary));
            } else {
                myViewHolder.statusName.setTextColor(AppController.getAppContext().getResources().getColor(R.color.background));
            }

            // An empty message hides the text view; text is set only when the view is shown.
            if (ongoingItem.getMessage(position).equalsIgnoreCase("")) {
                myViewHolder.statusMessage.setVisibility(View.GONE);
            } else {
                myViewHolder.statusMessage.setText(ongoingItem.getMessage(position));
                myViewHolder.statusMessage.setVisibility(View.VISIBLE);
            }
            // A non-empty action message shows both the button and its surrounding layout; an
            // empty one hides both.
            if (!ongoingItem.getActionMessage(position).equalsIgnoreCase("")) {
                myViewHolder.action.setVisibility(View.VISIBLE);
                myViewHolder.actionLayout.setVisibility(View.VISIBLE);
                myViewHolder.action.setText(ongoingItem.getActionMessage(position));
                // The row's quotation id is kept on its action button, and the click reads it from
                // there.
                myViewHolder.action.setTag(ongoingItem.getEntityId(position));
            } else {
                myViewHolder.action.setVisibility(View.GONE);
                myViewHolder.actionLayout.setVisibility(View.GONE);
            }

            final ViewTreeObserver vto = myViewHolder.layout.getViewTreeObserver();
            // The listener removes itself on its first callback, so each bind adds one listener
            // that fires once; the measured width and height are only read into locals.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    myViewHolder.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int width1 = myViewHolder.layout.getMeasuredWidth();
                    int height1 = myViewHolder.layout.getMeasuredHeight();
                }
            });
            // Opening a quotation replaces this screen, because the activity is finished right
            // after startActivity. The id comes from the tag set above, so it belongs to the row
            // most recently bound to this holder.
            myViewHolder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(AppController.getAppContext(), QuotationActivity.class);
                    in.putExtra("quotationId", (String) v.getTag());
                    activity.startActivity(in);
                    activity.finish();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Attached on every bind whatever the row type, but it can only be tapped while the call
        // button is visible.
        myViewHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs screen partner_support, action call and category User. The value is the
                // stored user_id preference, with a fixed fallback when none is stored.
                screenData = new ScreenData();
                screen = new Screen();
                screenData.setActivity(activity);
                screenData.setScreenName("partner_support");
                screenData.setActionName("call");
                screenData.setCategory("User");
                screenData.setValueId(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("user_id"
                        , "1245"));
                screenData.setLabelId("Id");
                screen.trackerEventView(screenData);
                // Carries the stored token, this adapter's booking id and user vendor_champ. A
                // JSONException while filling it is printed, and the object is still sent as
                // filled so far.
                JSONObject request = new JSONObject();
                String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token"
                        , "1245");
                try {
                    request.put("token", token);
                    request.put("booking_id", bookingId);
                    request.put("user", "vendor_champ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // POSTs to ApiUrl.help() with type call, tagged with the activity's toString; the
                // request is handed to callApi before the dialer is started.
                mApi = new Api();
                apiTO = new ApiTO();
                apiTO.setUrl(ApiUrl.help());
                apiTO.setActivity(activity.toString());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setType("call");
                apiTO.setRequest(request);
                mApi.callApi(apiTO);
                // ACTION_DIAL only places the number in the dialer. The number is the static
                // phone, so it is whatever the latest qualifying bind stored.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.length();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button action;
        private TextView statusName;
        private TextView time;
        private TextView statusMessage;
        private LinearLayout layout;
        private LinearLayout actionLayout;
        private LinearLayout orderMessageLayout;
        private LinearLayout viewLayout;
        private ImageView iconOrder;
        private ImageView call;

        /**
         * Each row view is looked up once by id here, so later binds reuse the references.
         */
        public MyViewHolder(View view) {
            super(view);
            iconOrder = view.findViewById(R.id.icon_order);
            action = view.findViewById(R.id.action);
            actionLayout = view.findViewById(R.id.action_layout);
            viewLayout = view.findViewById(R.id.view_layout);
            orderMessageLayout = view.findViewById(R.id.order_message_layout);
            statusName = view.findViewById(R.id.status_name);
            time = view.findViewById(R.id.time);
            layout = view.findViewById(R.id.layout);
            statusMessage = view.findViewById(R.id.status_message);
            call = view.findViewById(R.id.call);
        }
    }


}
