/*
 * Renders one list of job-card components as shaded rows. Each row is read from a
 * BookingDetailComponent model built from the given array's text, while the row count comes from
 * the array itself. For each row the name is built from an optional brand, and the action label
 * comes from the taken action or else the default one. Quantity and total appear only when their
 * keys are present, and the type passed in decides only whether quantity may appear at all: any
 * type other than labour, compared without case, may show it.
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
import com.zennevel.customer.model.BookingDetailComponent;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one job-card list (type "labour", "part" or "package"): each component's name, the action
 * taken on it, its quantity (not for labour) and its total. Keys read from each item:
 * component_name, and when present brand_name, action_taken_name (else default_action_name),
 * quantity with unit_code, and total.
 */
public class AddtionalLabourComponentsAdapter extends RecyclerView.Adapter<AddtionalLabourComponentsAdapter.MyViewHolder> {

    private String type;
    private Activity activity;
    private JSONArray componentArray;
    /**
     * Parsed once in the constructor; every bind reads item objects and names through it.
     */
    private BookingDetailComponent bookingDetailComponent;

    public AddtionalLabourComponentsAdapter(Activity activity, JSONArray componentArray, String type) {
        this.type = type;
        this.activity = activity;
        this.componentArray = componentArray;
        this.bookingDetailComponent = new BookingDetailComponent(componentArray.toString());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.additional_component_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position 0 is grey, 1 white, 2 grey and so on; setting a colour in both branches keeps
        // recycled rows right.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        // If reading the item throws, the views not yet set in this bind keep what the recycled
        // row showed before.
        try {
            JSONObject item = bookingDetailComponent.getData(position);
            // optString gives "" for a missing brand and the text "null" for a JSON null, so both
            // count as no brand; with brand "X" and component "Y" the name reads "X Y".
            String brandName = item.optString("brand_name");
            if (brandName.equalsIgnoreCase("") || brandName.equalsIgnoreCase("null")) {
                holder.componentName.setText(bookingDetailComponent.getComponentName(position));
            } else {
                holder.componentName.setText(brandName + " " + bookingDetailComponent.getComponentName(position));
            }

            // The taken action wins over the default one; with neither key, the action view is
            // hidden.
            if (item.has("action_taken_name")) {
                holder.action.setText(bookingDetailComponent.getActionTakenName(position));
                holder.action.setVisibility(View.VISIBLE);
            } else if (item.has("default_action_name")) {
                holder.action.setText(bookingDetailComponent.getDefaultActionName(position));
                holder.action.setVisibility(View.VISIBLE);
            } else {
                holder.action.setVisibility(View.GONE);
            }

            // Labour has no quantity, as in QuotationAdapter.
            if (!type.equalsIgnoreCase("labour") && item.has("quantity")) {
                // unit_code is optional: quantity "2" with unit "L" reads "2 L", and with no unit
                // it reads "2 " with a trailing space.
                holder.quantity.setText(item.getString("quantity") + " " + item.optString("unit_code"));
                holder.quantity.setVisibility(View.VISIBLE);
            } else {
                holder.quantity.setVisibility(View.GONE);
            }

            // The total is shown as the given text, without formatting; each view is made visible
            // or gone in both branches so a recycled row never shows a stale field.
            if (item.has("total")) {
                holder.price.setText(item.getString("total"));
                holder.price.setVisibility(View.VISIBLE);
            } else {
                holder.price.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return componentArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView componentName, action, quantity, price;
        private LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            componentName = (TextView) view.findViewById(R.id.component_name);
            action = (TextView) view.findViewById(R.id.action);
            quantity = (TextView) view.findViewById(R.id.quantity);
            price = (TextView) view.findViewById(R.id.price);
        }
    }
}
