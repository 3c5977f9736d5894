/*
 * Pages offer images in a ViewPager, one offer_item view per JSON entry, with Picasso loading the
 * entry's image into the page's ImageView. The array is parsed into an Offer model once at
 * construction, and getCount reads the array's length. instantiateItem adds the page to the
 * container and returns that same view as the page key. destroyItem casts the key back to a View,
 * removes it and clears drawable callbacks through unbindDrawables. isViewFromObject then matches
 * pages to keys by identity.
 */
package com.zennevel.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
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

public class OffersAdapter extends PagerAdapter {
    private static final String TAG = "GalleryAdapter";
    private final LayoutInflater mLayoutInflater;
    Offer offer;
    private Context context;
    private JSONArray data;
    private ArrayList<String> items;
    private int count = 0;
    private String roomId;
    private String houseId;

    public OffersAdapter(@NonNull Context context, @NonNull JSONArray data) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
        offer = new Offer(this.data.toString());
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With attachToRoot false the container only supplies layout params; the view is added to
        // it after the image load is started.
        @SuppressLint("InflateParams") View view = mLayoutInflater.inflate(R.layout.offer_item, container, false);
        // addView throws IllegalStateException for a view that already has a parent, so any
        // existing parent is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        final ImageView imageView = view.findViewById(R.id.layout);

        try {
            Picasso.with(AppController.getAppContext()).load(offer.getImage(position)).into(imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view is both added and returned as the page key; destroyItem and isViewFromObject
        // rely on the key being this exact View.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception while removing or unbinding is logged as a warning instead of reaching the
        // pager.
        try {
            container.removeView((View) object);
            unbindDrawables((View) object);
        } catch (Exception e) {
            Log.w(TAG, "destroyItem: failed to destroy item and clear it's used resources", e);
        }
    }

    /**
     * Walks the view tree depth first, clearing each background drawable's callback so it no
     * longer points back at its view. Each ViewGroup is emptied only after all its children have
     * been handled. Only backgrounds are cleared here; an ImageView's own image drawable is not
     * touched.
     */
    protected void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
