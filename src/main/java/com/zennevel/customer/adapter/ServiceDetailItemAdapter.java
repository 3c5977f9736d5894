/*
 * Renders the components of one service detail as rows showing name, action, brand and an optional
 * price. Each field is read by position through a ServiceDetailItem parsed from the array's JSON
 * text. The array itself sets the row count, so both must describe the same elements in order.
 * ServiceDetailListAdapter creates one of these for each group row to fill that row's nested list.
 * Backgrounds alternate grey and white by position parity.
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
import com.zennevel.customer.model.ServiceDetailItem;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceDetailItemAdapter extends RecyclerView.Adapter<ServiceDetailItemAdapter.MyViewHolder> {
    private JSONArray componentArray;
    private JSONArray data;
    private Activity activity;
    private Api mApi;
    private ServiceDetailItem serviceDetailItem;
    private ApiTO apiTO;
    private int p;

    /**
     * The JSON text goes to ServiceDetailItem for field lookups. The array is kept only for its
     * length.
     */
    public ServiceDetailItemAdapter(Activity activity, JSONArray data) {
        this.activity = activity;
        this.serviceDetailItem = new ServiceDetailItem(data.toString());
        componentArray = data;
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView componentName;
        TextView action;
        LinearLayout layout;
        TextView brand;
        TextView price;
        LinearLayout priceLayout;

        public MyViewHolder(View view) {
            super(view);
            componentName = (TextView) view.findViewById(R.id.component_name);
            action = (TextView) view.findViewById(R.id.action);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            brand = (TextView) view.findViewById(R.id.brand);
            price = (TextView) view.findViewById(R.id.price);
            priceLayout = (LinearLayout) view.findViewById(R.id.price_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_detail_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Parity picks the colour, for example row 3 is white. Both branches set it because the
        // holder may be recycled.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        // Cleared first, so a field missing below leaves its view blank, not the previous row's.
        holder.componentName.setText("");
        holder.action.setText("");
        holder.brand.setText("");
        holder.priceLayout.setVisibility(View.GONE);
        try {
            holder.componentName.setText(serviceDetailItem.getComponentName(position));
            holder.action.setText(serviceDetailItem.getComponentActionName(position));
            holder.brand.setText(serviceDetailItem.getComponentBrand(position));
            // The price row shows only when the component object has a "price" key. Otherwise it
            // is hidden, so a recycled row that last showed a price does not carry it over.
            if (serviceDetailItem.getComponent(position).has("price")) {
                holder.price.setText(serviceDetailItem.getComponentPrice(position));
                holder.priceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.priceLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A JSON error stops binding midway, so fields set earlier keep this row's values and
            // the later ones stay blank.
            e.printStackTrace();
        }

    }

    /**
     * The row count is the array's length, which must match the number of components
     * ServiceDetailItem can index.
     */
    @Override
    public int getItemCount() {
        return componentArray.length();
    }
}
