/*
 * Pages through a fixed array of drawable resource ids, one slider page per id. instantiateItem
 * inflates a page, sets its image, adds it to the container and returns the page view itself as
 * the key object. That is why isViewFromObject compares by identity and destroyItem removes that
 * same view. Both cast the key to LinearLayout, so the page layout's root must be one.
 */
package com.zennevel.customer.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennevel.customer.R;
import com.zennevel.customer.util.AppController;

public class CustomAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater layoutInflater;
    int[] images;

    public CustomAdapter(Context context, int[] images){
        mContext = context;
        this.images = images;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount () {
        return images.length;
    }

    @Override
    public boolean isViewFromObject (View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.slider_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        // images[position] must be a valid drawable id; it is resolved through the application
        // context.
        imageView.setBackgroundDrawable(AppController.getAppContext().getResources().getDrawable(images[position]));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
