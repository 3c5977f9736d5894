/*
 * Binds quotation components parsed once into a QuotationItem, showing the default action name,
 * brand joined to component name and a checkbox reflecting the item's status. A price and quantity
 * appear only when the item's data object contains them. The caller-supplied type, when it is
 * "labour", hides the quantity on every row. getItemCount reads the raw array given to the
 * constructor.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.QuotationItem;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;

// Shows quotation components with action, name, price and quantity.

public class QuotationAdapter extends RecyclerView.Adapter<QuotationAdapter.MyViewHolder> {
    /**
     * Compared case-insensitively against "labour" on every bind, so it must not be null.
     */
    private String type;
    private Activity activity;
    private JSONArray componentArray;
    private QuotationItem quotationItem;

    public QuotationAdapter(Activity activity, JSONArray componentArray, String type) {
        this.type = type;
        this.activity = activity;
        this.componentArray = componentArray;
        this.quotationItem = new QuotationItem(this.componentArray.toString());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quotation_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        // Even positions are grey and odd ones white, with both set so recycled rows get their own
        // stripe.
        if (i % 2 == 0) {
            myViewHolder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            myViewHolder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        try {
            myViewHolder.action_taken_name.setText(quotationItem.getDefaultActionName(i));
            myViewHolder.action_name.setText(quotationItem.getBrandName(i) + " " + quotationItem.getComponentName(i));
            // Status "2" in any case unchecks the box, and every other value, including empty,
            // checks it. Nothing here listens for changes to it.
            if (quotationItem.getStatus(i).equalsIgnoreCase("2")) {
                myViewHolder.checkboxItem.setChecked(false);
            } else {
                myViewHolder.checkboxItem.setChecked(true);
            }
            // The keys are found by searching the data object's JSON text, so "total" or
            // "quantity" anywhere in it counts. For example, a key named subtotal also matches
            // "total".
            if (quotationItem.getData(i).toString().contains("total") || quotationItem.getData(i).toString().contains("quantity")) {
                myViewHolder.layout1.setVisibility(View.VISIBLE);
                if (quotationItem.getData(i).toString().contains("total")) {
                    myViewHolder.price.setVisibility(View.VISIBLE);
                    myViewHolder.rs.setVisibility(View.VISIBLE);
                    // A closing parenthesis is appended to the price, so a total of 250 shows as
                    // "250)", with the rs view shown beside it.
                    myViewHolder.price.setText(quotationItem.getData(i).getString("total") + ")");
                    if (quotationItem.getData(i).toString().contains("quantity")) {
                        // Joins quantity and unit_code with a space. getString throws
                        // JSONException when unit_code is absent, which skips the rest of this
                        // row's setup.
                        myViewHolder.quantity.setText(quotationItem.getData(i).getString("quantity") + " " + quotationItem.getData(i).getString("unit_code"));
                        myViewHolder.quantity.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.quantity.setVisibility(View.GONE);
                    }
                } else {
                    myViewHolder.price.setVisibility(View.GONE);
                    myViewHolder.rs.setVisibility(View.GONE);
                    myViewHolder.quantity.setVisibility(View.GONE);
                }
            } else {
                // Neither key is present, so the whole layout1 block and the quantity are hidden.
                myViewHolder.layout1.setVisibility(View.GONE);
                myViewHolder.quantity.setVisibility(View.GONE);
            }
            // Labour rows never show a quantity; for other types the branches above decide, so an
            // item without a quantity shows none.
            if (type.equalsIgnoreCase("labour")) {
                myViewHolder.quantity.setVisibility(View.GONE);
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
        private TextView action_name;
        private TextView action_taken_name;
        private TextView price;
        private TextView id;
        private TextView quantity;
        private TextView rs;
        private LinearLayout layout;
        private LinearLayout layout1;
        private CheckBox checkboxItem;

        public MyViewHolder(View view) {
            super(view);
            rs = view.findViewById(R.id.rs);
            action_name = view.findViewById(R.id.component_name);
            action_taken_name = view.findViewById(R.id.action);
            price = view.findViewById(R.id.price);
            quantity = view.findViewById(R.id.quantity);
            layout = view.findViewById(R.id.layout);
            layout1 = view.findViewById(R.id.layout1);
            checkboxItem = view.findViewById(R.id.checkbox_item);
        }
    }
}
