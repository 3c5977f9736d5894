/*
 * Pays a confirmed booking, or its balance from the tracking screen, through Razorpay's Checkout,
 * and checks both the screens that follow and what the backend records. setUp signs up, adds an
 * address and confirms a booking for service 101 tomorrow at ten, keeping the reply so
 * BookingConfirmActivity can be started with it. Checkout itself never runs: the tests read the
 * options from the intent that would open it, then call onPaymentSuccess or onPaymentError with a
 * PaymentData filled through reflection. booking() reads the booking back to check its pending
 * amount and payment rows.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.zennevel.customer.activity.BookingConfirmActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.TransactionFailActivity;
import com.zennevel.customer.activity.TransactionSuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: paying a booking or its balance through the gateway, and the result screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Supplies the token and car id every request in these tests needs.
     */
    private Customer customer;
    /** booking/confirm's whole reply, as ActivityReviewOrder hands it to BookingConfirmActivity. */
    private JSONObject confirmed;
    /**
     * Taken from the confirm reply; booking() and the cancel request both send it.
     */
    private String bookingId;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        customer = Customer.signUp("9876543210", "4");
        // The same address id is later sent as both pickup and drop address.
        String addressId = Customer.post("address/new", new JSONObject().put("token", customer.token)
                .put("address", "12 Lake Road").put("locality", "Baner")).getJSONObject("data").getString("id");
        // The date is tomorrow as dd-MM-yyyy; the confirmation text is later checked for the same
        // day written as "MMMM dd, yyyy".
        confirmed = Customer.post("booking/confirm", new JSONObject().put("token", customer.token)
                .put("car_id", customer.carId).put("service_id", "101").put("booking_type", "1")
                .put("address_id", addressId).put("drop_address_id", addressId)
                .put("service_date", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                .put("service_time", "10").put("comment", "").put("coupon", ""));
        bookingId = confirmed.getJSONObject("data").getString("booking_id");
    }

    /** The screen as ActivityReviewOrder starts it once booking/confirm answers. */
    private BookingConfirmActivity openConfirmation() {
        // The whole reply goes in as a string extra, so edits made to confirmed before this call,
        // like the pending amount in the failure test, reach the screen.
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), BookingConfirmActivity.class)
                .putExtra("data", confirmed.toString()));
    }

    /** The gateway's answer as Razorpay hands it to the activity's callbacks. */
    private static PaymentData paymentData(String paymentId) throws Exception {
        PaymentData data = new PaymentData();
        // PaymentData's setters are not public, so reflection sets both the raw JSON and the
        // payment id the callbacks read.
        Method setData = PaymentData.class.getDeclaredMethod("setData", JSONObject.class);
        setData.setAccessible(true);
        setData.invoke(data, new JSONObject().put("razorpay_payment_id", paymentId));
        Method setPaymentId = PaymentData.class.getDeclaredMethod("setPaymentId", String.class);
        setPaymentId.setAccessible(true);
        setPaymentId.invoke(data, paymentId);
        return data;
    }

    private JSONObject booking() throws Exception {
        return Customer.post("booking/detail", new JSONObject().put("token", customer.token)
                .put("booking_id", bookingId)).getJSONObject("data");
    }

    /** Razorpay's checkout page, as the app asked for it: the options it was opened with. */
    private static JSONObject checkoutOpened() throws Exception {
        // Waits up to ten seconds, checks that the next intent targets Razorpay's checkout
        // activity, and parses its OPTIONS extra.
        Intent checkout = Host.nextScreen(10000);
        assertEquals("com.razorpay.CheckoutActivity", screenOf(checkout));
        return new JSONObject(checkout.getStringExtra("OPTIONS"));
    }

    private static String screenOf(Intent intent) {
        // Returns null when no screen was started, which lets tests assert that nothing opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void payingTheBookingRecordsThePaymentAndShowsSuccess() throws Exception {
        BookingConfirmActivity confirm = openConfirmation();
        assertTrue(Host.texts(confirm).contains("Basic Service"));
        assertTrue(Host.texts(confirm).contains(" 2999"));
        assertTrue(Host.texts(confirm).contains("We will pick up your Strada-Petrol from 12 Lake Road at 10:00 AM on "
                + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"))));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.book_layout).getVisibility());

        confirm.findViewById(R.id.book_layout).performClick();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.loading).getVisibility());
        JSONObject options = checkoutOpened();
        // The amount is in paise: 2999 rupees times 100 gives 299900, and the order is tagged with
        // the booking id.
        assertEquals(299900, options.getLong("amount"));
        assertEquals(bookingId, options.getJSONObject("notes").getString("shopping_order_id"));
        // Called directly, as the gateway would call it after a completed payment.
        confirm.onPaymentSuccess("pay_A1", paymentData("pay_A1"));

        Intent next = Host.nextScreen(10000);
        assertEquals(TransactionSuccessActivity.class.getName(), screenOf(next));
        assertTrue(confirm.isFinishing());
        JSONObject booking = booking();
        // After success, nothing is left to pay, and one payment row holds the gateway id and the
        // 2999 tendered.
        assertEquals("0", booking.getJSONObject("booking").getString("pending_amount"));
        JSONObject payment = booking.getJSONArray("order_payment").getJSONObject(0);
        assertEquals("pay_A1", payment.getString("transaction_id"));
        assertEquals("2999", payment.getString("tendered_amount"));

        Activity success = Host.open(next);
        assertTrue(Host.texts(success).contains("(Basic Service)"));
        success.findViewById(R.id.next).performClick();
        OrderTrackingActivity tracking = Host.open(Host.nextScreen(10000));
        assertTrue(Host.waitFor(() -> tracking.findViewById(R.id.layout).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, tracking.findViewById(R.id.payment_layout).getVisibility());
    }

    @Test
    public void failedPaymentIsRecordedAndLeavesTheAmountDue() throws Exception {
        // An amount due with paise is asked of the gateway to the paisa.
        confirmed.getJSONObject("data").put("pending_amount", "1024.20");
        BookingConfirmActivity confirm = openConfirmation();
        confirm.findViewById(R.id.book_layout).performClick();
        // 1024.20 times 100 gives 102420, with no rounding loss in the paise.
        assertEquals(102420, checkoutOpened().getLong("amount"));
        confirm.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", paymentData("pay_X"));

        Intent next = Host.nextScreen(10000);
        assertEquals(TransactionFailActivity.class.getName(), screenOf(next));
        JSONObject booking = booking();
        // The backend's own pending amount stays at 2999, because only the screen's copy of the
        // reply was changed.
        assertEquals("2999", booking.getJSONObject("booking").getString("pending_amount"));
        JSONObject payment = booking.getJSONArray("order_payment").getJSONObject(0);
        // A failure is stored as a payment row with status "0", with the gateway's description in
        // transaction_id.
        assertEquals("0", payment.getString("status"));
        assertEquals("Payment cancelled by user", payment.getString("transaction_id"));

        Activity fail = Host.open(next);
        assertTrue(Host.texts(fail).contains("(Basic Service)"));
        fail.findViewById(R.id.next).performClick();
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(10000)));
    }

    @Test
    public void skipGoesToTracking() {
        BookingConfirmActivity confirm = openConfirmation();
        confirm.findViewById(R.id.skip).performClick();
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(10000)));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void payNowOnTrackingPaysTheBalance() throws Exception {
        // The cast expects launch to land on tracking once setUp has created a booking; its
        // payment panel shows the 2999 due.
        OrderTrackingActivity tracking = (OrderTrackingActivity) Customer.launch();
        assertTrue(Host.waitFor(() -> tracking.findViewById(R.id.layout).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.payment_layout).getVisibility());
        assertTrue(Host.texts(tracking).contains("2999"));

        tracking.findViewById(R.id.pay_now).performClick();
        assertEquals(299900, checkoutOpened().getLong("amount"));
        // A failure and then a success on the same screen give two payment rows, the second being
        // pay_B2, and leave nothing due.
        tracking.onPaymentError(Checkout.NETWORK_ERROR, "Network error", paymentData("pay_N"));
        assertEquals(TransactionFailActivity.class.getName(), screenOf(Host.nextScreen(10000)));
        assertEquals("2999", booking().getJSONObject("booking").getString("pending_amount"));

        tracking.onPaymentSuccess("pay_B2", paymentData("pay_B2"));
        assertEquals(TransactionSuccessActivity.class.getName(), screenOf(Host.nextScreen(10000)));
        JSONArray payments = booking().getJSONArray("order_payment");
        assertEquals(2, payments.length());
        assertEquals("pay_B2", payments.getJSONObject(1).getString("transaction_id"));
        assertEquals("0", booking().getJSONObject("booking").getString("pending_amount"));
    }

    @Test
    public void refusedPaymentStaysOnTheScreenWithTheMessage() throws Exception {
        OrderTrackingActivity tracking = (OrderTrackingActivity) Customer.launch();
        assertTrue(Host.waitFor(() -> tracking.findViewById(R.id.layout).getVisibility() == View.VISIBLE, 10000));
        BookingConfirmActivity confirm = openConfirmation();
        // The booking is cancelled after the screen opened, so the success callback that follows
        // must be refused.
        Customer.post("booking/cancel", new JSONObject().put("token", customer.token).put("booking_id", bookingId));
        confirm.onPaymentSuccess("pay_C3", paymentData("pay_C3"));
        assertTrue(Host.waitFor(() -> "This order is cancelled".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No screen within half a second, no payment row, and the confirmation's content still
        // visible show that the refusal kept the user in place.
        assertNull(Host.nextScreen(500));
        assertEquals(0, booking().getJSONArray("order_payment").length());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.data).getVisibility());

        // The same on tracking.
        ShadowToast.reset();
        // The toast record is cleared just before, so the wait below matches only a toast raised
        // by this call.
        tracking.onPaymentSuccess("pay_C4", paymentData("pay_C4"));
        assertTrue(Host.waitFor(() -> "This order is cancelled".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Host.nextScreen(500));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.layout).getVisibility());
        // The loading view is hidden again after the refusal, leaving the tracking screen usable.
        assertEquals(View.GONE, tracking.findViewById(R.id.loading).getVisibility());
    }
}
