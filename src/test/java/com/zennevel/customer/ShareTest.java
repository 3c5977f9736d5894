/*
 * Robolectric test of the share-and-earn screen and the credit history it opens. setUp signs up
 * the main customer against the in-process Backend. friendSignsUpAndBooks runs the whole register
 * flow for another phone with a referral code, reading the OTP back through Backend.lastOtp, and
 * book confirms a booking with a fresh address. openShare reaches the screen through the home
 * drawer. The test then checks the code, balance, message, invite chooser and the ordered credit
 * log.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevel.customer.activity.CreditHistoryActivity;
import com.zennevel.customer.activity.ShareActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: share and earn (referral code, credits, invite) and the credit history. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Computed once from today's date in the dd-MM-yyyy form the booking API takes, so every
     * booking here is for tomorrow.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    private Customer me;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        me = Customer.signUp("9876543210", "4");
    }

    /** Another customer signs up with the referral code on their own phone and books a service. */
    private static void friendSignsUpAndBooks(String phone, String code) throws Exception {
        // An empty visitor/register body carries no token, so a new device token is issued and
        // each friend acts from a device separate from the main customer.
        String token = Customer.post("visitor/register", new JSONObject()).getJSONObject("data").getString("token");
        // register-check creates the not-yet-registered user and sends the OTP; building the email
        // from the phone keeps the two friends' emails different.
        String userId = Customer.post("user/register-check", new JSONObject().put("token", token).put("number", phone)
                .put("name", "Ravi Kumar").put("email", "ravi" + phone + "@example.com")).getJSONObject("data").getString("user_id");
        // The referral code is checked during validation: the newcomer is credited at once and the
        // referrer is recorded for credit on the first order.
        Customer.post("user/register-validate", new JSONObject().put("token", token).put("user_id", userId)
                .put("otp", Backend.lastOtp(phone)).put("city_id", "1").put("referral_code", code));
        // car/add on this token comes after sign-in, so the car joins the friend's account and
        // book can use its id.
        book(token, Customer.post("car/add", new JSONObject().put("token", token).put("model_id", "4"))
                .getJSONObject("data").getString("car_id"));
    }

    private static void book(String token, String carId) throws Exception {
        String addressId = Customer.post("address/new", new JSONObject().put("token", token).put("address", "1 Main Road")
                .put("locality", "Camp").put("city_id", "1")).getJSONObject("data").getString("id");
        JSONObject booked = Customer.post("booking/confirm", new JSONObject().put("token", token).put("service_id", "101")
                .put("car_id", carId).put("address_id", addressId).put("service_date", TOMORROW).put("service_time", "10"));
        // If the backend reports status false, the whole reply becomes the failure message, so a
        // refused booking shows up in the test output.
        assertTrue(booked.toString(), booked.getJSONObject("response").getBoolean("status"));
    }

    /** Home, then "Share and Earn" in the drawer; waits for the referral reply. */
    private static ShareActivity openShare() {
        Activity home = Customer.launch();
        ListView nav = home.findViewById(R.id.nav_list);
        // The row view is built from the adapter only because performItemClick needs one; 4 is
        // passed as both the position and the id.
        nav.performItemClick(nav.getAdapter().getView(4, null, nav), 4, 4);
        ShareActivity share = Host.open(Host.nextScreen(5000));
        // isShown is true only when the data view and all its parents are visible, so this waits
        // until the referral reply is drawn.
        assertTrue(Host.waitFor(() -> share.findViewById(R.id.data).isShown(), 10000));
        return share;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity overload, but reads inside a list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void sharesTheCodeAndListsCreditsAndDebits() throws Exception {
        // Both friends use ASHA1, the main customer's code; as registerValidate builds codes, that
        // is four letters from the name followed by the user id.
        friendSignsUpAndBooks("9000000001", "ASHA1");
        friendSignsUpAndBooks("9000000002", "ASHA1");
        book(me.token, me.carId);

        ShareActivity share = openShare();
        assertEquals("ASHA1", text(share, R.id.code));
        // The balance of 100 comes from two friends' first orders earning 150 each and the main
        // customer's own booking spending 200: 150 + 150 - 200 = 100. So the oldest log entry,
        // whose amount is not checked, must be 150 as well.
        assertEquals("you have 100 credits in your account", text(share, R.id.credits));
        assertEquals("Share Zennevel with your friends. Friends get Rs 100 zennevel credits on signup. "
                + "You get Rs 150 zennevel credit when they make their first order.", text(share, R.id.referral_message));

        share.findViewById(R.id.invite).performClick();
        // The invite is a chooser that wraps an ACTION_SEND, and the code travels in the wrapped
        // intent's text.
        Intent chooser = Host.nextScreen(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("Use my code ASHA1 when you sign up and get Rs 100 off your first car service.",
                invite.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.credit_log).performClick();
        CreditHistoryActivity history = Host.open(Host.nextScreen(2000));
        assertTrue(Host.waitFor(() -> history.findViewById(R.id.data).isShown(), 10000));
        assertEquals("100", text(history, R.id.balance));
        RecyclerView log = history.findViewById(R.id.credit_history);
        // Three entries, listed newest first because creditLog reverses the stored order: the
        // debit, then the two referral credits.
        assertEquals(3, log.getAdapter().getItemCount());
        // The adapter can report three items before the RecyclerView has laid out three children;
        // the wait lets getChildAt reach every row.
        Host.waitFor(() -> log.getChildCount() == 3, 2000);
        // The newest entry is the debit for the main customer's booking, which the test made last.
        assertEquals("Used on order #1003", text(log.getChildAt(0), R.id.action));
        assertEquals("Debit", text(log.getChildAt(0), R.id.credit));
        assertEquals("200)", text(log.getChildAt(0), R.id.amount));
        assertEquals("Friend's first order", text(log.getChildAt(1), R.id.action));
        assertEquals("Credit", text(log.getChildAt(1), R.id.credit));
        assertEquals("150)", text(log.getChildAt(1), R.id.amount));
        assertEquals("Credit", text(log.getChildAt(2), R.id.credit));
    }
}
