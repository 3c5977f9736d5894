/*
 * Lists service categories, each row showing a category name, an icon loaded from a URL, and a
 * nested vertical list of that category's services. Category fields come from a ServiceList parsed
 * from a separate JSON string, while the row count comes from the data array, so the two must
 * describe the same categories in the same order. Each bind builds a new ServiceItemAdapter for
 * the nested list and gives it the car id and name, so service taps can pass them on. A single
 * static Picasso instance serves every icon load, across all adapters.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.ServiceList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.MyViewHolder> {
    private JSONArray data;
    private Activity activity;
    private Api mApi;
    private ServiceList serviceList;
    private ApiTO apiTO;
    private ServiceItemAdapter serviceItemAdapter;
    private String carId, carName;
    /**
     * One image loader for every category icon, built on the first bind and kept; it holds only
     * the application context.
     */
    private static Picasso picasso;

    /**
     * Two sources arrive here: the data array only sets the row count, and the serviceList string
     * supplies every displayed field.
     */
    public ServiceListAdapter(Activity activity, JSONArray data, String serviceList, String carId, String carName) {
        this.activity = activity;
        this.serviceList = new ServiceList(serviceList);
        this.data = data;
        this.carId = carId;
        this.carName = carName;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView categoryIcon;
        RecyclerView serviceListItem;

        public MyViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.category_name);
            serviceListItem = (RecyclerView) view.findViewById(R.id.service_list_item);
            categoryIcon = (ImageView) view.findViewById(R.id.category_icon);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        try {
            holder.categoryName.setText(serviceList.getCategoryName(position));
            String newUrl = serviceList.getCategoryImage(position);
            newUrl.replaceAll("[^\\d.]", "");
            Log.i("newUrl", newUrl);
            // The loader is built once, with this failure listener attached. A failed load shows
            // the exception message as a toast.
            if (picasso == null) {
                Picasso.Builder builder = new Picasso.Builder(AppController.getAppContext());
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        ToastPrint.printToast(exception.getMessage());
                    }
                });
                picasso = builder.build();
            }
            // Picasso drops an earlier pending load for the same ImageView, so a recycled row
            // shows its new category's icon rather than the old one.
            picasso.load(newUrl)
                    .into(holder.categoryIcon);
            // A fresh nested adapter and layout manager are set on each bind. The field keeps only
            // the adapter from the most recent bind.
            serviceItemAdapter = new ServiceItemAdapter(activity, serviceList.getServices(position), carId, carName);
            holder.serviceListItem.setAdapter(serviceItemAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            holder.serviceListItem.setLayoutManager(layoutManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The count comes from the data array, not from serviceList.
     */
    @Override
    public int getItemCount() {
        return data.length();
    }
}
