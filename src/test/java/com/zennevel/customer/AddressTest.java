/*
 * Robolectric tests for the customer's address list, reached from the home screen's drawer. A
 * customer is signed up before each test, and addresses are put into the backend directly with
 * address/new. The tests then check the RecyclerView rows and read the backend's address/all reply
 * back. The list screen's inline add form and edit fragment are covered, and the separate
 * AddNewAddressActivity must update a list screen that is already open.
 */
package com.zennevel.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennevel.customer.activity.AddNewAddressActivity;
import com.zennevel.customer.activity.AddressActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 15: the customer's addresses, listed, added, edited and deleted on AddressActivity (or added on AddNewAddressActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The customer signed up in setUp. Its token authenticates every direct backend call in this
     * class.
     */
    private Customer customer;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        // Signing up with model id "4" lets the launch open the service list, whose drawer leads
        // to the addresses.
        customer = Customer.signUp("9876543210", "4");
    }

    /** Home, then "My Addresses" in the drawer; waits for the list reply. */
    private AddressActivity openAddresses() {
        Activity home = Customer.launch();
        ListView nav = home.findViewById(R.id.nav_list);
        // Drawer row 3 is taken to be "My Addresses". Its view is built fresh and clicked with
        // position and id both set to 3.
        nav.performItemClick(nav.getAdapter().getView(3, null, nav), 3, 3);
        AddressActivity screen = Host.open(Host.nextScreen(5000));
        // The list reply can take a while, so the test waits up to 10 s for the data layout.
        assertTrue(Host.waitFor(() -> screen.findViewById(R.id.data).isShown(), 10000));
        return screen;
    }

    private JSONArray backendAddresses() throws Exception {
        return Customer.post("address/all", new JSONObject().put("token", customer.token))
                .getJSONObject("data").getJSONArray("addresses");
    }

    private void addOnBackend(String name, String address, String locality) throws Exception {
        // Addresses added here use city_id "1", which the list shows as Pune at the end of each
        // row.
        Customer.post("address/new", new JSONObject().put("token", customer.token).put("address_name", name)
                .put("address", address).put("locality", locality).put("city_id", "1"));
    }

    private static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.setText(text);
    }

    /** The row at the position, scrolled into view as the user would. */
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.address_list);
        // Rows out of view have no view holder. The list is scrolled first, and the test waits up
        // to 2 s for the holder to be laid out.
        list.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsAddsEditsAndDeletesAddresses() throws Exception {
        addOnBackend("Home", "12 MG Road", "Camp");
        addOnBackend("Office", "4 Tech Park", "Hinjewadi");
        AddressActivity screen = openAddresses();
        RecyclerView list = screen.findViewById(R.id.address_list);
        // The two addresses added on the backend appear. Each row reads address, locality and
        // city, joined with commas.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Host.texts(screen).contains("Home"));
        assertTrue(Host.texts(screen).contains("4 Tech Park, Hinjewadi, Pune"));

        // Add one through the form.
        screen.findViewById(R.id.add_address).performClick();
        View addForm = screen.findViewById(R.id.add_address_layout);
        assertTrue(addForm.isShown());
        Spinner city = screen.findViewById(R.id.city);
        // The city spinner is filled after the form opens, so the test waits for a selected view
        // before picking a city.
        assertTrue(Host.waitFor(() -> city.getSelectedView() != null, 2000));
        type(addForm, R.id.name, "Parents");
        type(addForm, R.id.address, "7 Lake View");
        type(addForm, R.id.locality, "Powai");
        type(addForm, R.id.landmark, "Near the lake");
        // Position 2 is Mumbai. The backend stores it as city_id "2", as checked on the new
        // address.
        city.setSelection(2);
        screen.findViewById(R.id.add).performClick();
        // The add reloads the list. The test waits both for the third row and for the data layout,
        // which is shown again after loading.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 3 && screen.findViewById(R.id.data).isShown(), 10000));
        assertEquals("Parents", ((TextView) row(screen, 2).findViewById(R.id.address_name)).getText().toString());
        assertEquals("7 Lake View, Powai, Mumbai", ((TextView) row(screen, 2).findViewById(R.id.address)).getText().toString());
        // The new address comes back third, so the backend keeps addresses in the order they were
        // added.
        JSONObject added = backendAddresses().getJSONObject(2);
        assertEquals("Parents", added.getString("address_name"));
        assertEquals("Near the lake", added.getString("landmark"));
        assertEquals("2", added.getString("city_id"));

        // Edit the first one.
        row(screen, 0).findViewById(R.id.edit).performClick();
        // Edit opens a form fragment in fragment_container, filled from the row, with the city
        // spinner set to Pune.
        Host.waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.fragment_container) != null, 2000);
        Fragment edit = screen.getFragmentManager().findFragmentById(R.id.fragment_container);
        View form = edit.getView();
        assertEquals("12 MG Road", ((EditText) form.findViewById(R.id.address)).getText().toString());
        assertEquals("Home", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals("Pune", ((Spinner) form.findViewById(R.id.city)).getSelectedItem());
        type(form, R.id.address, "14 MG Road");
        form.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(screen).contains("14 MG Road, Camp, Pune"), 10000));
        // Saving the edit pops the fragment, leaving the back stack empty, and the backend holds
        // the new street.
        assertEquals(0, screen.getFragmentManager().getBackStackEntryCount());
        assertEquals("14 MG Road", backendAddresses().getJSONObject(0).getString("address"));

        // Delete the second one.
        row(screen, 1).findViewById(R.id.delete).performClick();
        // After the delete, the test waits for two rows and the data layout. The deleted address's
        // name no longer appears on screen, and the backend has two addresses left.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2 && screen.findViewById(R.id.data).isShown(), 10000));
        assertTrue(!Host.texts(screen).contains("Office"));
        assertEquals(2, backendAddresses().length());
    }

    @Test
    public void formNeedsAddressLocalityAndCity() throws Exception {
        AddressActivity screen = openAddresses();
        // With no addresses, the empty-list view is shown.
        assertTrue(screen.findViewById(R.id.no_address).isShown());
        screen.findViewById(R.id.add_address).performClick();
        View addForm = screen.findViewById(R.id.add_address_layout);
        EditText address = addForm.findViewById(R.id.address);
        EditText locality = addForm.findViewById(R.id.locality);

        // The add form checks its fields in order: address, then locality, then city. Address and
        // locality errors show on the field, while a missing city shows as a toast.
        screen.findViewById(R.id.add).performClick();
        assertEquals("Address should not be empty", address.getError().toString());

        type(addForm, R.id.address, "7 Lake View");
        screen.findViewById(R.id.add).performClick();
        assertEquals("Locality should not be empty", locality.getError().toString());

        type(addForm, R.id.locality, "Powai");
        screen.findViewById(R.id.add).performClick();
        assertEquals("Select city", ShadowToast.getTextOfLatestToast());

        assertTrue(addForm.isShown());
        // None of the refused attempts reached the backend.
        assertEquals(0, backendAddresses().length());

        // The current location, with the location permission refused: the form comes back.
        screen.findViewById(R.id.current_location).performClick();
        // Passes a refusal of both location permissions straight to the callback. The form must be
        // shown again with no loading view, and the permission request Intent is the next screen
        // that Host recorded.
        screen.onRequestPermissionsResult(AddressActivity.PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(addForm.isShown());
        assertFalse(screen.findViewById(R.id.loading).isShown());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextScreen(1000).getAction());

        // Signed out meanwhile: the refused address comes back in its form with the message.
        ((Spinner) screen.findViewById(R.id.city)).setSelection(1);
        // With the token logged out, the add is refused. The test waits for the backend's message,
        // and the form stays open with the typed address.
        Customer.post("user/logout", new JSONObject().put("token", customer.token));
        screen.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(addForm.isShown());
        assertFalse(screen.findViewById(R.id.loading).isShown());
    }

    @Test
    public void theAddAddressScreenAddsToTheList() throws Exception {
        AddressActivity screen = openAddresses();
        // A separate add-address screen is opened while the list screen is still alive. The list
        // must pick up the new address without being reopened.
        AddNewAddressActivity add = Host.open(new Intent(RuntimeEnvironment.getApplication(), AddNewAddressActivity.class));
        type(add.getWindow().getDecorView(), R.id.address, "7 Lake View");
        type(add.getWindow().getDecorView(), R.id.locality, "Powai");
        ((Spinner) add.findViewById(R.id.city)).setSelection(2);
        add.findViewById(R.id.add).performClick();
        RecyclerView list = screen.findViewById(R.id.address_list);
        // The adapter may still be null when the reply arrives, so the wait checks it before
        // counting rows.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        assertTrue(Host.texts(screen).contains("7 Lake View, Powai, Mumbai"));
        assertEquals("2", backendAddresses().getJSONObject(0).getString("city_id"));
    }
}
