/*
 * Shows grouped service details: each row holds a group name and a nested vertical RecyclerView of
 * that group's components. The constructor parses the array's JSON text into a ServiceDetailList.
 * Each bind takes the group's name and component array from that list and hands the array to a
 * fresh ServiceDetailItemAdapter for the inner list. The row count is the outer array's length.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.ServiceDetailList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceDetailListAdapter extends RecyclerView.Adapter<ServiceDetailListAdapter.MyViewHolder> {
    private JSONArray data;
    private Activity activity;
    private Api mApi;
    private ServiceDetailList serviceDetailItem;
    private ApiTO apiTO;
    private ServiceDetailItemAdapter serviceDetailItemAdapter;

    public ServiceDetailListAdapter(Activity activity, JSONArray data) {
        this.activity = activity;
        serviceDetailItem = new ServiceDetailList(data.toString());
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        RecyclerView componentList;

        public MyViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.name);
            componentList = (RecyclerView) view.findViewById(R.id.component_list);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_detail_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            holder.mName.setText(serviceDetailItem.getComponentName(position));
            // A new inner adapter and layout manager are set on every bind, so a recycled row
            // drops the previous group's components. The field only keeps the adapter from the
            // latest bind.
            serviceDetailItemAdapter = new ServiceDetailItemAdapter(activity, serviceDetailItem.getComponentArray(position));
            holder.componentList.setAdapter(serviceDetailItemAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            holder.componentList.setLayoutManager(layoutManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }
}
