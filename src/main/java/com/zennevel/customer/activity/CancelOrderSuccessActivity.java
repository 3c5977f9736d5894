/*
 * Shows the order-cancelled confirmation on the shared transaction result layout, with the service
 * name line hidden. Both its next button and back open ServiceListActivity and finish this screen,
 * so back does not come here again.
 */
package com.zennevel.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.util.AppController;

import org.json.JSONObject;

public class CancelOrderSuccessActivity extends AppCompatActivity {

    private JSONObject data;
    private JSONObject booking;
    private Button next;
    private TextView message;
    private TextView serviceName;
    private String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transaction_success);

        init();

        getIntent();

        // The layout is shared with other result screens; this one fills only the title line.
        serviceName.setVisibility(View.GONE);
        message.setText("Order Cancelled");


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AppController.getAppContext(), ServiceListActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }


    private void init() {
        next = (Button) findViewById(R.id.next);
        serviceName = (TextView) findViewById(R.id.service_name);
        message = (TextView) findViewById(R.id.message);
    }


    @Override
    public void onBackPressed() {

        // After the default back finishes this screen, the service list is opened on top.
        super.onBackPressed();
        startActivity(new Intent(AppController.getAppContext(), ServiceListActivity.class));
        finish();


    }
}
