/*
 * Robolectric tests of the launcher screen: its views, where it routes signed-out, signed-in and
 * ordering customers, and its update panel. setUp only starts and resets the backend and installs
 * the host, so each test starts signed out unless it signs up. The routing tests either build the
 * launcher directly and follow the intents it starts through Host.nextScreen and Host.open, or use
 * Customer.launch to get the first real screen. The update tests set the backend's two version
 * numbers, and one also raises the app's own versionCode, to show or hide the update panel and its
 * skip button.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.RegisterActivity;
import com.zennevel.customer.activity.SearchCarActivity;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.SliderActivity;
import com.zennevel.customer.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // setup() drives the activity through create, start and resume, so the views are in place
        // when it returns.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.frame));
        assertNotNull(splash.findViewById(R.id.version));
        assertNotNull(splash.findViewById(R.id.download));
        assertNotNull(splash.findViewById(R.id.skip));
    }

    @Test
    public void newInstallGoesThroughTheSliderAndCarSearchToSignUpAndHome() {
        // With no versions set, the launcher shows no panel and moves on to the slider within 10
        // s.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity slider = Host.open(Host.nextScreen(10000));
        assertEquals(SliderActivity.class, slider.getClass());
        Button next = slider.findViewById(R.id.next);
        // Two taps reach the last slide, where the button reads Done; the third tap leaves the
        // slider.
        next.performClick();
        next.performClick();
        assertEquals("Done", next.getText().toString());
        next.performClick();
        Activity search = Host.open(Host.nextScreen(1000));
        assertEquals(SearchCarActivity.class, search.getClass());
        // Finishing the slider stores "1" under "video"; the default "0" is returned only when the
        // key is missing.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(slider).getString("video", "0"));

        // The car is kept for this phone until it has an account: sign-up comes next, then home.
        ((EditText) search.findViewById(R.id.car_name)).setText("ter");
        RecyclerView models = search.findViewById(R.id.car_name_list);
        assertTrue(Host.waitFor(() -> models.findViewHolderForAdapterPosition(0) != null, 5000));
        models.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        // The car is picked before any account exists, so the register screen follows.
        Activity register = Host.open(Host.nextScreen(5000));
        assertEquals(RegisterActivity.class, register.getClass());
        ((EditText) register.findViewById(R.id.name)).setText("Ravi Kumar");
        ((EditText) register.findViewById(R.id.email)).setText("ravi@example.com");
        ((EditText) register.findViewById(R.id.mobile_number)).setText("9811122233");
        ((Spinner) register.findViewById(R.id.city)).setSelection(1);
        register.findViewById(R.id.signup).performClick();
        // enterOtp takes the register screen and the phone that was typed, and returns the intent
        // that follows the code, which is opened as home.
        Activity home = Host.open(Customer.enterOtp(register, "9811122233", null));
        assertEquals(ServiceListActivity.class, home.getClass());
        RecyclerView categories = home.findViewById(R.id.service_list);
        assertTrue(Host.waitFor(() -> categories.getChildCount() == 4, 10000));
        // Home shows the car picked before sign-up, which was kept for the phone until the account
        // existed.
        assertTrue(Host.texts(home).containsAll(List.of("Norda", "Terra XL", "Basic Service")));
    }

    @Test
    public void signedInCustomerWithACarGoesHome() throws Exception {
        Customer.signUp("9876543210", "4");
        // A signed-up customer with a car skips slider and search and lands on home.
        assertEquals(ServiceListActivity.class, Customer.launch().getClass());
    }

    @Test
    public void customerWithAPendingOrderGoesToTracking() throws Exception {
        Customer.signUp("9876543210", "4").book("101");
        // A booked order sends the launch to tracking instead of home.
        assertEquals(OrderTrackingActivity.class, Customer.launch().getClass());
    }

    @Test
    public void offeredUpdateShowsThePanelWithSkipAndSkipGoesOn() {
        // With versions 15 and 20, the panel shows with skip, and the main frame is hidden.
        Backend.setVersions(15, 20);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> splash.findViewById(R.id.version).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.frame).getVisibility());
        splash.findViewById(R.id.skip).performClick();
        // Skip continues the usual route, here to the slider.
        assertEquals(SliderActivity.class.getName(), Host.nextScreen(10000).getComponent().getClassName());

        // Once the app is updated to the latest build, no update is offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 20;
        Activity updated = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SliderActivity.class.getName(), Host.nextScreen(10000).getComponent().getClassName());
        // The launcher goes straight on, and the version panel stays hidden.
        assertEquals(View.GONE, updated.findViewById(R.id.version).getVisibility());
    }

    @Test
    public void forcedUpdateShowsThePanelWithoutSkip() {
        // With both versions at 20, the panel has no skip.
        Backend.setVersions(20, 20);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> splash.findViewById(R.id.version).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, splash.findViewById(R.id.skip).getVisibility());
        // No screen is started within 1 s, so the launcher stays on the panel.
        assertNull(Host.nextScreen(1000));
    }
}
