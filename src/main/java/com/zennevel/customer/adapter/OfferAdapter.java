/*
 * Binds a JSON array of offers to a RecyclerView, inflating one offer_item row per entry and
 * loading that entry's image into it with Picasso. The array is parsed into an Offer model once,
 * in the constructor. Binding reads images from that model by position, while the item count comes
 * from the raw array, so both must describe the same entries.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennevel.customer.R;
import com.zennevel.customer.model.Offer;
import com.zennevel.customer.util.AppController;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

// Shows only the offer image for each entry.

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.MyViewHolder> {
    private static final String TAG = "GalleryAdapter";
    private final LayoutInflater mLayoutInflater;
    Offer offer;
    private Context context;
    private JSONArray data;
    private ArrayList<String> items;
    private int count = 0;
    private String roomId;
    private String houseId;

    public OfferAdapter(Activity context, JSONArray data) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
        // The model is built from the array's string form, so later changes to the passed array do
        // not reach binding, although getItemCount still reads the array itself.
        offer = new Offer(data.toString());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        try {
            // Picasso loads through the application context from AppController. If the model
            // throws JSONException, no load is started and the exception is only printed.
            Picasso.with(AppController.getAppContext()).load(offer.getImage(position)).into(myViewHolder.layout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView layout;

        public MyViewHolder(View view) {
            super(view);

            // The holder keeps one view, the ImageView with id layout inside offer_item.
            layout = view.findViewById(R.id.layout);


        }
    }
}
