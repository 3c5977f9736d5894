/*
 * Hosts the Login and Signup tabs over a ViewPager whose pages come from RegisterAdapter. Tabs and
 * pages stay in step both ways: swipes move the selected tab, and tab events move the pager.
 * Pressing back on this screen leaves the app altogether.
 */
package com.zennevel.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.adapter.RegisterAdapter;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Request code for the SMS permission prompt. onRequestPermissionsResult matches results
     * against it.
     */
    public static final int REQUEST_CODE_FOR_SMS = 1;
    private static Api mApi;
    private static RegisterActivity activity;
    private static ApiTO apiTO;
    private static boolean mDeviceStatus = true;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RegisterAdapter registerAdapter;
    private RelativeLayout relativeLayout;
    TextView tabTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        activity = this;

        init();
    }

    private void init() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tabLayout.addTab(tabLayout.newTab().setText("Login"));
        tabLayout.addTab(tabLayout.newTab().setText("Signup"));

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets a custom view inflated from tab_layout and carrying the tab's own
            // text. attachToRoot is false because setCustomView does the attaching.
            relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
            tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
        }
        // The adapter is given the tab count, two here, so that the number of pages matches the
        // tabs.
        registerAdapter = new RegisterAdapter(getSupportFragmentManager(), activity, tabLayout.getTabCount());
        viewPager.setAdapter(registerAdapter);
        // A limit of 2 keeps both pages in memory, so moving between Login and Signup does not
        // recreate either fragment.
        viewPager.setOffscreenPageLimit(2);
        registerAdapter.notifyDataSetChanged();
        // This listener moves the selected tab when the pager is swiped. The tab listener below
        // moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                registerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                registerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                registerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_SMS: {
                try {
                    // An empty result array, as when the prompt is dismissed, throws here and the
                    // exception is swallowed.
                    int grantResult = grantResults[0];
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity in this task's affinity, sends the user to the home screen, and
        // then ends the process. Nothing from the app is left running or stacked behind.
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
