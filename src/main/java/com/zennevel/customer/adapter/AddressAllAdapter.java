/*
 * Binds each saved address to a row with alternating shading, the address text and its name, and
 * wires that row's edit and delete controls. The row count comes from the given array's length,
 * and the row content comes from an AddressList parsed from that array's text. Edit hands the
 * row's JSON text to a new EditAddressFragment. Delete builds a request with the stored token and
 * the row's address id, hides the list behind the loading view and sends it through Api, leaving
 * the reply to AddressActivity.
 */
package com.zennevel.customer.adapter;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.activity.AddressActivity;
import com.zennevel.customer.fragment.EditAddressFragment;
import com.zennevel.customer.model.AddressList;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the saved addresses on AddressActivity. Edit opens EditAddressFragment over the list;
 * delete sends the request and shows the screen's loading view until AddressActivity.renderData
 * gets the new list back (type "addressDelete").
 */
public class AddressAllAdapter extends RecyclerView.Adapter<AddressAllAdapter.MyViewHolder> {

    private AddressActivity activity;
    private JSONArray data;
    private AddressList addressList;
    private LinearLayout loading;
    private LinearLayout mData;
    private Api mApi;
    /**
     * Both are replaced on each delete tap, so they hold only the latest request.
     */
    private ApiTO apiTO;

    public AddressAllAdapter(AddressActivity activity, JSONArray data, LinearLayout loading, LinearLayout mData) {
        this.activity = activity;
        this.data = data;
        this.loading = loading;
        this.mData = mData;
        // The model is parsed from the array's text while getItemCount reads the array itself, so
        // both must describe the same rows.
        addressList = new AddressList(data.toString());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.address_all_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Even rows are grey and odd rows white, so positions 0, 1, 2 give grey, white, grey; both
        // branches set a colour so a recycled row never keeps the other one.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }

        // Listeners are set again on every bind and use the position captured at bind time, which
        // points at the right row only while this adapter's array stays the same.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Added on the platform back stack, so AddressActivity's Back (and its
                    // updateAddress reply) pop it to return to the list.
                    FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    Fragment fragment = new EditAddressFragment();
                    Bundle bundle = new Bundle();
                    // The fragment gets the whole address object as JSON text in the "addressData"
                    // argument.
                    bundle.putString("addressData", addressList.getAddressData(position).toString());
                    fragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.fragment_container, fragment);
                    fragmentTransaction.addToBackStack("movein");
                    fragmentTransaction.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject request = new JSONObject();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
                try {
                    request.put("token", sharedPreferences.getString("token", "1245"));
                    request.put("address_id", addressList.getAddressId(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Leaving here, before the loading view is shown, keeps the list visible when
                    // no request could be built.
                    return;
                }
                // The list is hidden while the request runs, so no further edit or delete taps can
                // reach its rows.
                loading.setVisibility(View.VISIBLE);
                mData.setVisibility(View.GONE);

                mApi = new Api();
                apiTO = new ApiTO();
                apiTO.setUrl(ApiUrl.addressDelete());
                apiTO.setMethod(Request.Method.POST);
                apiTO.setType("addressDelete");
                // The activity's toString names the screen whose renderData receives the reply.
                apiTO.setActivity(activity.toString());
                apiTO.setRequest(request);
                mApi.callApi(apiTO);
            }
        });

        // The text is set last, in its own try, so a row missing an address key still gets working
        // edit and delete controls.
        try {
            holder.address.setText(addressList.getAddress(position) + ", " + addressList.getLocalityName(position) + ", " + addressList.getCityName(position));
            // A missing or empty address_name shows as "Other".
            if (addressList.getAddressData(position).has("address_name")
                    && !addressList.getAddressName(position).equalsIgnoreCase("")) {
                holder.addressName.setText(addressList.getAddressName(position));
            } else {
                holder.addressName.setText("Other");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address, addressName, edit, delete;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            addressName = (TextView) view.findViewById(R.id.address_name);
            address = (TextView) view.findViewById(R.id.address);
            edit = (TextView) view.findViewById(R.id.edit);
            delete = (TextView) view.findViewById(R.id.delete);
        }
    }
}
