package com.zennevel.customer;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.SearchCarActivity;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.SliderActivity;
import com.zennevel.customer.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher screen, its version check and its routing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        Host.install();
    }

    @Test
    public void launcherShowsItsViews() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.frame));
        assertNotNull(splash.findViewById(R.id.version));
        assertNotNull(splash.findViewById(R.id.download));
        assertNotNull(splash.findViewById(R.id.skip));
    }

    @Test
    public void newInstallGoesThroughTheSliderToCarSearch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity slider = Host.open(Host.nextScreen(10000));
        assertEquals(SliderActivity.class, slider.getClass());
        Button next = slider.findViewById(R.id.next);
        next.performClick();
        next.performClick();
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertEquals(SearchCarActivity.class.getName(), Host.nextScreen(1000).getComponent().getClassName());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(slider).getString("video", "0"));
    }

    @Test
    public void signedInCustomerWithACarGoesHome() throws Exception {
        Customer.signUp("9876543210", "4");
        assertEquals(ServiceListActivity.class, Customer.launch().getClass());
    }

    @Test
    public void customerWithAPendingOrderGoesToTracking() throws Exception {
        Customer.signUp("9876543210", "4").book("101");
        assertEquals(OrderTrackingActivity.class, Customer.launch().getClass());
    }

    @Test
    public void offeredUpdateShowsThePanelWithSkipAndSkipGoesOn() {
        Backend.setVersions(15, 20);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> splash.findViewById(R.id.version).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.frame).getVisibility());
        splash.findViewById(R.id.skip).performClick();
        assertEquals(SliderActivity.class.getName(), Host.nextScreen(10000).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateShowsThePanelWithoutSkip() {
        Backend.setVersions(20, 20);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> splash.findViewById(R.id.version).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, splash.findViewById(R.id.skip).getVisibility());
        assertNull(Host.nextScreen(1000));
    }
}
