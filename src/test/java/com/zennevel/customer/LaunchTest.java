package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;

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
        Intent next = Host.nextScreen(10000);
        assertEquals(SliderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SearchCar", next.getStringExtra("newpage"));
    }

    @Test
    public void signedInCustomerWithACarGoesHome() throws Exception {
        Customer.signUp("9876543210", "4");
        assertEquals(ServiceListActivity.class, Customer.launch().getClass());
    }
}
