/*
 * Robolectric tests for rating a booking. Before each test, setUp signs up a customer against the
 * in-process Backend, adds an address, confirms a booking for tomorrow and calls Backend.garage
 * four times on it. openDetail builds that booking's detail screen and waits for its data view.
 * rate taps the detail's rate button, takes the intent Host.nextScreen reports, then pauses and
 * stops the detail before open shows the rating screen. The tests drive the star and submit
 * buttons, then check the toast, the next screen and the rating that booking() reads back from the
 * backend.
 */
package com.zennevel.customer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.activity.RatingActivity;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.ShareActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 14: rating a delivered booking from its detail. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private Customer customer;
    private String home, bookingId;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        customer = Customer.signUp("9876543210", "4");
        // The address id from address/new becomes this booking's address_id, and
        // ratingNeedsAStarAndADeliveredOrder reuses it for a second booking.
        home = Customer.post("address/new", new JSONObject().put("token", customer.token)
                .put("address", "12 Lake Road").put("locality", "Baner")).getJSONObject("data").getString("id");
        // The service date is tomorrow in dd-MM-yyyy form, so it is never in the past on any day
        // the test runs; service 301 is the one the rating screen later names as Interior
        // Cleaning.
        bookingId = Customer.post("booking/confirm", new JSONObject().put("token", customer.token)
                .put("car_id", customer.carId).put("service_id", "301").put("address_id", home)
                .put("service_date", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                .put("service_time", "10")).getJSONObject("data").getString("booking_id");
        // Four garage steps bring the booking to where the detail offers a rate button; the third
        // test shows that a booking without these steps is refused with "You can rate an order
        // once it is delivered".
        for (int step = 0; step < 4; step++) Backend.garage(bookingId);
    }

    /**
     * Reads the booking straight from the backend, so assertions check what was stored rather than
     * what a screen shows.
     */
    private JSONObject booking() throws Exception {
        return Customer.post("booking/detail", new JSONObject().put("token", customer.token)
                .put("booking_id", bookingId)).getJSONObject("data").getJSONObject("booking");
    }

    /** The booking's detail as a history row opens it, once shown. */
    private ActivityController<PreviousDetailActivity> openDetail() {
        // The extras bookingId and page "booking" are what a history row supplies; setup() drives
        // the activity from create through resume before the wait below.
        ActivityController<PreviousDetailActivity> detail = Robolectric.buildActivity(PreviousDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviousDetailActivity.class)
                        .putExtra("bookingId", bookingId).putExtra("page", "booking")).setup();
        // The data view only turns visible once the detail reply has been shown, so the rate
        // button is not read before then; the wait gives up after 10000 ms.
        assertTrue(Host.waitFor(() -> detail.get().findViewById(R.id.data).getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    /** Taps "rate" on the detail and opens the rating screen it asks for, once its form is shown. */
    private static RatingActivity rate(ActivityController<PreviousDetailActivity> detail) {
        // Asserting visibility first makes a missing rate button fail here, because performClick
        // alone would still run on a hidden view.
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.rate).getVisibility());
        detail.get().findViewById(R.id.rate).performClick();
        Intent next = Host.nextScreen(10000);
        // Pausing and stopping the detail after its intent is taken matches Android's lifecycle
        // when the rating screen covers it; lowRatingGoesBackToTheDetailWhichShowsIt later
        // restarts and resumes this same controller.
        detail.pause().stop();
        return open(next);
    }

    /**
     * Used both by rate and by the notification case, which opens the rating screen from a bare
     * intent with no detail screen behind it.
     */
    private static RatingActivity open(Intent intent) {
        RatingActivity rating = Host.open(intent);
        assertTrue(Host.waitFor(() -> rating.findViewById(R.id.data).getVisibility() == View.VISIBLE, 10000));
        return rating;
    }

    @Test
    public void highRatingIsSavedAndGoesOnToShare() throws Exception {
        RatingActivity rating = rate(openDetail());
        // The header texts prove the screen loaded this booking and the name of its service.
        assertTrue(Host.texts(rating).containsAll(Arrays.asList("Order #" + bookingId,
                "How was your Interior Cleaning? Tell us how we did.")));

        // Picking five stars reveals rating_text, which shows the chosen number.
        rating.findViewById(R.id.rate5).performClick();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.rating_text).getVisibility());
        assertTrue(Host.texts(rating).contains("5"));
        ((EditText) rating.findViewById(R.id.feedback)).setText("Spotless seats");
        rating.findViewById(R.id.submit).performClick();

        // A rating of 5 leads on to ShareActivity, unlike the rating of 2 in the next test, which
        // only closes the rating screen.
        Intent next = Host.nextScreen(10000);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Thanks for rating us!", ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isFinishing());
        // Both the rating and the feedback text are stored by the backend as strings.
        JSONObject booking = booking();
        assertEquals("5", booking.getString("rating"));
        assertEquals("Spotless seats", booking.getString("feedback"));
    }

    @Test
    public void lowRatingGoesBackToTheDetailWhichShowsIt() throws Exception {
        ActivityController<PreviousDetailActivity> detail = openDetail();
        RatingActivity rating = rate(detail);
        // Tapping 4 and then 2 checks that the last star tapped replaces the earlier one: the
        // backend ends up with "2", not "4".
        rating.findViewById(R.id.rate4).performClick();
        rating.findViewById(R.id.rate2).performClick();
        rating.findViewById(R.id.submit).performClick();

        // The test waits for finishing because the submit reply arrives later; getting no next
        // screen within 500 ms shows that a low rating opens no new screen.
        assertTrue(Host.waitFor(rating::isFinishing, 10000));
        assertNull(Host.nextScreen(500));
        assertEquals("2", booking().getString("rating"));

        // restart and resume bring the stopped detail back, as when the user returns to it; the
        // wait for the stars passes only once the detail shows the new rating.
        detail.restart().resume();
        RatingBar stars = detail.get().findViewById(R.id.rating);
        assertTrue(Host.waitFor(() -> stars.getVisibility() == View.VISIBLE, 10000));
        // getRating returns a float, so 2 is compared with zero tolerance.
        assertEquals(2f, stars.getRating(), 0f);
        assertEquals(View.GONE, detail.get().findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void ratingNeedsAStarAndADeliveredOrder() throws Exception {
        RatingActivity rating = rate(openDetail());
        // Submitting before any star is picked only shows a toast.
        rating.findViewById(R.id.submit).performClick();
        assertEquals("Please Add Rating", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this just waits 300 ms, giving any stray request time to
        // reach the log; the trailing space in the check below matches the log's "POST
        // /booking/rate ->" form.
        Host.waitFor(() -> false, 300);
        assertFalse(Backend.log().toString().contains("/booking/rate "));

        // A rating screen opened from a notification, for an order the garage has not delivered yet.
        String pending = Customer.post("booking/confirm", new JSONObject().put("token", customer.token)
                .put("car_id", customer.carId).put("service_id", "301").put("address_id", home)
                .put("service_date", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                .put("service_time", "10")).getJSONObject("data").getString("booking_id");
        // Only bookingId is passed, with no page extra, and this booking has had no garage steps.
        RatingActivity early = open(new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra("bookingId", pending));
        early.findViewById(R.id.rate1).performClick();
        early.findViewById(R.id.submit).performClick();
        // The refusal is confirmed from the backend log line, which carries status false and the
        // message that the toast then repeats.
        assertTrue(Host.waitFor(() -> Backend.log().contains("POST /booking/rate -> false: You can rate an order once it is delivered"), 10000));
        assertNull(Host.nextScreen(500));
        assertEquals("You can rate an order once it is delivered", ShadowToast.getTextOfLatestToast());
        // After the refused submit, the loading view is hidden and the form stays visible, so the
        // screen is left usable rather than stuck loading.
        assertEquals(View.GONE, early.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, early.findViewById(R.id.data).getVisibility());

        // Opened without the detail behind it, back opens home in its place.
        early.onBackPressed();
        assertEquals(ServiceListActivity.class.getName(), Host.nextScreen(1000).getComponent().getClassName());
        assertTrue(early.isFinishing());
    }
}
