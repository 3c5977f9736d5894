/*
 * Lists the services of one category with name, detail, an optional tag, a price and an optional
 * total, and opens a follow-up screen when a row is tapped. The constructor parses the array's
 * JSON text into a ServiceItem and keeps the car id and name. Every tap passes those on as intent
 * extras together with the service id. A tapped service whose object has an "others" key opens
 * OtherActivity, and any other service opens ServiceDetailActivity1. The row count is the array
 * length, so it and ServiceItem must cover the same services; ServiceListAdapter creates one of
 * these per category row.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.activity.OtherActivity;
import com.zennevel.customer.activity.ServiceDetailActivity1;
import com.zennevel.customer.model.ServiceItem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.MyViewHolder> {
    private JSONArray data;
    private Activity activity;
    private Api mApi;
    private ServiceItem serviceItem;
    private ApiTO apiTO;
    private String carId, carName;

    /**
     * carId and carName are never displayed. They are only forwarded to whichever activity a tap
     * opens.
     */
    public ServiceItemAdapter(Activity activity, JSONArray data, String carId, String carName) {
        this.activity = activity;
        serviceItem = new ServiceItem(data.toString());
        this.data = data;
        this.carId = carId;
        this.carName = carName;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tag, serviceName, serviceDetail, servicePrice, serviceTotal;
        TextView rs;
        ImageView serviceImage;
        private LinearLayout mServiceItem, tagLayout;
        private LinearLayout serviceTotalLayout;

        public MyViewHolder(View view) {
            super(view);
            rs = (TextView) view.findViewById(R.id.rs);
            tag = (TextView) view.findViewById(R.id.tag);
            serviceName = (TextView) view.findViewById(R.id.service_name);
            servicePrice = (TextView) view.findViewById(R.id.service_price);
            mServiceItem = (LinearLayout) view.findViewById(R.id.service_item);
            serviceDetail = (TextView) view.findViewById(R.id.service_detail);
            tagLayout = (LinearLayout) view.findViewById(R.id.tag_layout);
            serviceTotal = (TextView) view.findViewById(R.id.service_total);
            serviceTotalLayout = (LinearLayout) view.findViewById(R.id.service_total_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Even rows get the tinted colour and odd rows white. The colour is set on every bind so a
        // recycled row never keeps the wrong one.
        if (position % 2 == 0) {
            holder.mServiceItem.setBackgroundColor(Color.parseColor("#0d4d6b77"));
        } else if (position % 2 == 1) {
            holder.mServiceItem.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        try {
            holder.serviceName.setText(serviceItem.getServiceName(position));
            holder.serviceDetail.setText(serviceItem.getServiceDetail(position));
            // An empty tag hides the tag view, and any other text is shown in it. Both states are
            // set explicitly because the view may come from a recycled row.
            if (serviceItem.getTag(position).equalsIgnoreCase("")) {
                holder.tag.setVisibility(View.GONE);
                holder.tag.setVisibility(View.GONE);
            } else {
                holder.tag.setText(serviceItem.getTag(position));
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setVisibility(View.VISIBLE);
            }
            // "[0-9].*" needs a leading digit. For example "499", "4.5" and a lone "5" match,
            // while "On request" falls to the final branch.
            if (serviceItem.getServicePrice(position).matches("[0-9].*")) {
                holder.rs.setVisibility(View.VISIBLE);
                holder.servicePrice.setText(serviceItem.getServicePrice(position));
                // The primary colour again, in case this row last showed a text price in the hint
                // colour.
                holder.servicePrice.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textPrimary));
                // A total of exactly "0" hides the total row, while any other value, such as
                // "1200", is shown in it. The total is only considered for prices that start with
                // a digit.
                if (serviceItem.getServiceTotal(position).equalsIgnoreCase("0")) {
                    holder.serviceTotalLayout.setVisibility(View.GONE);
                } else {
                    holder.serviceTotalLayout.setVisibility(View.VISIBLE);
                    holder.serviceTotal.setText(serviceItem.getServiceTotal(position));
                }
            } else if (serviceItem.getServicePrice(position).matches("[0-9].*")) {
                holder.rs.setVisibility(View.VISIBLE);
                holder.servicePrice.setText(serviceItem.getServicePrice(position));
                if (serviceItem.getServiceTotal(position).equalsIgnoreCase("0")) {
                    holder.serviceTotalLayout.setVisibility(View.GONE);
                } else {
                    holder.serviceTotalLayout.setVisibility(View.VISIBLE);
                    holder.serviceTotal.setText(serviceItem.getServiceTotal(position));
                }
            } else {
                // A price that does not start with a digit is shown as plain text in the hint
                // colour, with no currency label and no total row.
                holder.servicePrice.setText(serviceItem.getServicePrice(position));
                holder.rs.setVisibility(View.GONE);
                holder.servicePrice.setTextColor(AppController.getAppContext().getResources().getColor(R.color.textHint));
                holder.serviceTotalLayout.setVisibility(View.GONE);
            }

            // The listener captures this bind's position and replaces the one set by the row's
            // earlier bind. A recycled view therefore opens the service it currently shows.
            holder.mServiceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The "others" key on the service object picks the screen. It is checked
                        // on each tap, not at bind time.
                        if (serviceItem.getService(position).has("others")) {
                            Intent intent = new Intent(activity, OtherActivity.class);
                            // Here startActivity sits inside the try, so a failure reading the
                            // service id opens nothing at all.
                            try {
                                intent.putExtra("serviceId", serviceItem.getServiceId(position));
                                intent.putExtra("carId", carId);
                                intent.putExtra("carName", carName);
                                activity.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(activity, ServiceDetailActivity1.class);
                            // Here startActivity sits after the try, so if reading the service id
                            // fails, the detail screen still opens, but without any of the three
                            // extras.
                            try {
                                intent.putExtra("serviceId", serviceItem.getServiceId(position));
                                intent.putExtra("carId", carId);
                                intent.putExtra("carName", carName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activity.startActivity(intent);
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
    public int getItemCount() {
        return data.length();
    }
}
