package com.zennevel.customer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.AddressList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists saved pickup addresses and marks the selected one, like DropAddressAdapter does for drop.
 * The screen itself records which address was tapped; this adapter only draws the mark.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    private Activity activity;
    private JSONArray data;
    private AddressList addressList;
    /**
     * 100 acts as "nothing selected yet", as in DropAddressAdapter.
     */
    private int selected_position = 100;
    /**
     * Id of the address to mark; null or "" marks none unless the list has one row.
     */
    private String id;

    public AddressAdapter(Activity activity, JSONArray data, String id) {
        this.activity = activity;
        this.id = id;
        // Rows are read through addressList, while the row count comes from data.
        addressList = new AddressList(data.toString());
        this.data = data;
    }

    @Override
    public AddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.address_item, parent, false);

        return new AddressAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // With a single address it is always marked, regardless of id.
            if (data.length() == 1) {
                selected_position = position;
            }
            // Saved rows carry "id"; a row just added carries the new "address_id" instead.
            JSONObject row = addressList.getAddressData(position);
            String rowId = row.has("id") ? row.optString("id") : row.optString("address_id");
            if (id != null && !id.equals("") && rowId.equalsIgnoreCase(id)) {
                selected_position = position;
            }
            // selected_position survives between binds, so a mark stays until a tap moves it. If
            // several rows match id, the last one bound takes the mark.
            if (selected_position == position) {
                holder.viewSelected.setVisibility(View.VISIBLE);
            } else {
                holder.viewSelected.setVisibility(View.GONE);
            }
            // Set on every bind, so the listener uses the position this holder shows now.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the old and new rows are refreshed so the old mark hides and the new
                    // one shows. The id passed in no longer selects once the user has tapped.
                    id = null;
                    notifyItemChanged(selected_position);
                    // Tapping the row that is already marked refreshes that row twice and it stays
                    // marked.
                    selected_position = position;
                    notifyItemChanged(selected_position);
                }
            });
            // The text comes last, so a row missing one of these keys keeps its mark and tap.
            holder.address.setText(addressList.getAddress(position) + ", " + addressList.getLocalityName(position) + ", " + addressList.getCityName(position));
            // Rows without an address_name key, or with an empty one, are labelled "Other".
            if (addressList.getAddressData(position).has("address_name")
                    && !addressList.getAddressName(position).equalsIgnoreCase("")) {
                holder.name.setText(addressList.getAddressName(position));
            } else {
                holder.name.setText("Other");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counted from data, the same array addressList was built from.
        return data.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address, name;
        View viewSelected;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.address);
            name = (TextView) itemView.findViewById(R.id.name);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            viewSelected = itemView.findViewById(R.id.view_selected);
        }
    }
}
