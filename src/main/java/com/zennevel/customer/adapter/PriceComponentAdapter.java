/*
 * Lists the order total parts of a NewJobCard in alternating grey and white rows using the
 * new_jobcard_item layout. Each row gets the part's title and value, and the quantity view is
 * hidden. The adapter reads a list of already built OrderTotalPart objects, so binding does no
 * JSON parsing, and the list's size is the item count.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.NewJobCard;
import com.zennevel.customer.util.AppController;

import java.util.ArrayList;

// Shows the title and value of each order total part.

public class PriceComponentAdapter extends RecyclerView.Adapter<PriceComponentAdapter.MyViewHolder> {

    private final Activity activity;
    /**
     * The list is held by reference, so changes the caller makes to it show here once the adapter
     * is notified.
     */
    private final ArrayList<NewJobCard.OrderTotalPart> orderTotalParts;

    public PriceComponentAdapter(Activity activity, ArrayList<NewJobCard.OrderTotalPart> orderTotalParts) {
        this.activity = activity;
        this.orderTotalParts = orderTotalParts;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_jobcard_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        final NewJobCard.OrderTotalPart orderTotalPart = orderTotalParts.get(i);
        // Same striping as the other list adapters: even positions grey, odd ones white.
        if (i % 2 == 0) {
            myViewHolder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            myViewHolder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }

        myViewHolder.action_name.setText(orderTotalPart.title);
        // String.valueOf turns the value into text whatever its declared type, so a number prints
        // in Java's default form.
        myViewHolder.action_taken_name.setText(String.valueOf(orderTotalPart.value));
        // The shared layout has a quantity column that totals do not use, so it is hidden on every
        // bind, including recycled rows.
        myViewHolder.quantity.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return orderTotalParts.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView action_name;
        private TextView action_taken_name;
        private TextView quantity;
        private LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            action_name = view.findViewById(R.id.component_name);
            // action_taken_name points at the view with id action, which shows the part's value
            // here.
            action_taken_name = view.findViewById(R.id.action);
            quantity = view.findViewById(R.id.quantity);
            layout = view.findViewById(R.id.layout);
        }
    }
}
