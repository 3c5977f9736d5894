/*
 * Lists saved drop addresses from a JSON array and lets the user pick one, marking the chosen row
 * with a highlight view and a checkmark. Row text comes from an AddressList parsed from a string
 * copy of the array in the constructor, while the row count reads the array directly. Selection
 * lives in one shared field. Binding a row whose id matches the id passed in makes that row
 * selected, and a tap moves the selection and refreshes both the old and new rows.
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

public class DropAddressAdapter extends RecyclerView.Adapter<DropAddressAdapter.MyViewHolder> {

    private Activity activity;
    private JSONArray data;
    private AddressList addressList;
    private int selected_position = 100;
    /**
     * Address id to preselect. It is compared ignoring case and cleared on the first tap.
     */
    private String id;
    private int mCheckedPostion = -1;
    private Api mApi;
    private ApiTO apiTO;

    public DropAddressAdapter(Activity activity, JSONArray data, String id){
        this.activity = activity;
        this.id = id;
        addressList = new AddressList(data.toString());
        this.data = data;
    }

    @Override
    public DropAddressAdapter.MyViewHolder onCreateViewHolder (ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drop_item, parent, false);

        return new DropAddressAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder (final MyViewHolder holder, final int position) {
        try {
            // Row text is the address, locality and city joined by commas.
            holder.address.setText(addressList.getAddress(position) + ", " + addressList.getLocalityName(position) + ", " + addressList.getCityName(position));
            // The name falls back to "Other" both when the key is absent and when its value is
            // empty.
            if(addressList.getAddressData(position).has("address_name")) {
                if (addressList.getAddressName(position).equalsIgnoreCase("")) {
                    holder.name.setText("Other");
                } else {
                    holder.name.setText(addressList.getAddressName(position));
                }
            }
            else {
                holder.name.setText("Other");
            }
            if(data.length() == 1){
                holder.viewSelected.setVisibility(View.VISIBLE);
                holder.mCheckmark.setVisibility(View.VISIBLE);
            }
            // A row whose id matches the one passed in becomes selected when it binds, until the
            // user taps a row.
            if(addressList.getAddressId(position).equalsIgnoreCase(id)){
                selected_position = position;
            }
            // Example: opened with the id of row 2, binding row 2 sets the selection to 2 and
            // shows its checkmark. Tapping row 0 then clears the id and rebinds row 2 with the
            // checkmark hidden and row 0 with it shown.
            if(selected_position == position){
                holder.viewSelected.setVisibility(View.VISIBLE);
                holder.mCheckmark.setVisibility(View.VISIBLE);
            }else{
                holder.viewSelected.setVisibility(View.GONE);
                holder.mCheckmark.setVisibility(View.GONE);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the old and new rows are refreshed so the old checkmark hides and the
                    // new one shows. The id passed in no longer selects once the user has tapped.
                    id = null;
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
    public int getItemCount () {
        return data.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView address, name;
        ImageView mCheckmark;
        View viewSelected;
        LinearLayout layout;
        public MyViewHolder(View itemView){
            super(itemView);
            address = (TextView)itemView.findViewById(R.id.address);
            name = (TextView)itemView.findViewById(R.id.name);
            layout = (LinearLayout)itemView.findViewById(R.id.layout1);
            mCheckmark = (ImageView)itemView.findViewById(R.id.checkmark);
            viewSelected = itemView.findViewById(R.id.view_selected);
        }
    }
}
