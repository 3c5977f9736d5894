/*
 * Supplies the navigation drawer rows. The title array is also passed to the ArrayAdapter
 * superclass, so the list's count matches the number of titles.
 */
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
 * Navigation drawer list showing one title per entry of titles.
 */
public class DrawerAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] titles;
    private final Integer[] imageId;
    public DrawerAdapter (Activity context, String[] titles, Integer[] imageId) {
        super(context,R.layout.nav_drawer_item,titles);
        this.context =context;
        this.titles = titles;
        this.imageId = imageId;
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = context.getLayoutInflater();
        View rowView = mInflater.inflate(R.layout.nav_drawer_item, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        LinearLayout icon = (LinearLayout) rowView.findViewById(R.id.layout);

        txtTitle.setText(titles[position]);
        return rowView;
    }
}
