/*
 * Shows a list of plain items, one text row per ArrayList element, using each element's string
 * form. Binding and the row count both read the list directly. The constructor also builds a
 * ServiceDetailList from the list's text.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.ServiceDetailList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;

import java.util.ArrayList;

public class ServiceDetailAdapter extends RecyclerView.Adapter<ServiceDetailAdapter.MyViewHolder> {
    private ArrayList data;
    private Activity activity;
    private Api mApi;
    private ServiceDetailList serviceDetailItem;
    private ApiTO apiTO;
    private ServiceDetailItemAdapter serviceDetailItemAdapter;

    /**
     * The list is held by reference, so binding and getItemCount see the same elements.
     */
    public ServiceDetailAdapter(Activity activity, ArrayList data) {
        this.activity = activity;
        this.serviceDetailItem = new ServiceDetailList(data.toString());
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        public MyViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_detail_component_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list is a raw ArrayList, so each element is an Object and toString gives its row
        // text. A null element would throw here.
        holder.mName.setText(data.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
