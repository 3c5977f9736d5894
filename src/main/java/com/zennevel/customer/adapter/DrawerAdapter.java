package com.zennevel.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;

/**
 * Navigation drawer list showing one title per entry of web.
 */
public class DrawerAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    private final Integer[] imageId;
    public DrawerAdapter (Activity context, String[] web, Integer[] imageId) {
        super(context,R.layout.nav_drawer_item,web);
        this.context =context;
        this.web = web;
        this.imageId = imageId;
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowView = mInflater.inflate(R.layout.nav_drawer_item, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        LinearLayout icon = (LinearLayout) rowView.findViewById(R.id.layout);

        txtTitle.setText(web[position]);
        return rowView;
    }
}
