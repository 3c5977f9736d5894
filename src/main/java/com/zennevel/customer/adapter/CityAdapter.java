/*
 * Supplies a spinner with one row per city, showing each CityList entry's city name. getItem and
 * getItemId both return the position, so callers must look the chosen city up in the list
 * themselves.
 */
package com.zennevel.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.database.CityList;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context activity;
    LayoutInflater inflater;
    private List<CityList> allCity;

    public CityAdapter(Context activity,  List<CityList> allCity) {
        this.activity = activity;
        this.inflater = (LayoutInflater.from(activity));
        this.allCity = allCity;
    }

    @Override
    public int getCount() {

        return allCity.size();
    }

    @Override
    public Object getItem(int i) {

        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call rather than reusing convertView. With a null root,
        // the item layout's root layout parameters are not applied against the spinner.
        convertView = inflater.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) convertView.findViewById(R.id.spinner);
        names.setText(allCity.get(position).getCityName());
        return convertView;
    }
}
