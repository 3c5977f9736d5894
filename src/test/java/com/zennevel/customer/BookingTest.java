/*
 * Robolectric tests for the booking path: home, first service detail, booking form, review and
 * confirmation. In setUp a customer is signed up and given one Home address through address/new.
 * The form's own add-address page is used to add pickup and drop addresses, and the day strip and
 * time slot spinner choose the time. Coupons are applied on the review screen through a fragment.
 * Every outcome is checked twice, on screen through Host.texts and in the backend's
 * booking/history and booking/detail replies.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennevel.customer.activity.ActivityReviewOrder;
import com.zennevel.customer.activity.BookingConfirmActivity;
import com.zennevel.customer.activity.ServiceDetailActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 8: the booking form, the review with its coupon, and the confirmed booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * The customer signed up in setUp. Its token and carId feed the direct backend calls.
     */
    private Customer customer;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        customer = Customer.signUp("9876543210", "4");
        // Gives the form one saved address, so the pickup list starts with a single row.
        Customer.post("address/new", new JSONObject().put("token", customer.token).put("address_name", "Home")
                .put("address", "12 MG Road").put("locality", "Camp").put("city_id", "1"));
    }

    /** From home, the first service's detail, then its Book button: the booking form. */
    private static ServiceDetailActivity2 openForm() {
        Activity home = Customer.launch();
        RecyclerView categories = home.findViewById(R.id.service_list);
        // The home screen is expected to show four category rows once loaded. The first service of
        // the first category is opened.
        assertTrue(Host.waitFor(() -> categories.getChildCount() == 4, 10000));
        RecyclerView services = categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.service_list_item);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Host.open(Host.nextScreen(5000));
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).isShown(), 10000));
        detail.findViewById(R.id.book).performClick();
        // The detail's Book button opens the booking form, which is returned as a
        // ServiceDetailActivity2.
        return Host.open(Host.nextScreen(5000));
    }

    /** A row of a list once it is laid out. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        assertTrue(Host.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null, 3000));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The add-address page (its fields share ids with the address rows above it). */
    private static View page(Activity form) {
        return form.findViewById(R.id.add_address_layout);
    }

    /**
     * Selects the slot whose label matches exactly. If none matches, the spinner is left as it
     * was.
     */
    private static void pickSlot(Activity form, String label) {
        Spinner slots = form.findViewById(R.id.mTime);
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            if (label.equals(slots.getAdapter().getItem(i))) slots.setSelection(i);
        }
    }

    private static void applyCoupon(Activity review, String code) {
        review.findViewById(R.id.coupon).performClick();
        assertTrue(Host.waitFor(() -> review.findViewById(R.id.coupon_text) != null, 3000));
        type(review.findViewById(R.id.fragment_container), R.id.coupon_text, code);
        // Clears earlier toasts, so the wait below ends only on the toast that answers this apply.
        // The 100 ms pause lets the screen settle after that.
        ShadowToast.reset();
        review.findViewById(R.id.apply).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        Host.waitFor(() -> false, 100);
    }

    /** Opens the add-address page; the form asks for the location permission on the way. */
    private static void openAddressPage(Activity form) {
        // Opening the page also records a permission request Intent, which the test takes before
        // checking that the page is visible.
        form.findViewById(R.id.add_address).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextScreen(1000).getAction());
        assertTrue(page(form).isShown());
    }

    @Test
    public void booksWithAnAddedAddressADayTheNoonSlotAndACoupon() throws Exception {
        ServiceDetailActivity2 form = openForm();
        RecyclerView pickups = form.findViewById(R.id.address_list);
        assertEquals(1, pickups.getAdapter().getItemCount());
        assertTrue(form.findViewById(R.id.drop_address_visible).isShown());

        // Drop at home, then a new pickup address added through the form's own page: it becomes
        // the pickup and the drop stays.
        CheckBox same = form.findViewById(R.id.drop_check);
        // Clicking the checkbox unchecks "same as pickup" and shows the drop list, where Home is
        // tapped as the drop.
        same.performClick();
        assertFalse(same.isChecked());
        assertTrue(form.findViewById(R.id.drop_address_layout).isShown());
        Host.tap(row(form, R.id.drop_address_list, 0));
        openAddressPage(form);
        type(page(form), R.id.name, "Office");
        type(page(form), R.id.address, "4 Tech Park");
        type(page(form), R.id.locality, "Hinjewadi");
        Spinner city = form.findViewById(R.id.city);
        assertEquals("Pune", city.getAdapter().getItem(1));
        city.setSelection(1);
        // The Office address added on the page joins the pickup list, which now has two rows, and
        // becomes the pickup.
        form.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> pickups.getAdapter().getItemCount() == 2 && form.findViewById(R.id.data).isShown(), 10000));
        assertTrue(Host.texts(form).contains("4 Tech Park, Hinjewadi, Pune"));

        // A drop address added there comes first, marked; tapping Home instead moves the mark.
        form.findViewById(R.id.add_drop_address_new).performClick();
        assertTrue(page(form).isShown());
        type(page(form), R.id.name, "Gym");
        type(page(form), R.id.address, "9 Park Lane");
        type(page(form), R.id.locality, "Baner");
        city.setSelection(1);
        form.findViewById(R.id.add).performClick();
        // The drop address added next makes three saved addresses. It is listed first among the
        // drop rows and marked there. Tapping row 1 moves the mark away from it.
        assertTrue(Host.waitFor(() -> pickups.getAdapter().getItemCount() == 3 && form.findViewById(R.id.data).isShown(), 10000));
        assertTrue(row(form, R.id.drop_address_list, 0).findViewById(R.id.checkmark).isShown());
        Host.tap(row(form, R.id.drop_address_list, 1));
        assertTrue(row(form, R.id.drop_address_list, 1).findViewById(R.id.checkmark).isShown());
        assertFalse(row(form, R.id.drop_address_list, 0).findViewById(R.id.checkmark).isShown());

        // The second day of the strip, the 12 PM slot.
        View day = row(form, R.id.calender_day, 1);
        String dayOfMonth = ((TextView) day.findViewById(R.id.date)).getText().toString();
        Host.tap(day);
        pickSlot(form, "12 PM - 1 PM");
        type(form.findViewById(R.id.data), R.id.comment, "Ring the bell");
        form.findViewById(R.id.book).performClick();

        ActivityReviewOrder review = Host.open(Host.nextScreen(5000));
        List<String> texts = Host.texts(review);
        assertTrue(texts.toString(), texts.contains("4 Tech Park Hinjewadi Pune"));
        assertTrue(texts.contains("Home"));
        assertTrue(texts.contains("12 MG Road Camp Pune"));
        String when = ((TextView) review.findViewById(R.id.date)).getText().toString();
        // The review date reads month, day, year, then " at " and the slot, so the second
        // space-separated word is the day of the month.
        assertTrue(when, when.endsWith(" at 12 PM - 1 PM") && when.split(" ")[1].equals(dayOfMonth));
        // The review first shows the price without a coupon.
        assertTrue(texts.contains("2999"));

        applyCoupon(review, "SAVE10");
        texts = Host.texts(review);
        assertTrue(texts.toString(), texts.contains("SAVE10 applied"));
        // The coupon takes off 299, leaving 2999 - 299 = 2700.
        assertTrue(texts.contains("-299"));
        assertTrue(texts.contains("2700"));

        review.findViewById(R.id.book).performClick();
        Intent next = Host.nextScreen(10000);
        assertEquals(BookingConfirmActivity.class.getName(), next.getComponent().getClassName());
        Activity confirmed = Host.open(next);
        texts = Host.texts(confirmed);
        assertTrue(texts.toString(), texts.contains("Basic Service"));
        assertTrue(texts.contains(" 2700"));
        String message = ((TextView) confirmed.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("from 4 Tech Park at 12:00 PM on"));

        // The backend holds the booking as chosen.
        String bookingId = Customer.post("booking/history", new JSONObject().put("token", customer.token))
                .getJSONArray("data").getJSONObject(0).getString("id");
        JSONObject booking = Customer.post("booking/detail", new JSONObject().put("token", customer.token)
                .put("booking_id", bookingId)).getJSONObject("data").getJSONObject("booking");
        // The date part before " at " is parsed with the English "MMM dd yyyy" pattern and
        // rewritten as yyyy-MM-dd. With the 12 PM slot, the backend must store that date at
        // 12:00:00.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).parse(when.substring(0, when.indexOf(" at "))));
        assertEquals(date + " 12:00:00", booking.getString("service_date"));
        assertEquals("4 Tech Park", booking.getString("address"));
        assertEquals("12 MG Road", booking.getString("drop_address"));
        assertEquals("Ring the bell", booking.getString("comment"));
        assertEquals("2700", booking.getString("order_total"));

        // Once it is cancelled, the next form in the same run does not mark the address added on
        // this one, as it sends the first row until a tap.
        Customer.post("booking/cancel", new JSONObject().put("token", customer.token).put("booking_id", bookingId));
        ServiceDetailActivity2 second = openForm();
        assertFalse(row(second, R.id.address_list, 1).findViewById(R.id.view_selected).isShown());

        // A coupon applied and left by the back arrow is not sent, and a phone set to Hindi still
        // sends the day.
        pickSlot(second, "10 AM - 11 AM");
        second.findViewById(R.id.book).performClick();
        ActivityReviewOrder left = Host.open(Host.nextScreen(5000));
        // The coupon is applied and then the review is left by the back arrow. The next review
        // starts without it, and the booking is sent with an empty coupon_code and the full 2999.
        applyCoupon(left, "SAVE10");
        left.findViewById(R.id.drawer).performClick();
        assertTrue(left.isFinishing());
        Locale phone = Locale.getDefault();
        // The default locale is switched to Hindi only around the Book click and restored in
        // finally, so later code and tests keep the phone's locale.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            second.findViewById(R.id.book).performClick();
            review = Host.open(Host.nextScreen(5000));
        } finally {
            Locale.setDefault(phone);
        }
        assertTrue(Host.texts(review).contains("Have a Coupon Code?"));
        review.findViewById(R.id.book).performClick();
        next = Host.nextScreen(10000);
        assertEquals(BookingConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The confirm screen gets the backend reply as a JSON string in its "data" extra, which is
        // parsed here.
        booking = new JSONObject(next.getStringExtra("data")).getJSONObject("data");
        assertEquals("", booking.getString("coupon_code"));
        assertEquals("2999", booking.getString("order_total"));
    }

    @Test
    public void refusesAMissingSlotOrAddressAWrongCouponAndASecondOrder() throws Exception {
        ServiceDetailActivity2 form = openForm();

        // No time slot chosen: the form stays.
        form.findViewById(R.id.book).performClick();
        // Without a time slot, Book shows a toast and no screen opens within 500 ms.
        assertEquals("Select Time", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextScreen(500));

        // An empty address in the add form: nothing is sent.
        openAddressPage(form);
        type(page(form), R.id.locality, "Hinjewadi");
        form.findViewById(R.id.add).performClick();
        // An empty address is refused with a field error, and the page stays open until Back
        // closes it.
        assertEquals("Address should not be empty", ((EditText) page(form).findViewById(R.id.address)).getError().toString());
        assertTrue(form.findViewById(R.id.add_address_layout).isShown());
        form.onBackPressed();

        pickSlot(form, "10 AM - 11 AM");
        form.findViewById(R.id.book).performClick();
        ActivityReviewOrder review = Host.open(Host.nextScreen(5000));

        // A coupon the backend refuses: the message, the coupon page again, the price unchanged.
        applyCoupon(review, "FLAT999");
        // A refused coupon shows the backend's message and opens the coupon page again. The price
        // line still offers a coupon.
        assertEquals("Coupon FLAT999 is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(review.findViewById(R.id.coupon_text).isShown());
        assertTrue(Host.texts(review).contains("Have a Coupon Code?"));
        review.onBackPressed();

        // Meanwhile the car got an order from another device: the backend refuses a second one.
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        String addressId = Customer.post("address/all", new JSONObject().put("token", customer.token))
                .getJSONObject("data").getJSONArray("addresses").getJSONObject(0).getString("id");
        Customer.post("booking/confirm", new JSONObject().put("token", customer.token).put("service_id", "201")
                .put("car_id", customer.carId).put("address_id", addressId).put("service_date", tomorrow).put("service_time", "10"));
        review.findViewById(R.id.book).performClick();
        // The refused booking brings the review's data back with the backend's message, and no
        // confirm screen opens.
        assertTrue(Host.waitFor(() -> review.findViewById(R.id.data).isShown(), 10000));
        assertEquals("This car already has an order in progress", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextScreen(500));

        // Signed out meanwhile: a refused new address comes back in its form with the message.
        Customer.post("user/logout", new JSONObject().put("token", customer.token));
        form.findViewById(R.id.add_address).performClick();
        type(page(form), R.id.address, "4 Tech Park");
        type(page(form), R.id.locality, "Hinjewadi");
        ((Spinner) form.findViewById(R.id.city)).setSelection(1);
        form.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(page(form).isShown());
        assertFalse(form.findViewById(R.id.loading).isShown());
    }
}
