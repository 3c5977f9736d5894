package com.zennevel.customer.adapter;

import android.app.Activity;

import com.zennevel.customer.R;
import com.zennevel.customer.util.AppController;

import org.json.JSONArray;

/**
 * The full list of articles, one per row, as the home screen's strip shows them; rows alternate
 * grey and white.
 */
public class ArticleViewAdapter extends ArticlesAdapter {

    public ArticleViewAdapter(Activity activity, JSONArray data) {
        super(activity, data);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Set before the shared bind. ArticlesAdapter never touches the background, so the colour
        // stays, and both colours are set for recycled rows.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.backgroundGrey));
        } else {
            holder.layout.setBackgroundColor(AppController.getAppContext().getResources().getColor(R.color.white));
        }
        super.onBindViewHolder(holder, position);
    }
}
