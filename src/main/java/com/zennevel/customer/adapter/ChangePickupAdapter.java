/*
 * Lists saved addresses from a JSON array. Each row shows the address, locality and city joined by
 * commas, plus a label, with a checkmark on the single selected row. The array's text feeds an
 * AddressList for field lookups, and the array itself gives the count. Tapping a row records its
 * position in selected_position and rebinds the old and new rows, which moves the checkmark.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.AddressList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangePickupAdapter extends RecyclerView.Adapter<ChangePickupAdapter.MyViewHolder> {
    private Activity activity;
    private AddressList addressList;
    private JSONArray data;
    private LinearLayout loading;
    private LinearLayout mData;
    private String current;
    /**
     * Starts at 100, and changes only when a row is tapped.
     */
    private int selected_position = 100;
    private Api mApi;
    private ApiTO apiTO;
    private int mCheckedPostion = -1;
    View itemView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        TextView addressName;
        LinearLayout addressLayout;
        private ImageView checkmark;

        public MyViewHolder(View view) {
            super(view);
            checkmark = (ImageView)view.findViewById(R.id.checkmark);
            address = (TextView) view.findViewById(R.id.address_item);
            addressName = (TextView) view.findViewById(R.id.address_name);
            addressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
        }
    }

    public ChangePickupAdapter(Activity activity, JSONArray data, String current) {
        this.activity = activity;
        this.addressList = new AddressList(data.toString());
        this.data = data;
        this.current = current;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Holds the most recently inflated row; each call to onCreateViewHolder overwrites it.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.change_pickup_item,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // The three fields are joined with ", ", so an address A in locality B of city C reads
            // "A, B, C".
            holder.address.setText(addressList.getAddress(position) + ", " + addressList.getLocalityName(position) + ", " + addressList.getCityName(position));
            // The label falls back to "Other" both when the entry has no "address_name" key and
            // when that value is empty. Otherwise the stored name is shown.
            if((addressList.getAddressData(position).has("address_name"))){
                if(addressList.getAddressName(position).equalsIgnoreCase("")){
                    holder.addressName.setText("Other");
                }
                else {
                    holder.addressName.setText(addressList.getAddressName(position));
                }
            }

            else{
                holder.addressName.setText("Other");
            }

            // Both branches set the checkmark's visibility, so a recycled row never keeps a
            // checkmark from another position.
            if(selected_position == position){
                // item selected set its indicator
                holder.checkmark.setVisibility(View.VISIBLE);
            }else {
                holder.checkmark.setVisibility(View.GONE);
            }

            holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old selection is notified before the field changes and the new one
                    // after, so the checkmark leaves the old row and appears on the tapped one.
                    notifyItemChanged(selected_position);
                    selected_position = position;
                    notifyItemChanged(selected_position);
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
