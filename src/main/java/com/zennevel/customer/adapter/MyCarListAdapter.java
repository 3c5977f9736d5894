/*
 * Lists the user's cars with brand, display name and a remotely loaded image. It marks the car
 * whose id matches the stored car_id preference and draws a divider under every row but the last.
 * Tapping a row opens the garage detail screen for that car and finishes the hosting activity. The
 * adapter reads the list passed in live.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.activity.MyGarageDetailActivity;
import com.zennevel.customer.database.CarList;
import com.zennevel.customer.model.Previous;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.util.AppController;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;

public class MyCarListAdapter extends RecyclerView.Adapter<MyCarListAdapter.MyViewHolder> {

    List<CarList> allCar;
    private Activity activity;
    private JSONArray data, previousArray;
    private Previous previous;
    private int mCheckedPostion = -1;
    private int position;
    private Api mApi;
    private ApiTO apiTO;

    public MyCarListAdapter(Activity activity, List<CarList> allCar){
        this.activity = activity;
        this.allCar = allCar;
    }

    @Override
    public MyCarListAdapter.MyViewHolder onCreateViewHolder (ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.garage_item, parent, false);

        return new MyCarListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder (final MyCarListAdapter.MyViewHolder holder, final int position) {
        // Declared final so the click listener below reads this row's car.
        final CarList carList = allCar.get(position);
        holder.carBrand.setText(carList.getBrandName());
        holder.carModel.setText(carList.getDisplayName());
        // Picasso loads the image off the main thread and, when a holder is reused, replaces the
        // pending request for the same ImageView.
        Picasso.with(AppController.getAppContext()).load(carList.getModelImage()).into(holder.carImage);
        // The stored car_id is compared ignoring case. When none is stored, a fixed default string
        // is compared instead, which shows no mark unless a car has that id.
        if(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("car_id", "1245").equalsIgnoreCase(carList.getCarId())) {
            holder.selected.setVisibility(View.VISIBLE);
        }else{
            holder.selected.setVisibility(View.GONE);
        }
        // Example: with three cars, rows 0 and 1 show the divider and row 2 hides it. The else
        // branch restores the divider on recycled holders.
        if(position == allCar.size()-1){
            holder.viewLine.setVisibility(View.GONE);
        }else{
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the detail screen removes this list from the back
                // stack.
                Intent myGarageDetails = new Intent(activity, MyGarageDetailActivity.class);
                myGarageDetails.putExtra("carId", carList.getCarId());
                activity.startActivity(myGarageDetails);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount () {
        return allCar.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        View viewLine;
        TextView amount,fuelType,carBrand, carModel;
        ImageView carImage, selected;
        RelativeLayout layout;
        public MyViewHolder(View itemView){
            super(itemView);
            viewLine = itemView.findViewById(R.id.view_line);
            carBrand = (TextView)itemView.findViewById(R.id.car_brand);
            carModel = (TextView)itemView.findViewById(R.id.car_model);
            carImage = (ImageView)itemView.findViewById(R.id.car_image);
            selected = (ImageView)itemView.findViewById(R.id.selected);
            layout = (RelativeLayout)itemView.findViewById(R.id.layout);
        }
    }
}
