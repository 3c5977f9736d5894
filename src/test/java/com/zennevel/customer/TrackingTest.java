/*
 * Robolectric tests of the order tracking screen and the quotation screen against the in-process
 * Backend. setUp signs up a customer and books service 101, so launching the app lands on
 * tracking. tracking() waits until the layout is visible and all seven step rows are bound. The
 * helpers read rows by position, step titles, checkbox states, screen names from intents, and the
 * stored booking. The tests move the booking on with Backend.garage, tap the call, share, help,
 * details, quotation and approve buttons, and check each outgoing intent, backend log line or
 * stored amount.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennevel.customer.activity.CallingActivity;
import com.zennevel.customer.activity.NeedHelpActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.activity.QuotationActivity;
import com.zennevel.customer.activity.ServiceDetailActivity1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 10 and 11: tracking the order (call, share, help, details, call requests) and its quotation. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private Customer customer;
    private String bookingId;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        customer = Customer.signUp("9876543210", "4");
        // With this booking pending, Customer.launch opens tracking, which is why tracking() can
        // cast the launched activity.
        bookingId = customer.book("101");
    }

    /** The app launched by a customer with a pending order: tracking, once its steps are shown. */
    private static OrderTrackingActivity tracking() {
        OrderTrackingActivity tracking = (OrderTrackingActivity) Customer.launch();
        RecyclerView list = tracking.findViewById(R.id.list);
        // Both conditions must hold: the layout shows once the reply is drawn, and seven children
        // means every step row is bound, so row() finds each one.
        assertTrue(Host.waitFor(() -> tracking.findViewById(R.id.layout).getVisibility() == View.VISIBLE
                && list.getChildCount() == 7, 10000));
        return tracking;
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for a position with no bound view, so callers depend on
        // an earlier wait for the rows.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> stepTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads every step title by position; a row that is not laid out yet would make this throw
        // a NullPointerException.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.status_name)).getText().toString());
        }
        return titles;
    }

    private static String screenOf(Intent intent) {
        // Explicit intents give their class name and implicit ones, such as dial or chooser, give
        // their action; null stays null, so an assertion on a missing screen fails as a plain
        // mismatch.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static boolean ticked(RecyclerView list, int position) {
        return ((CheckBox) row(list, position).findViewById(R.id.checkbox_item)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject booking() throws Exception {
        return Customer.post("booking/detail", new JSONObject().put("token", customer.token)
                .put("booking_id", bookingId)).getJSONObject("data").getJSONObject("booking");
    }

    @Test
    public void trackingShowsTheStepsWithTheCurrentOneMarked() throws Exception {
        OrderTrackingActivity tracking = tracking();
        RecyclerView list = tracking.findViewById(R.id.list);
        assertEquals("Track Order #" + bookingId, text(tracking, R.id.title));
        // 2999 is the pending amount for service 101;
        // quotationListsItsLinesTotalsTheTickedOnesAndApproves later expects 5299 = 2999 + 2300
        // after approval.
        assertEquals("2999", text(tracking, R.id.amount));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.payment_layout).getVisibility());
        assertEquals("Share with friends and earn credits", text(tracking, R.id.share_text));
        assertEquals(List.of("Booking Confirmed", "Team Enroute", "Car Picked Up", "Quotation", "Service In Progress",
                "Ready for Delivery", "Delivered"), stepTitles(list));
        // These two colours tell the current step's title (textPrimary) from the titles of later
        // steps (background).
        int primary = tracking.getResources().getColor(R.color.textPrimary);
        int faded = tracking.getResources().getColor(R.color.background);
        // The current step (Team Enroute) shows its message and the vendor's call button; later ones are faded.
        assertEquals("Our team is on the way", ((TextView) row(list, 1).findViewById(R.id.status_message)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.status_message).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.call).getVisibility());
        assertEquals(primary, ((TextView) row(list, 1).findViewById(R.id.status_name)).getCurrentTextColor());
        assertEquals(faded, ((TextView) row(list, 2).findViewById(R.id.status_name)).getCurrentTextColor());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.status_message).getVisibility());

        // One garage step moves the current step from Team Enroute (row 1) to Car Picked Up (row
        // 2): row 2 takes the primary colour and shows its message, the vendor call button leaves
        // row 1, and row 3 stays faded.
        Backend.garage(bookingId);
        // A fresh launch is used instead of the old screen, so the new state comes from a new
        // reply.
        OrderTrackingActivity later = tracking();
        RecyclerView steps = later.findViewById(R.id.list);
        assertEquals(primary, ((TextView) row(steps, 2).findViewById(R.id.status_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(steps, 2).findViewById(R.id.status_message).getVisibility());
        assertEquals(View.GONE, row(steps, 1).findViewById(R.id.call).getVisibility());
        assertEquals(faded, ((TextView) row(steps, 3).findViewById(R.id.status_name)).getCurrentTextColor());
    }

    @Test
    public void trackingCallsTheVendorSharesAndOpensHelpAndDetails() throws Exception {
        OrderTrackingActivity tracking = tracking();
        RecyclerView list = tracking.findViewById(R.id.list);

        // The call button both dials the vendor's number and logs a call-back request on the
        // backend that names the order and the customer's number.
        row(list, 1).findViewById(R.id.call).performClick();
        Intent dial = Host.nextScreen(5000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());
        assertTrue(Host.waitFor(() -> Backend.log().contains("Call back for order " + bookingId
                + " (9876543210): Connecting you to Partner Garage"), 10000));

        tracking.findViewById(R.id.share).performClick();
        Intent chooser = Host.nextScreen(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must equal the referral_message that booking/ongoing returns for the same
        // car, read directly here.
        String referral = Customer.post("booking/ongoing", new JSONObject().put("token", customer.token)
                .put("car_id", customer.carId)).getJSONObject("data").getString("referral_message");
        assertEquals(referral, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(referral.startsWith("Use my code "));

        tracking.findViewById(R.id.need).performClick();
        Intent help = Host.nextScreen(5000);
        assertEquals(NeedHelpActivity.class.getName(), screenOf(help));
        // Both the help screen and the details screen receive the order as the bookingId extra.
        assertEquals(bookingId, help.getStringExtra("bookingId"));

        tracking.findViewById(R.id.view_details).performClick();
        Intent details = Host.nextScreen(5000);
        assertEquals(PreviousDetailActivity.class.getName(), screenOf(details));
        assertEquals(bookingId, details.getStringExtra("bookingId"));
    }

    @Test
    public void addingAServiceToTheOrderConfirmsTheCallRequest() {
        // Service 102 is opened for a car that already has an order in progress; the test waits
        // until the book button reads Add instead of offering a new booking.
        Activity detail = Host.open(new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity1.class)
                .putExtra("serviceId", "102").putExtra("carId", customer.carId).putExtra("carName", "Strada S"));
        assertTrue(Host.waitFor(() -> "Add".equals(text(detail, R.id.book)), 10000));
        detail.findViewById(R.id.book).performClick();
        Intent next = Host.nextScreen(5000);
        assertEquals(CallingActivity.class.getName(), screenOf(next));
        // Adding goes through a call request rather than changing the booking; the log line names
        // the added service, Comprehensive Service.
        assertTrue(Host.waitFor(() -> Backend.log().contains("Call back for order " + bookingId
                + " (9876543210): Request received. Our team will call you about adding Comprehensive Service"), 10000));

        Activity calling = Host.open(next);
        // The calling screen shows Request Received and starts a dial intent of its own without
        // any tap; its next button returns to tracking.
        assertTrue(Host.texts(calling).contains("Request Received"));
        Intent dial = Host.nextScreen(5000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        calling.findViewById(R.id.next).performClick();
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(5000)));
    }

    @Test
    public void quotationListsItsLinesTotalsTheTickedOnesAndApproves() throws Exception {
        // Two garage steps reach the Quotation step (row 3), whose row shows the action button.
        Backend.garage(bookingId);
        Backend.garage(bookingId);
        OrderTrackingActivity tracking = tracking();
        RecyclerView steps = tracking.findViewById(R.id.list);
        View action = row(steps, 3).findViewById(R.id.action);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        Intent open = Host.nextScreen(5000);
        assertEquals(QuotationActivity.class.getName(), screenOf(open));
        // Tracking finishes as the quotation opens, so approving later has to start a new tracking
        // screen.
        assertTrue(tracking.isFinishing());

        QuotationActivity quotation = Host.open(open);
        RecyclerView labour = quotation.findViewById(R.id.labour_list);
        RecyclerView parts = quotation.findViewById(R.id.part_list);
        // One labour line and two parts; waiting for bound children makes the rows available to
        // tap.
        assertTrue(Host.waitFor(() -> labour.getChildCount() == 1 && parts.getChildCount() == 2, 10000));
        List<String> texts = Host.texts(quotation);
        // The labour title is matched with its leading space, exactly as the screen shows it.
        assertTrue(texts.contains(" Brake pad fitting"));
        assertTrue(texts.contains("Stopwell Front brake pads"));
        assertTrue(texts.contains("Clearview Wiper blades"));
        // 2750 is the total with every line ticked; unticking the part in row 1 brings it to 2300,
        // so that part costs 450.
        assertEquals("2750", text(quotation, R.id.service_charge));

        Host.tap(row(parts, 1));
        assertFalse(ticked(parts, 1));
        assertEquals("2300", text(quotation, R.id.service_charge));
        // Two taps on the labour row tick it off and on again, leaving it ticked and the total
        // back at 2300.
        Host.tap(row(labour, 0));
        Host.tap(row(labour, 0));
        assertTrue(ticked(labour, 0));
        assertEquals("2300", text(quotation, R.id.service_charge));

        quotation.findViewById(R.id.approve).performClick();
        // Approve first asks for confirmation; the approval is only sent when the dialog's
        // positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Host.nextScreen(10000);
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(next));
        // The new tracking intent carries the car id, so it opens the order for this car.
        assertEquals(customer.carId, next.getStringExtra("carId"));
        // 5299 = 2999 for the booked service plus the 2300 of lines left ticked.
        assertEquals("5299", booking().getString("pending_amount"));

        OrderTrackingActivity after = Host.open(next);
        assertTrue(Host.waitFor(() -> "5299".equals(text(after, R.id.amount)), 10000));
    }

    @Test
    public void answeredQuotationIsReadOnly() throws Exception {
        // Two garage steps bring out quotation 501, which is then answered through the API rather
        // than the screen.
        Backend.garage(bookingId);
        Backend.garage(bookingId);
        JSONObject shown = Customer.post("quotation/show", new JSONObject().put("token", customer.token)
                .put("quotation_id", "501")).getJSONObject("data").getJSONObject("components");
        // Only the first labour line's id is sent, so the answered quotation keeps just that line
        // and drops both parts.
        JSONArray keep = new JSONArray().put(shown.getJSONArray("labor").getJSONObject(0).getString("id"));
        Customer.post("quotation/update", new JSONObject().put("token", customer.token).put("quotation_id", "501")
                .put("components", keep));

        QuotationActivity quotation = Host.open(new Intent(RuntimeEnvironment.getApplication(), QuotationActivity.class)
                .putExtra("quotationId", "501"));
        RecyclerView parts = quotation.findViewById(R.id.part_list);
        assertTrue(Host.waitFor(() -> parts.getChildCount() == 2, 10000));
        // An answered quotation hides approve, and its total is the kept labour line alone: 500.
        // This also means the parts together come to 2750 - 500 = 2250.
        assertEquals(View.GONE, quotation.findViewById(R.id.approve).getVisibility());
        assertEquals("500", text(quotation, R.id.service_charge));
        // Dropped parts show unticked, and tapping one changes neither its tick nor the total.
        assertFalse(ticked(parts, 0));
        Host.tap(row(parts, 0));
        assertFalse(ticked(parts, 0));
        assertEquals("500", text(quotation, R.id.service_charge));

        // Back from a quotation opened directly starts tracking rather than only closing the
        // screen.
        quotation.onBackPressed();
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(5000)));
    }
}
