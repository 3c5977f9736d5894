/*
 * Pages through a fixed array of drawable resource ids in a ViewPager, inflating one image page
 * per id. instantiateItem adds the inflated page to the container and returns the view itself as
 * the page key. That is why isViewFromObject compares by identity and destroyItem removes that
 * same object. The casts to LinearLayout require slider_item's root to be a LinearLayout.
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

public class SlideradAdapter extends PagerAdapter {

	Context mContext;
	LayoutInflater layoutInflater;
	int[] images;

	public SlideradAdapter(Context context, int[] imageArray) {
		mContext = context;
		images = imageArray;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = layoutInflater.inflate(R.layout.slider_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		// The drawable is loaded through the application context's resources, not through
		// mContext.
		imageView.setImageDrawable(AppController.getAppContext().getResources().getDrawable(images[position]));
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

}
