/*
 * Shows a JSON array of payment entries as a RecyclerView list, with one key and value row per
 * array element. The constructor wraps the array's JSON text in an OrderPayment, and each bind
 * reads the key and value for its position from that object. The row count comes from the array's
 * length, so count and content agree only while OrderPayment indexes the same elements in the same
 * order. Rows alternate grey and white backgrounds by position parity.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.OrderPayment;
import com.zennevel.customer.model.ServiceDetailItem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {
    private JSONArray componentArray;
    private JSONArray data;
    private Activity activity;
    private Api mApi;
    private ServiceDetailItem serviceDetailItem;
    private ApiTO apiTO;
    private int p;
    private OrderPayment orderPayment;

    /**
     * OrderPayment is built once per adapter, from the array's JSON text. The array itself is kept
     * only to report the row count.
     */
    public ReviewAdapter(Activity activity, JSONArray data) {
        this.activity = activity;
        componentArray = data;
        orderPayment = new OrderPayment(componentArray.toString());
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView componentName;
        TextView action;
        LinearLayout layout;
        TextView rupeeText;

        public MyViewHolder(View view) {
            super(view);
            componentName = (TextView) view.findViewById(R.id.component_name);
            action = (TextView) view.findViewById(R.id.action);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            rupeeText = (TextView) view.findViewById(R.id.rupee_text);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Even positions get grey and odd ones white, so rows 0, 1 and 2 come out grey, white and
        // grey. Both branches set a colour because a recycled row would otherwise keep its last
        // one.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        // Cleared first, so an entry that fails to parse shows blank, not the previous row's.
        holder.componentName.setText("");
        holder.action.setText("");
        holder.rupeeText.setVisibility(View.GONE);
        try {
            holder.componentName.setText(orderPayment.getKey(position));
            // The currency label appears only when the value is made entirely of digits. For
            // example "250" shows it, while "250.50" and "Free" leave it hidden.
            if (orderPayment.getValue(position).matches("[0-9]+")) {
                holder.rupeeText.setVisibility(View.VISIBLE);
            } else if (orderPayment.getValue(position).matches("[0-9]+")) {
                holder.rupeeText.setVisibility(View.VISIBLE);
            } else {
                holder.rupeeText.setVisibility(View.GONE);
            }
            holder.action.setText(orderPayment.getValue(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return componentArray.length();
    }
}
