/*
 * Lets the user choose a reason for cancelling a booking. onCreate reads a JSON data extra and a
 * booking id from the intent, then lists the help_options array through CancelOrderAdapter, which
 * also gets the loading and content views. The static renderData takes a cancellation reply: it
 * shows the content again, toasts the server message and, on success, opens
 * CancelOrderSuccessActivity and closes this screen. renderData uses static fields set in
 * onCreate, so an instance must have been created first.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.adapter.CancelOrderAdapter;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends AppCompatActivity {

    private static RecyclerView pickup;
    private static RecyclerView drop;
    private static RecyclerView helplist;
    private JSONObject data;
    private CancelOrderAdapter cancelOrderAdapter;
    private static Activity activity;
    private TextView message;
    private static LinearLayout loading;
    private static CoordinatorLayout mData;
    private ImageView burgerIcon;
    private static LinearLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);

        activity = CancelOrderActivity.this;

        helplist = (RecyclerView) findViewById(R.id.help_list);
        loading = (LinearLayout) findViewById(R.id.loading);
        mData = (CoordinatorLayout) findViewById(R.id.data);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        message = (TextView) findViewById(R.id.message);
        message.setText("Why do you want to cancel?");
        // This reuses the help layout: the burger icon becomes a back arrow, and the drawer view
        // finishes the screen instead of opening a menu.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        drawer = (LinearLayout) findViewById(R.id.drawer);
        // Content shows at once, since the options come from the intent rather than a request.
        loading.setVisibility(View.GONE);
        mData.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        try {
            // If the extra is not valid JSON or has no help_options array, the exception is only
            // printed and the list gets no adapter.
            data = new JSONObject(intent.getStringExtra("data"));
            cancelOrderAdapter = new CancelOrderAdapter(activity, data.getJSONArray("help_options"), intent.getStringExtra("bookingId"), loading, mData);
            helplist.setAdapter(cancelOrderAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            helplist.setLayoutManager(mLayoutManager);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.finish();
            }
        });
    }


    public static void renderData(String result) {

        AbstractModel mModel = new AbstractModel(result);
        try {

            // Loading is hidden and the message shown before the status check, so a failed
            // cancellation leaves the user on the reason list with the server's message.
            loading.setVisibility(View.GONE);
            mData.setVisibility(View.VISIBLE);
            ToastPrint.printToast(mModel.getMessage());
            if (mModel.getStatus()) {
                Intent intent = new Intent(AppController.getAppContext(), CancelOrderSuccessActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
