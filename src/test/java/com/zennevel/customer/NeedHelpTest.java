/*
 * Robolectric tests of the need-help flow reached from an order's tracking screen: rescheduling,
 * changing the pickup or drop address, cancelling with a reason, and asking for a call. setUp
 * signs a customer up, saves two addresses and confirms an order for tomorrow at the first
 * address, keeping the booking's id. Each test launches the app, which opens tracking, taps need
 * help and then taps rows by their label. Outcomes are checked on the screen reached, on the
 * latest toast, and on the booking read back from the backend. Backend.garage(bookingId), called
 * before or during a test, moves the order to a stage where rescheduling and pickup changes are
 * refused and fewer options are listed.
 */
package com.zennevel.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennevel.customer.activity.CancelOrderActivity;
import com.zennevel.customer.activity.CancelOrderSuccessActivity;
import com.zennevel.customer.activity.ChangeDateActivity;
import com.zennevel.customer.activity.ChangePickUpActivity;
import com.zennevel.customer.activity.NeedHelpActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.ServiceListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: need help with an order: reschedule, change pickup or drop, cancel with a reason, call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NeedHelpTest {
    /**
     * customer comes from signUp in setUp; its token and carId are sent with every direct backend
     * call.
     */
    private Customer customer;
    /**
     * home holds the id of the first saved address, used as both pickup and drop, and bookingId
     * the order confirmed in setUp.
     */
    private String home, bookingId;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        customer = Customer.signUp("9876543210", "4");
        // The first address is the order's pickup and drop; the second is the other saved choice
        // offered when the pickup changes.
        home = address("12 Lake Road", "Baner");
        address("4 Mill Street", "Aundh");
        // The date goes as dd-MM-yyyy for tomorrow, and time "10" appears on the reschedule screen
        // as "10:00 AM on" that date.
        bookingId = Customer.post("booking/confirm", new JSONObject().put("token", customer.token)
                .put("car_id", customer.carId).put("service_id", "101").put("booking_type", "1")
                .put("address_id", home).put("drop_address_id", home)
                .put("service_date", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                .put("service_time", "10")).getJSONObject("data").getString("booking_id");
    }

    /**
     * Saves an address through the backend directly and returns the new id from the reply's data
     * object.
     */
    private String address(String text, String locality) throws Exception {
        return Customer.post("address/new", new JSONObject().put("token", customer.token).put("address", text)
                .put("locality", locality)).getJSONObject("data").getString("id");
    }

    /**
     * Reads the booking back from the backend, so the checks see what was stored and not what a
     * screen shows.
     */
    private JSONObject booking() throws Exception {
        return Customer.post("booking/detail", new JSONObject().put("token", customer.token)
                .put("booking_id", bookingId)).getJSONObject("data").getJSONObject("booking");
    }

    /** Launches the app, which opens the order's tracking, and taps its "need help". */
    private NeedHelpActivity openHelp() {
        Activity tracking = Customer.launch();
        // The tracking layout becomes visible once the order has loaded; only then is need help
        // tapped.
        assertTrue(Host.waitFor(() -> tracking.findViewById(R.id.layout).getVisibility() == View.VISIBLE, 10000));
        tracking.findViewById(R.id.need).performClick();
        NeedHelpActivity help = Host.open(Host.nextScreen(10000));
        RecyclerView rows = help.findViewById(R.id.help_list);
        // The options arrive after the screen opens, so the method returns only once at least one
        // row is laid out.
        assertTrue(Host.waitFor(() -> rows.getChildCount() > 0, 10000));
        return help;
    }

    /** Taps the help_list row that shows the label, as the row's own click listener hears it. */
    private static void tapRow(Activity screen, String label) {
        RecyclerView rows = screen.findViewById(R.id.help_list);
        // Only laid-out children are scanned; the tall screen set by @Config lets every row fit on
        // screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.need_help_item);
            // getText() is a CharSequence, so contentEquals compares the text itself and not the
            // object.
            if (label.contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // No matching row fails the test and names the label.
        throw new AssertionError("No row " + label);
    }

    private static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the option's screen from the help list. */
    private static <T extends Activity> T option(NeedHelpActivity help, String label, Class<T> screen) {
        // Fails unless the tapped row starts the given screen within 10 s, then opens it and
        // returns it with its own type.
        tapRow(help, label);
        Intent next = Host.nextScreen(10000);
        assertEquals(screen.getName(), screenOf(next));
        return Host.open(next);
    }

    private static void chooseSlot(ChangeDateActivity change, String label) {
        Spinner slots = change.findViewById(R.id.mTime);
        // Every matching item is selected without animation; when no label matches, the selection
        // stays as it was.
        for (int i = 0; i < slots.getCount(); i++) if (slots.getItemAtPosition(i).toString().equals(label)) slots.setSelection(i, false);
    }

    @Test
    public void helpListsTheOptionsAndReschedulesToAnotherDayAndSlot() throws Exception {
        NeedHelpActivity help = openHelp();
        // Texts 0 and 1 belong to the screen above the list; the five options follow in this
        // order.
        assertEquals(Arrays.asList("Reschedule", "Change pickup address", "Change drop address", "Cancel order", "Talk to us"),
                Host.texts(help).subList(2, 7));

        ChangeDateActivity change = option(help, "Reschedule", ChangeDateActivity.class);
        // The current slot comes from the booking made in setUp: tomorrow at 10.
        assertTrue(Host.texts(change).contains("10:00 AM on " + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))));
        RecyclerView days = change.findViewById(R.id.calender_day);
        assertTrue(Host.waitFor(() -> days.getChildCount() > 2, 5000));
        // Swiped to the seventh day, the left arrow goes back to the first.
        ((LinearLayoutManager) days.getLayoutManager()).scrollToPositionWithOffset(6, 0);
        Host.waitFor(() -> false, 100);
        Host.tap(change.findViewById(R.id.left_arrow));
        assertTrue(Host.waitFor(() -> ((LinearLayoutManager) days.getLayoutManager()).findFirstVisibleItemPosition() == 0, 5000));
        // The third day cell keeps its Date as the tag of its layout; that Date builds the
        // expected toast and stored date.
        Date day = (Date) days.getChildAt(2).findViewById(R.id.layout).getTag();
        Host.tap(days.getChildAt(2));
        // The "12 PM - 1 PM" slot shows as 12:00 in the toast and is stored as 12:00:00.
        chooseSlot(change, "12 PM - 1 PM");
        // On a phone set to Hindi.
        Locale phone = Locale.getDefault();
        // Only the update click runs under the Hindi locale; finally restores the default, so the
        // formatters below and later tests use the original locale.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            change.findViewById(R.id.update).performClick();
        } finally {
            Locale.setDefault(phone);
        }

        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(10000)));
        // The toast must use English month names and the stored date must read yyyy-MM-dd, even
        // though the request was made under Hindi.
        assertEquals("Rescheduled to " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day) + ", 12:00", ShadowToast.getTextOfLatestToast());
        // A SimpleDateFormat with no locale reads the default, restored above.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day) + " 12:00:00", booking().getString("service_date"));
    }

    @Test
    public void rescheduleAndPickupAreRefusedOnceTheCarIsPickedUp() throws Exception {
        NeedHelpActivity help = openHelp();
        // Both screens are opened while the order still allows changes; garage then moves the
        // order on before either screen submits.
        ChangeDateActivity change = option(help, "Reschedule", ChangeDateActivity.class);
        ChangePickUpActivity pickup = option(help, "Change pickup address", ChangePickUpActivity.class);
        String before = booking().getString("service_date");
        chooseSlot(change, "2 PM - 3 PM");
        Backend.garage(bookingId);
        change.findViewById(R.id.update).performClick();
        // The refusal arrives as a toast; no screen follows, the stored date is kept, and the form
        // stays visible to try again.
        assertTrue(Host.waitFor(() -> "The order can be rescheduled only before the pickup".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Host.nextScreen(500));
        assertEquals(before, booking().getString("service_date"));
        assertEquals(View.VISIBLE, change.findViewById(R.id.data).getVisibility());

        // A saved address as the new pickup: refused, the list comes back.
        Host.tap(((RecyclerView) pickup.findViewById(R.id.address_list)).getChildAt(1));
        assertTrue(Host.waitFor(() -> "The pickup address can be changed only before the pickup".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Host.nextScreen(500));
        assertEquals(View.VISIBLE, pickup.findViewById(R.id.data).getVisibility());
        assertEquals("12 Lake Road", booking().getString("address"));
    }

    @Test
    public void pickupMovesToASavedAddressAndDropToANewOne() throws Exception {
        ChangePickUpActivity pickup = option(openHelp(), "Change pickup address", ChangePickUpActivity.class);
        List<String> texts = Host.texts(pickup);
        // Each saved address is listed with its locality and city, under the current-address
        // heading.
        assertTrue(texts.containsAll(Arrays.asList("current address", "12 Lake Road, Baner, Pune", "4 Mill Street, Aundh, Pune")));
        RecyclerView saved = pickup.findViewById(R.id.address_list);
        assertEquals(2, saved.getChildCount());
        // Tapping a saved address changes the pickup at once and returns to tracking.
        Host.tap(saved.getChildAt(1));
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(10000)));
        assertEquals("Pickup address changed", ShadowToast.getTextOfLatestToast());
        assertEquals("4 Mill Street", booking().getString("address"));

        // A fresh launch reaches help again; the same screen now changes the drop address.
        ChangePickUpActivity drop = option(openHelp(), "Change drop address", ChangePickUpActivity.class);
        assertTrue(Host.texts(drop).contains("Current drop address"));
        drop.findViewById(R.id.add_address).performClick();
        assertEquals(View.VISIBLE, drop.findViewById(R.id.add_address_layout).getVisibility());
        // The current location, with the location permission refused: the form comes back.
        drop.findViewById(R.id.current_location).performClick();
        // The permission result is delivered by hand with both permissions denied; the form is
        // shown again and loading is hidden.
        drop.onRequestPermissionsResult(ChangePickUpActivity.PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, drop.findViewById(R.id.add_address_layout).getVisibility());
        assertEquals(View.GONE, drop.findViewById(R.id.loading).getVisibility());
        // The permission request itself was recorded as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextScreen(1000).getAction());
        // Granted, but Play services can't be reached (none here): the form comes back too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        drop.findViewById(R.id.current_location).performClick();
        assertEquals(View.VISIBLE, drop.findViewById(R.id.loading).getVisibility());
        // With permission granted, loading shows first; no location comes back, so within 5 s
        // loading hides and the form returns.
        assertTrue(Host.waitFor(() -> drop.findViewById(R.id.loading).getVisibility() == View.GONE
                && drop.findViewById(R.id.add_address_layout).getVisibility() == View.VISIBLE, 5000));
        ((EditText) drop.findViewById(R.id.locality)).setText("Kothrud");
        // With only a locality filled in, the address field gets an error and nothing is sent.
        drop.findViewById(R.id.add).performClick();
        assertEquals("Address should not be empty", ((EditText) drop.findViewById(R.id.address)).getError().toString());
        ((EditText) drop.findViewById(R.id.address)).setText("7 Hill View");
        ((EditText) drop.findViewById(R.id.name)).setText("Work");
        Spinner city = drop.findViewById(R.id.city);
        // The city is picked by its text, not by position.
        for (int i = 0; i < city.getCount(); i++) if ("Pune".equals(city.getItemAtPosition(i))) city.setSelection(i, false);
        drop.findViewById(R.id.add).performClick();
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(10000)));
        assertEquals("Drop address changed", ShadowToast.getTextOfLatestToast());
        JSONObject booking = booking();
        // The drop moves to the new address while the pickup stays at the second saved address
        // chosen above.
        assertEquals("7 Hill View", booking.getString("drop_address"));
        assertEquals("Kothrud", booking.getString("drop_locality_name"));
        assertEquals("4 Mill Street", booking.getString("address"));

        // Signed out meanwhile: a refused new address comes back in its form with the message.
        Customer.post("user/logout", new JSONObject().put("token", customer.token));
        drop.findViewById(R.id.add_address).performClick();
        drop.findViewById(R.id.add).performClick();
        // The refusal is shown as a toast; the form stays open and loading is hidden again.
        assertTrue(Host.waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, drop.findViewById(R.id.add_address_layout).getVisibility());
        assertEquals(View.GONE, drop.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void cancelSendsTheChosenReasonAndConfirms() throws Exception {
        CancelOrderActivity cancel = option(openHelp(), "Cancel order", CancelOrderActivity.class);
        // Text 0 belongs to the screen above; the heading and five reasons follow in this order.
        assertEquals(Arrays.asList("Why do you want to cancel?", "Plans changed", "Booked by mistake", "Found a better price",
                "Car already serviced", "Other"), Host.texts(cancel).subList(1, 7));
        // Tapping a reason cancels at once; no extra confirm step follows.
        tapRow(cancel, "Booked by mistake");
        Intent next = Host.nextScreen(10000);
        assertEquals(CancelOrderSuccessActivity.class.getName(), screenOf(next));
        assertTrue(cancel.isFinishing());
        assertEquals("Order #" + bookingId + " cancelled", ShadowToast.getTextOfLatestToast());
        JSONObject booking = booking();
        // The stored order now has status "5" and the chosen reason.
        assertEquals("5", booking.getString("order_status"));
        assertEquals("Booked by mistake", booking.getString("cancel_reason"));

        Activity success = Host.open(next);
        assertTrue(Host.texts(success).contains("Order Cancelled"));
        // Next on the success screen goes home.
        success.findViewById(R.id.next).performClick();
        assertEquals(ServiceListActivity.class.getName(), screenOf(Host.nextScreen(10000)));
    }

    @Test
    public void talkToUsDialsAndAsksForACallBack() {
        NeedHelpActivity help = openHelp();
        tapRow(help, "Talk to us");
        Intent dial = Host.nextScreen(10000);
        // Talk to us opens the dialer with the support number, and the backend logs a call-back
        // request for this order and phone.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());
        assertTrue(Host.waitFor(() -> Backend.log().contains("Call back for order " + bookingId + " (9876543210): Our support team will call you shortly"), 10000));
    }

    @Test
    public void onlyTheOptionsTheOrderStillAllowsAreOffered() throws Exception {
        // garage runs before help opens, so the list is built for an order that is already in the
        // garage.
        Backend.garage(bookingId);
        NeedHelpActivity help = openHelp();
        assertEquals(Arrays.asList("Change drop address", "Cancel order", "Talk to us"), Host.texts(help).subList(2, 5));
        // Five texts: the two above the list plus three options, with reschedule and pickup left
        // out.
        assertEquals(5, Host.texts(help).size());

        CancelOrderActivity cancel = option(help, "Cancel order", CancelOrderActivity.class);
        // Cancelled meanwhile from another device: the refusal is shown and the reasons come back.
        Customer.post("booking/cancel", new JSONObject().put("token", customer.token).put("booking_id", bookingId));
        tapRow(cancel, "Plans changed");
        assertTrue(Host.waitFor(() -> "This order can't be cancelled now".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Host.nextScreen(500));
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.data).getVisibility());
        // The refused tap stored no reason, so the reason is still empty.
        assertEquals("", booking().getString("cancel_reason"));
    }
}
