/*
 * Shows the parts of a job card as RecyclerView rows with alternating grey and white backgrounds,
 * filling each row's name, total and type from the list passed in. The adapter reads that list
 * live, so its size and contents at bind time decide what appears.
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

public class JobCardItemAdapter extends RecyclerView.Adapter<JobCardItemAdapter.MyViewHolder> {

    private final Activity activity;
    private final ArrayList<NewJobCard.ItemPart> itemParts;

    public JobCardItemAdapter(Activity activity, ArrayList<NewJobCard.ItemPart> itemParts){
        this.activity = activity;
        this.itemParts = itemParts;
    }

    @NonNull
    @Override
    public JobCardItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_jobcard_item, parent, false);

        return new JobCardItemAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull JobCardItemAdapter.MyViewHolder holder, int position) {
        NewJobCard.ItemPart current = itemParts.get(position);
        // Both branches set a colour, so a recycled row never keeps the background of its previous
        // position. Even rows are grey and odd rows white.
        if(position%2 == 0){
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        }else{
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        // Fields are read directly from the ItemPart. The total is turned to text with
        // String.valueOf, so it shows without any currency or number formatting.
        holder.itemName.setText(current.itemName);
        // The total is shown in the view with id "action" and the item type in the "quantity"
        // view.
        holder.total.setText(String.valueOf(current.total));
        holder.itemType.setText(current.itemType);

    }

    @Override
    public int getItemCount() {
        return itemParts.size();
    }


    /**
     * Looks up the row views once per holder, so binding only sets text and colour.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView itemName, itemType, total;
        private LinearLayout layout;

        public MyViewHolder(View itemView){
            super(itemView);
            itemName = (TextView)itemView.findViewById(R.id.component_name);
            total = (TextView)itemView.findViewById(R.id.action);
            itemType = (TextView)itemView.findViewById(R.id.quantity);
            layout = (LinearLayout)itemView.findViewById(R.id.layout);
        }
    }
}
