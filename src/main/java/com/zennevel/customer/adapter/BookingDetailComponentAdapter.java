/*
 * Shows one row per entry of a JSON array of booking components, each row giving the component's
 * name and its action name. The constructor wraps the array's text in a ServiceDetailItem, which
 * onBindViewHolder queries by position, while the raw array supplies the row count. Both come from
 * the same array, so row positions and lookups line up as long as the array isn't changed after
 * construction.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.ServiceDetailItem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;

import org.json.JSONArray;
import org.json.JSONException;

public class BookingDetailComponentAdapter extends RecyclerView.Adapter<BookingDetailComponentAdapter.MyViewHolder> {

    private JSONArray componentArray;
    private Activity activity;
    private ServiceDetailItem serviceDetailItem;
    private JSONArray data;
    private Api mApi;
    private int p;
    private ApiTO apiTO;





    public BookingDetailComponentAdapter(Activity activity,JSONArray componentArray) {
        this.activity = activity;
        // ServiceDetailItem only receives the array's serialized text, so later edits to
        // componentArray never reach the bound text, even though getItemCount keeps reading the
        // live array.
        this.serviceDetailItem = new ServiceDetailItem(componentArray.toString());
        this.componentArray = componentArray;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView componentName,action;

        public MyViewHolder(View view) {
            super(view);
            componentName = (TextView) view.findViewById(R.id.component_name);
            action = (TextView) view.findViewById(R.id.action);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_detail_item,parent,false);
            return new BookingDetailComponentAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // If either lookup throws a JSONException, the rest of the binding is skipped, and a
        // recycled holder keeps whatever text it showed before.
        try {
            holder.componentName.setText(serviceDetailItem.getComponentName(position));
            holder.action.setText(serviceDetailItem.getComponentActionName(position));
       } catch (JSONException e) {
            e.printStackTrace();
     }
 }
    @Override
    public int getItemCount() {
        return componentArray.length();
    }



}
