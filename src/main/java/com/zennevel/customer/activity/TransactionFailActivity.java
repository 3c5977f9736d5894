/*
 * Shows a failed-transaction screen that names the booked service, taken from the "booking" object
 * inside the JSON string passed as the "data" extra. Both the Next button and back lead to order
 * tracking and finish this screen.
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

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionFailActivity extends AppCompatActivity {

    private TextView serviceName;
    private Button next;
    private String status;
    private JSONObject booking;
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transaction_fail);
        init();
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        try {
            // The name is shown in parentheses, so a service_name of "Wash" appears as "(Wash)". A
            // malformed data string or a missing key is caught and printed, leaving the label as
            // laid out.
            data = new JSONObject(intent.getStringExtra("data"));
            booking = data.getJSONObject("booking");
            serviceName.setText("("+booking.getString("service_name")+")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    private void init() {
        next = (Button) findViewById(R.id.next);
        serviceName = (TextView) findViewById(R.id.service_name);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and order tracking is then started on top of
        // whatever lay beneath.
        super.onBackPressed();
        startActivity(new Intent(AppController.getAppContext(), OrderTrackingActivity.class));
        finish();
    }
}
