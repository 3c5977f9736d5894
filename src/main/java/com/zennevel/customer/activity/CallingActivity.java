/*
 * Confirms a support request: when it opens, it hands a fixed number to the phone dialer and shows
 * a received message on the transaction result layout. Both its next button and back go to
 * OrderTrackingActivity and finish this screen.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.util.AppController;

import org.json.JSONObject;

public class CallingActivity extends AppCompatActivity {

    private JSONObject data;
    private JSONObject booking;
    private Activity activity;
    private Button next;
    private TextView message;
    private TextView serviceName;
    private String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transaction_success);

        init();
        activity = CallingActivity.this;

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100100"));
        activity.startActivity(intent);
        message.setText("Request Received");
        serviceName.setText("Calling our support team to process your request");

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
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

        // The default back finishes this screen, and order tracking then opens instead of the
        // earlier screen.
        super.onBackPressed();
        startActivity(new Intent(AppController.getAppContext(), OrderTrackingActivity.class));
        finish();

    }
}
