/*
 * Drives car search and the garage end to end against the backend replacement. Each test signs a
 * customer up through Customer, launches the app and taps through the search, garage, car detail
 * and previous-orders screens. It checks both the views shown and the backend's own car list, read
 * back from user/account by cars. Started screens are caught with Customer.next and opened with
 * Host.open, or built with Robolectric when the test must pause and resume them. Every wait polls
 * through Host.waitFor until the lists fill in.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevel.customer.activity.MyCarActivity;
import com.zennevel.customer.activity.MyGarageDetailActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.PreviousActivity;
import com.zennevel.customer.activity.SearchCarActivity;
import com.zennevel.customer.activity.ServiceListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zennevel.customer.Customer.next;

/** Jobs 4 and 5: search a car model and add it; the garage. */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {

    @Before
    public void setUp() {
        // Backend.start comes before reset; Customer.post calls start again for the base address
        // it posts to.
        Backend.start();
        Backend.reset();
        Host.install();
    }

    // ---- job 4: search a car model and add it

    @Test
    public void searchListsMatchingModelsAndTappingOneAddsItAndGoesHome() throws Exception {
        // No model is given, so the customer has no car, and the launcher is expected to route to
        // car search.
        Customer c = Customer.signUp("9876543210", null);
        Activity search = Customer.launch();
        assertEquals(SearchCarActivity.class, search.getClass());
        RecyclerView list = search.findViewById(R.id.car_name_list);

        ((EditText) search.findViewById(R.id.car_name)).setText("strada");
        // Each new text refilters the same list; waitModels also checks the order, petrol before
        // diesel here.
        waitModels(list, "Strada Petrol", "Strada Diesel");
        ((EditText) search.findViewById(R.id.car_name)).setText("norda");
        // The rows need not contain the typed text: "norda" is expected to bring up Civa and
        // Terra.
        waitModels(list, "Civa Petrol", "Terra Diesel");
        ((EditText) search.findViewById(R.id.car_name)).setText("zzz");
        // A query with no match must empty the list, not leave the last results in place.
        waitRows(list, 0);

        ((EditText) search.findViewById(R.id.car_name)).setText("norda");
        waitModels(list, "Civa Petrol", "Terra Diesel");
        // The click goes to the row's inner layout view, not to itemView; position 1 is the Terra
        // Diesel row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        Intent next = next(ServiceListActivity.class);
        assertNotNull(next);
        // The backend must now hold exactly one car, with model id "8" for that row.
        JSONArray cars = cars(c.token);
        assertEquals(1, cars.length());
        assertEquals("8", cars.getJSONObject(0).getString("model_id"));
        // The service list is handed the new car's backend id as the carId extra.
        assertEquals(cars.getJSONObject(0).getString("id"), next.getStringExtra("carId"));
        // The saved car name joins model and fuel with a hyphen: "Terra" and "Diesel" become
        // "Terra-Diesel".
        assertEquals("Terra-Diesel", pref("car_name"));
    }

    @Test
    public void addFromTheGarageReturnsThereAndRemovingTheLastCarLeadsBackToCarSearch() throws Exception {
        // Signed up with one car already, so the garage starts with one row.
        Customer c = Customer.signUp("9876543210", "4");
        ActivityController<MyCarActivity> garage = openGarage();
        RecyclerView cars = garage.get().findViewById(R.id.my_car);
        waitRows(cars, 1);

        garage.get().findViewById(R.id.add_car).performClick();
        // The garage is paused by hand while search is on top, and resumed later, so it can reload
        // its list on return.
        garage.pause();
        Activity search = Host.open(next(SearchCarActivity.class));
        ((EditText) search.findViewById(R.id.car_name)).setText("ridge");
        RecyclerView models = search.findViewById(R.id.car_name_list);
        waitModels(models, "Ridge Diesel");
        models.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        // After the add, search finishes itself instead of starting a screen, which returns
        // control to the garage.
        assertTrue(Host.waitFor(search::isFinishing, 5000));
        garage.resume();
        // The list only shows the second car after the resume.
        waitRows(cars, 2);
        assertEquals(2, cars(c.token).length());

        // Remove both cars: the first back to the garage, the last on to car search.
        removeFirstCar(garage);
        // Removing a car while another remains starts a fresh garage, which is rebuilt from that
        // intent; the old controller is no longer used.
        garage = Robolectric.buildActivity(MyCarActivity.class, next(MyCarActivity.class)).setup();
        waitRows(garage.get().findViewById(R.id.my_car), 1);
        assertEquals(1, cars(c.token).length());
        removeFirstCar(garage);
        // Removing the last car leads to car search instead.
        search = Host.open(next(SearchCarActivity.class));
        assertEquals(0, cars(c.token).length());

        ((EditText) search.findViewById(R.id.car_name)).setText("pico");
        RecyclerView again = search.findViewById(R.id.car_name_list);
        waitModels(again, "Pico Petrol", "Pico Diesel");
        again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        assertNotNull(next(ServiceListActivity.class));
        // Adding from that search posts the Pico Petrol row as model id "1".
        assertEquals("1", cars(c.token).getJSONObject(0).getString("model_id"));
    }

    // ---- job 5: garage

    @Test
    public void garageListsCarsAndADetailShowsItsOrdersPagedWithOlderThenSelectsIt() throws Exception {
        // This car's first page of orders is expected to hold five rows.
        Customer c = Customer.signUp("9876543210", "4");
        // Six bookings, each cancelled at once, give six past orders; that is one more than the
        // five on the first page, so "older" loads a single extra row.
        for (int i = 0; i < 6; i++) {
            Customer.post("booking/cancel", new JSONObject().put("token", c.token).put("booking_id", c.book("101")));
        }
        // A seventh booking stays open and shows as the active order above the list.
        c.book("101");
        // The car added last is expected to be the selected one and to be stored as car_id.
        String ridge = Customer.post("car/add", new JSONObject().put("token", c.token).put("model_id", "6"))
                .getJSONObject("data").getString("car_id");

        ActivityController<MyCarActivity> garage = openGarage();
        RecyclerView cars = garage.get().findViewById(R.id.my_car);
        waitRows(cars, 2);
        assertGarageRow(cars, 0, "Kestrel", "Strada S", false);
        assertGarageRow(cars, 1, "Kestrel", "Ridge 4x4", true);
        assertEquals(ridge, pref("car_id"));

        // Row 0 is the first car, the one with the orders.
        cars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Activity detail = Host.open(next(MyGarageDetailActivity.class));
        RecyclerView orders = detail.findViewById(R.id.previous_list);
        waitRows(orders, 5);
        assertEquals("Strada S", text(detail, R.id.display_name));
        assertEquals("Kestrel", text(detail, R.id.brand_name));
        assertTrue(detail.findViewById(R.id.current_layout).isShown());
        assertEquals("ACTIVE ORDER", text(detail, R.id.status));
        assertEquals("Basic Service", text(detail, R.id.service_name));
        assertEquals("Basic Service", ((TextView) orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.service_name)).getText().toString());
        assertTrue(detail.findViewById(R.id.older).isShown());
        detail.findViewById(R.id.older).performClick();
        waitRows(orders, 6);
        // The whole older layout hides once the second page is shorter than a full one.
        assertEquals(View.GONE, detail.findViewById(R.id.older_layout).getVisibility());

        // Selecting the car replaces the stored car_id (Ridge's until now) and opens order
        // tracking for it.
        detail.findViewById(R.id.select_car).performClick();
        Intent next = next(OrderTrackingActivity.class);
        assertNotNull(next);
        assertEquals(c.carId, next.getStringExtra("carId"));
        assertEquals(c.carId, pref("car_id"));
    }

    @Test
    public void removingACarAsksFirstAndACarWithAnOrderInProgressIsKept() throws Exception {
        Customer c = Customer.signUp("9876543210", "4");
        // The open booking leaves the first car with an order in progress.
        c.book("101");
        Customer.post("car/add", new JSONObject().put("token", c.token).put("model_id", "6"));
        ActivityController<MyCarActivity> garage = openGarage();
        waitRows(garage.get().findViewById(R.id.my_car), 2);
        ((RecyclerView) garage.get().findViewById(R.id.my_car)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.layout).performClick();
        Activity detail = Host.open(next(MyGarageDetailActivity.class));
        // The remove button is only tapped once the detail's data is shown.
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).isShown(), 5000));

        detail.findViewById(R.id.remove_car).performClick();
        // ShadowDialog gives the most recently shown dialog, here the confirm dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove this car from garage?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining closes the dialog and leaves both cars on the backend.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(() -> !dialog.isShowing(), 2000));
        assertEquals(2, cars(c.token).length());

        detail.findViewById(R.id.remove_car).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming is refused by the backend; the toast carries its message, and the screen and
        // both cars stay.
        assertTrue(Host.waitFor(() -> "This car has an order in progress and can't be removed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertTrue(detail.findViewById(R.id.data).isShown());
        assertEquals(2, cars(c.token).length());
    }

    @Test
    public void previousOrdersScreenAsksForTheCarsOrders() throws Exception {
        Customer c = Customer.signUp("9876543210", "4");
        // Opened by a direct intent with a carId extra; the test only waits for that exact
        // booking/previous entry in Backend.log.
        Host.open(new Intent(RuntimeEnvironment.getApplication(), PreviousActivity.class).putExtra("carId", c.carId));
        assertTrue(Host.waitFor(() -> Backend.log().contains("POST /booking/previous -> true: Orders"), 5000));
    }

    // ---- helpers

    /** Launches the app and opens My Garage from the drawer of the screen it lands on. */
    private static ActivityController<MyCarActivity> openGarage() {
        Activity first = Customer.launch();
        clickDrawer(first, "My Garage");
        // Built through a controller so that callers can pause and resume the garage.
        return Robolectric.buildActivity(MyCarActivity.class, next(MyCarActivity.class)).setup();
    }

    /** Opens the garage's first car and removes it, confirming. */
    private static void removeFirstCar(ActivityController<MyCarActivity> garage) {
        RecyclerView cars = garage.get().findViewById(R.id.my_car);
        cars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        // The detail is the screen started by the tap, caught by Customer.next.
        Activity detail = Host.open(next(MyGarageDetailActivity.class));
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).isShown(), 5000));
        // The outcome is not awaited here; callers catch whichever screen comes next.
        detail.findViewById(R.id.remove_car).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits until the adapter holds exactly count rows and, unless count is 0, some row has been
     * laid out, either the last position's holder or any child.
     */
    private static void waitRows(RecyclerView list, int count) {
        assertTrue("rows: " + count, Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null || list.getChildCount() > 0), 5000));
    }

    /** Waits until the search list shows these models ("name fuel"), in this order. */
    private static void waitModels(RecyclerView list, String... models) {
        // The failure message lists the expected models.
        assertTrue(String.join(", ", models), Host.waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != models.length) return false;
            for (int i = 0; i < models.length; i++) {
                // A holder that isn't laid out yet is null, so the wait keeps polling.
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row == null || !models[i].equals(((TextView) row.itemView.findViewById(R.id.car_item)).getText() + " "
                        + ((TextView) row.itemView.findViewById(R.id.fuel_type)).getText())) return false;
            }
            return true;
        }, 5000));
    }

    private static void assertGarageRow(RecyclerView list, int position, String brand, String model, boolean selected) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(brand, ((TextView) row.findViewById(R.id.car_brand)).getText().toString());
        assertEquals(model, ((TextView) row.findViewById(R.id.car_model)).getText().toString());
        // isShown is used, so the selected mark must be visible along with its parents.
        assertEquals(selected, row.findViewById(R.id.selected).isShown());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickDrawer(Activity screen, String label) {
        ListView list = screen.findViewById(R.id.nav_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so its label can be read
            // even if it isn't laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.item)).getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // No row with that label fails the test.
        throw new AssertionError("no drawer item " + label);
    }

    /**
     * Returns null when the key was never saved.
     */
    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /**
     * The backend's car list for this token, independent of what the app shows.
     */
    private static JSONArray cars(String token) throws Exception {
        return Customer.post("user/account", new JSONObject().put("token", token)).getJSONObject("data").getJSONArray("cars");
    }
}
