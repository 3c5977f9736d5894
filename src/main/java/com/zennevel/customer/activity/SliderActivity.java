package com.zennevel.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.adapter.SlideradAdapter;
import com.zennevel.customer.util.AppController;

/**
 * One-time introduction pages, shown by SplashActivity while the "video" preference is "0". When
 * the user skips or finishes, "video" is set to "1" and the screen named by the "newpage" extra
 * is opened with the extras SplashActivity passed on.
 */
public class SliderActivity extends AppCompatActivity {

    /**
     * ViewPager that shows one page per entry in images.
     */
    private ViewPager pager;
    private TextView skip;
    private Button next;
    /**
     * The number of pages and the last-page test both come from this array's length; three entries
     * make index 2 the "Done" page.
     */
    private int[] images = {R.mipmap.car, R.drawable.app_icon, R.mipmap.group_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        pager = (ViewPager) findViewById(R.id.pager);
        skip = (TextView) findViewById(R.id.skip);
        next = (Button) findViewById(R.id.next);

        pager.setAdapter(new SlideradAdapter(this, images));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setButtonText(position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so the first label is set
        // here.
        setButtonText(0);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextScreen();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the last page this advances one page; on the last page it leaves the
                // slider.
                if (pager.getCurrentItem() < images.length - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    openNextScreen();
                }
            }
        });
    }

    /**
     * The last page reads "Done" and every other page "Next"; with three images only position 2
     * shows "Done".
     */
    private void setButtonText(int position) {
        if (position == images.length - 1) {
            next.setText("Done");
        } else {
            next.setText("Next");
        }
    }

    /**
     * "SearchCar" or a missing extra opens car search; "ongoing" and "servicelist" open their
     * screens with carId, previous and carName, as SplashActivity does without the slider.
     */
    private void openNextScreen() {
        // commit writes before it returns, so the flag is already stored when the next screen
        // starts.
        PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                .edit()
                .putString("video", "1")
                .commit();

        String newPage = getIntent().getStringExtra("newpage");
        // Any value other than "ongoing" or "servicelist", including null, keeps car search.
        Class<?> screen = SearchCarActivity.class;
        if ("ongoing".equalsIgnoreCase(newPage)) {
            screen = OrderTrackingActivity.class;
        } else if ("servicelist".equalsIgnoreCase(newPage)) {
            screen = ServiceListActivity.class;
        }
        Intent intent = new Intent(AppController.getAppContext(), screen);
        // SplashActivity gives carId, previous and carName only for tracking and home.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finished so Back from the next screen does not return to the slider.
        finish();
    }
}
