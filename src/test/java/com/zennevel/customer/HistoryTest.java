/*
 * Checks booking history, its paging with "older", a booking's detail screen and its job card.
 * setUp signs up a customer with one car and two addresses. Bookings are made and moved on through
 * the backend replacement rather than through the app: book makes a pickup-and-drop booking
 * between the two addresses, and cancel or workDone advance it. The tests then open the screens
 * from the drawer or by a direct intent. The tall screen qualifier gives the list room for every
 * row, which the child-count checks count on, and some assertions read Host.texts by position.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zennevel.customer.activity.BookingHistoryActivity;
import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.activity.ServiceListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.time.format.DateTimeFormatter;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: booking history, paged with "older"; a booking's detail; its job card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HistoryTest {
    private Customer customer;
    /**
     * Pickup and drop address ids from setUp, used by every booking.
     */
    private String home, office;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        // Every test starts with this customer and one car.
        customer = Customer.signUp("9876543210", "4");
        home = address("12 Lake Road", "Baner");
        office = address("4 Mill Street", "Aundh");
    }

    private String address(String text, String locality) throws Exception {
        return Customer.post("address/new", new JSONObject().put("token", customer.token).put("address", text)
                .put("locality", locality)).getJSONObject("data").getString("id");
    }

    /** A pickup-and-drop booking for tomorrow at 10, from home back to the office. */
    private String book(String serviceId) throws Exception {
        // Sends a drop address besides the pickup, so the detail shows both.
        return Customer.post("booking/confirm", new JSONObject().put("token", customer.token)
                .put("car_id", customer.carId).put("service_id", serviceId).put("booking_type", "1")
                .put("address_id", home).put("drop_address_id", office)
                .put("service_date", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                .put("service_time", "10")).getJSONObject("data").getString("booking_id");
    }

    private void cancel(String bookingId) throws Exception {
        Customer.post("booking/cancel", new JSONObject().put("token", customer.token).put("booking_id", bookingId));
    }

    /** The garage picks the car up and quotes; the customer keeps every line; the garage fills the job card. */
    private void workDone(String bookingId) throws Exception {
        Backend.garage(bookingId);
        // Each Backend.garage call moves the booking one step; the second reply's second
        // space-separated word is taken as the quotation id.
        String quotationId = Backend.garage(bookingId).split(" ")[1];
        JSONObject components = Customer.post("quotation/show", new JSONObject().put("token", customer.token)
                .put("quotation_id", quotationId)).getJSONObject("data").getJSONObject("components");
        // Gathers every labor and parts line id, so the update keeps all of them.
        JSONArray kept = new JSONArray();
        for (String key : new String[]{"labor", "parts"}) {
            for (int i = 0; i < components.getJSONArray(key).length(); i++) kept.put(components.getJSONArray(key).getJSONObject(i).getString("id"));
        }
        Customer.post("quotation/update", new JSONObject().put("token", customer.token).put("quotation_id", quotationId)
                .put("components", kept));
        // The third step only comes after the quotation update.
        Backend.garage(bookingId);
    }

    /** Taps a drawer entry by its label. */
    private static void drawer(Activity screen, String label) {
        ListView list = screen.findViewById(R.id.nav_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are the label strings; each match is clicked with no view and
            // with its position as id, and a missing label clicks nothing.
            if (label.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
    }

    /** The history screen as the drawer opens it, once its first page is shown. */
    private static BookingHistoryActivity openHistory(Activity from) {
        drawer(from, "My Bookings");
        // The history screen is whatever screen the drawer starts next.
        BookingHistoryActivity history = Host.open(Host.nextScreen(10000));
        // The data view turns visible once the first page is shown.
        assertTrue(Host.waitFor(() -> history.findViewById(R.id.data).getVisibility() == View.VISIBLE, 10000));
        return history;
    }

    /** The detail screen as a history row opens it, once its data is shown. */
    private PreviousDetailActivity openDetail(String bookingId) {
        // Built directly with the extras a history row passes, bookingId and page "booking".
        PreviousDetailActivity detail = Host.open(new Intent(RuntimeEnvironment.getApplication(), PreviousDetailActivity.class)
                .putExtra("bookingId", bookingId).putExtra("page", "booking"));
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    /** Taps "View Job Card" and returns the card's container once the reply is shown. */
    private static View jobCard(PreviousDetailActivity detail) {
        detail.findViewById(R.id.job_card).performClick();
        View card = detail.findViewById(R.id.fragment_container);
        // The container is the screen's root, so the wait is on the card's own views.
        assertTrue(Host.waitFor(() -> card.findViewById(R.id.no_jobcard) != null
                && (card.findViewById(R.id.no_jobcard).isShown() || card.findViewById(R.id.jobcard).isShown()), 10000));
        // The caller reads the job card's rows from this container.
        return card;
    }

    @Test
    public void historyPagesWithOlderAndOpensADetailWithItsJobCard() throws Exception {
        // Five bookings cancelled, then one worked on, make six orders: a full first page of five
        // plus one older.
        for (String service : new String[]{"102", "201", "202", "301", "102"}) cancel(book(service));
        String latest = book("101");
        workDone(latest);

        BookingHistoryActivity history = openHistory(Customer.launch());
        RecyclerView rows = history.findViewById(R.id.previous);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 5, 10000));
        List<String> texts = Host.texts(history);
        // Host.texts lists the screen's texts in order, so these slices pin the newest booking's
        // row to the top.
        assertEquals(Arrays.asList("Basic Service", "Strada-Petrol"), texts.subList(1, 3));
        assertEquals(Arrays.asList("5749", "Active", "Comprehensive Service"), texts.subList(4, 7));
        assertTrue(texts.containsAll(Arrays.asList("Brake Repair", "Clutch Repair", "Interior Cleaning", "Cancelled")));
        assertEquals(View.VISIBLE, history.findViewById(R.id.older).getVisibility());

        history.findViewById(R.id.older).performClick();
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 6, 10000));
        assertEquals(View.GONE, history.findViewById(R.id.older_layout).getVisibility());

        // Child 0 is the newest booking, so the detail must open for it.
        rows.getChildAt(0).performClick();
        Intent next = Host.nextScreen(10000);
        assertEquals(PreviousDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(latest, next.getStringExtra("bookingId"));
        PreviousDetailActivity detail = Host.open(next);
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).getVisibility() == View.VISIBLE, 10000));
        // Each shown address ends in ", Pune" after its locality.
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("ORDER DETAILS #" + latest, "Kestrel", "Strada S",
                "Service Date", "12 Lake Road, Baner, Pune", "4 Mill Street, Aundh, Pune", "Track Order")));
        assertEquals(View.GONE, detail.findViewById(R.id.rate_layout).getVisibility());

        View card = jobCard(detail);
        // The job card's lines come after its container shows, so the wait is on its last line.
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("Clearview Wiper blades"), 5000));
        List<String> lines = Host.texts(detail);
        // Only the texts from the "Job Card" heading on are compared.
        lines = lines.subList(lines.indexOf("Job Card"), lines.size());
        assertEquals(Arrays.asList("Job Card", "Package", "2999", "Lubra 5W-30 Engine oil", "Replace", "3.5 L"), lines.subList(0, 6));
        assertTrue(lines.containsAll(Arrays.asList("Labour", "500", "Brake pad fitting", "Parts", "2250",
                "Stopwell Front brake pads", "1800", "Clearview Wiper blades", "450")));
        assertEquals(View.GONE, card.findViewById(R.id.no_jobcard).getVisibility());
    }

    @Test
    public void noBookingsAndAFullLastPage() throws Exception {
        // The same launched screen opens history twice, before and after the bookings.
        Activity home = Customer.launch();
        BookingHistoryActivity empty = openHistory(home);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_booking).getVisibility());
        // With no bookings the empty message is shown.
        assertTrue(Host.texts(empty).contains("No bookings yet"));

        for (int i = 0; i < 5; i++) cancel(book("201"));
        BookingHistoryActivity history = openHistory(home);
        RecyclerView rows = history.findViewById(R.id.previous);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 5, 10000));
        history.findViewById(R.id.older).performClick();
        // Exactly five bookings fill one page, so "older" finds nothing more and hides without
        // adding rows.
        assertTrue(Host.waitFor(() -> history.findViewById(R.id.older_layout).getVisibility() == View.GONE, 10000));
        assertEquals(5, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.no_booking).getVisibility());

        // Back closes an open drawer first, then goes home.
        Customer.backClosesTheDrawerFirst(history);
        // Leaving history brings up the service list; Customer.next passes over any other screen
        // started first.
        assertNotNull(Customer.next(ServiceListActivity.class));
    }

    @Test
    public void jobCardWaitsForTheGarageAndACancelledOrderHasNone() throws Exception {
        String booking = book("101");
        // Only one garage step, so the job card isn't filled yet.
        Backend.garage(booking);
        PreviousDetailActivity detail = openDetail(booking);
        View card = jobCard(detail);
        assertEquals(View.VISIBLE, card.findViewById(R.id.no_jobcard).getVisibility());
        assertTrue(Host.texts(detail).contains("The job card is filled once the garage finishes the work"));
        assertEquals(View.GONE, card.findViewById(R.id.jobcard).getVisibility());

        cancel(booking);
        // After cancelling, the detail is reopened fresh, and it hides the job card button, the
        // delivery block and the view-details link.
        PreviousDetailActivity cancelled = openDetail(booking);
        assertEquals(View.GONE, cancelled.findViewById(R.id.job_card).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.delivery_layout).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.view_details).getVisibility());
    }
}
