/*
 * Robolectric tests that drive the login, sign-up, profile and logout screens against a backend
 * that each test starts and resets through setUp. The helpers chain together: loggedOut signs a
 * customer up on the backend, logs that token out and launches the app on RegisterActivity, and
 * logIn then types a number and hands the OTP step to Customer.enterOtp, which returns the next
 * screen's Intent or null. Results are checked in two places: the app's default SharedPreferences,
 * read through pref, and the backend's user/account reply, read through account.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennevel.customer.activity.AboutUsActivity;
import com.zennevel.customer.activity.AddressActivity;
import com.zennevel.customer.activity.BookingHistoryActivity;
import com.zennevel.customer.activity.EditProfileActivity;
import com.zennevel.customer.activity.HelpSupportActivity;
import com.zennevel.customer.activity.MyCarActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.ProfileActivity;
import com.zennevel.customer.activity.RegisterActivity;
import com.zennevel.customer.activity.SearchCarActivity;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.ShareActivity;
import com.zennevel.customer.activity.TermsConditionActivity;
import com.zennevel.customer.activity.TnCActivity;
import com.zennevel.customer.util.AnalyticsTracker;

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

import java.util.Map;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zennevel.customer.Customer.enterOtp;
import static com.zennevel.customer.Customer.next;

/** Jobs 2, 3, 16 and 21: log in, sign up, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test. The backend is started, then reset, so each test begins from the
     * reset state rather than from what an earlier test left behind. Host is installed after that.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        Host.install();
    }

    // ---- job 2: log in

    @Test
    public void logInByPhoneAndOtpGoesHome() throws Exception {
        // The customer is signed up with model id "4" and then logged out. A null OTP makes logIn
        // use the OTP that was sent, so this login is expected to succeed.
        Activity register = loggedOut("9876543210", "4");
        Intent next = logIn(register, "9876543210", null);
        // A customer who signed up with a model lands on the service list. The login must also
        // have stored the customer's name and car id in the default preferences.
        assertEquals(ServiceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Rao", pref("userName"));
        assertEquals("1", pref("car_id"));
    }

    @Test
    public void accountLookupRoutesToCarSearchOrTracking() throws Exception {
        // The same number signed up with a null model id. After the account lookup, the app routes
        // this customer to the car search instead of the service list.
        Activity register = loggedOut("9876543210", null);
        Intent search = logIn(register, "9876543210", null);
        assertEquals(SearchCarActivity.class.getName(), search.getComponent().getClassName());
        // The car search's screen view is counted for the customer who logged in.
        Host.open(search);
        // Scans every analytics hit recorded for the APP target and keeps the last screen view
        // whose screen name is "add-car". Its user id must match the user_id the login stored.
        Map<String, String> view = null;
        for (Map<String, String> hit : AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP).getHits()) {
            if ("screenview".equals(hit.get("&t")) && "add-car".equals(hit.get("&cd"))) view = hit;
        }
        assertEquals(pref("user_id"), view.get("&uid"));

        // A second customer whose car has a booking. After logout and relaunch, logging in with
        // that number must open order tracking for the booked car.
        Customer c = Customer.signUp("9123456780", "4");
        c.book("101");
        Customer.post("user/logout", new JSONObject().put("token", c.token));
        register = Customer.launch();
        Intent next = logIn(register, "9123456780", null);
        assertEquals(OrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(c.carId, next.getStringExtra("carId"));
    }

    @Test
    public void loginRefusesAnEmptyShortOrUnknownNumberAndAWrongOtp() throws Exception {
        // The login checks are exercised in order. An empty number is refused first, then a
        // five-digit one, and each message appears as the field's error.
        Activity register = loggedOut("9876543210", "4");
        EditText number = register.findViewById(R.id.number);
        register.findViewById(R.id.login).performClick();
        assertEquals("Telephone should not be empty", String.valueOf(number.getError()));
        number.setText("98765");
        register.findViewById(R.id.login).performClick();
        assertEquals("Telephone should not be less than 10 digits", String.valueOf(number.getError()));

        // A ten-digit number that no customer has signed up with. The app shows a toast and keeps
        // the form. Because findViewById returns null for the otp field, no OTP field has been
        // added yet.
        number.setText("9000000000");
        register.findViewById(R.id.login).performClick();
        assertTrue(Host.waitFor(() -> "This number is not registered. Please sign up.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertTrue(register.findViewById(R.id.data).isShown());
        assertNull(register.findViewById(R.id.otp));

        // The right number with the wrong OTP "0000". enterOtp returns null because no next screen
        // opened, and the OTP field stays visible for another try.
        Intent next = logIn(register, "9876543210", "0000");
        assertNull(next);
        assertEquals("Wrong OTP. Please try again.", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.otp).isShown());
    }

    // ---- job 3: sign up

    @Test
    public void signUpWithCityAndReferralThenOtpGoesToCarSearch() throws Exception {
        // Creates a second customer only to read a referral code from the backend. That customer
        // is then logged out so that the launch opens the Register screen.
        Customer friend = Customer.signUp("9000000001", "4");
        String code = Customer.post("user/account", new JSONObject().put("token", friend.token))
                .getJSONObject("data").getJSONObject("customer").getString("referral_code");
        Customer.post("user/logout", new JSONObject().put("token", friend.token));
        Activity register = Customer.launch();

        ((EditText) register.findViewById(R.id.name)).setText("Ravi Kumar");
        ((EditText) register.findViewById(R.id.email)).setText("ravi@example.com");
        ((EditText) register.findViewById(R.id.mobile_number)).setText("9811122233");
        ((EditText) register.findViewById(R.id.refferal)).setText(code);
        // Item 0 of the city spinner is the "City" placeholder. With five items in total, position
        // 2 is Mumbai, which the backend stores as base_city "2".
        Spinner city = register.findViewById(R.id.city);
        assertEquals("City", city.getAdapter().getItem(0));
        assertEquals("Pune", city.getAdapter().getItem(1));
        assertEquals("Mumbai", city.getAdapter().getItem(2));
        assertEquals(5, city.getAdapter().getCount());
        city.setSelection(2);
        register.findViewById(R.id.signup).performClick();
        // Clicking sign up leads into the same OTP step that login uses. A null OTP means the OTP
        // that was sent is entered.
        Intent next = enterOtp(register, "9811122233", null);
        assertEquals(SearchCarActivity.class.getName(), next.getComponent().getClassName());

        // Reads the account through the token the app saved in preferences after sign-up. The test
        // does not use a token held by the test itself.
        JSONObject customer = account(pref("token")).getJSONObject("data").getJSONObject("customer");
        assertEquals("Ravi Kumar", customer.getString("name"));
        assertEquals("ravi@example.com", customer.getString("email"));
        assertEquals("9811122233", customer.getString("number"));
        // base_city "2" follows from picking spinner position 2, which is the city index in the
        // spinner after the placeholder.
        assertEquals("2", customer.getString("base_city"));
        assertEquals("100", customer.getString("credits"));
    }

    @Test
    public void signupRefusesMissingOrBadFieldsATakenNumberAndAnUnknownReferral() throws Exception {
        // Each click fixes one field and then expects the next error, in this order: name empty,
        // email empty, email format, phone empty, phone under 10 digits.
        Activity register = loggedOut("9876543210", "4");
        EditText name = register.findViewById(R.id.name);
        EditText email = register.findViewById(R.id.email);
        EditText mobile = register.findViewById(R.id.mobile_number);
        View signup = register.findViewById(R.id.signup);
        signup.performClick();
        assertEquals("Name should not be empty", String.valueOf(name.getError()));
        name.setText("Ravi Kumar");
        signup.performClick();
        assertEquals("Email should not be empty", String.valueOf(email.getError()));
        email.setText("ravi@example");
        signup.performClick();
        assertEquals("Email should be in correct format", String.valueOf(email.getError()));
        email.setText("ravi@example.com");
        signup.performClick();
        assertEquals("Telephone should not be empty", String.valueOf(mobile.getError()));
        mobile.setText("981112");
        signup.performClick();
        assertEquals("Telephone should not be less than 10 digits", String.valueOf(mobile.getError()));

        // A number that is already registered. Sign-up is refused with a toast and never reaches
        // the OTP field.
        mobile.setText("9876543210");
        signup.performClick();
        assertTrue(Host.waitFor(() -> "This number is already registered. Please log in.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertNull(register.findViewById(R.id.otp));

        // A new number with a referral code the backend does not know. No next screen opens, and
        // the toast names the refused code.
        mobile.setText("9811122233");
        ((EditText) register.findViewById(R.id.refferal)).setText("NOPE1");
        signup.performClick();
        assertNull(enterOtp(register, "9811122233", null));
        assertEquals("Referral code NOPE1 is not valid", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void termsLinkShowsTheTermsFromTheBackend() throws Exception {
        // The terms link opens TnCActivity. Its text arrives from the backend, so the test waits
        // for a known sentence before checking how the text starts.
        Activity register = loggedOut("9876543210", "4");
        register.findViewById(R.id.terms).performClick();
        Activity tnc = Host.open(next(TnCActivity.class));
        TextView text = tnc.findViewById(R.id.text);
        assertTrue(Host.waitFor(() -> text.getText().toString().contains("Credits cannot be exchanged for cash."), 5000));
        assertTrue(text.getText().toString().startsWith("Terms and Conditions"));
        // The drawer button on the terms screen closes it.
        tnc.findViewById(R.id.drawer).performClick();
        assertTrue(tnc.isFinishing());
    }

    // ---- job 16: profile

    @Test
    public void profileShowsAndEditsNameCityAndEmail() throws Exception {
        // The signed-up customer is left logged in, so launching the app opens the service list,
        // from which openProfile starts.
        Customer c = Customer.signUp("9876543210", "4");
        ActivityController<ProfileActivity> profile = openProfile();
        assertProfile(profile.get(), "Asha Rao", "asha@example.com", "9876543210", "Pune");

        // The profile is paused while the edit screen is in front. It is resumed only after the
        // edit finishes, and the resumed profile must show the new values.
        profile.get().findViewById(R.id.edit).performClick();
        profile.pause();
        Activity edit = Host.open(next(EditProfileActivity.class));
        ((EditText) edit.findViewById(R.id.name)).setText("Asha Menon");
        Spinner city = edit.findViewById(R.id.city);
        assertEquals("Pune", city.getSelectedItem());
        // Position 3 of the edit screen's city spinner is Bengaluru. The backend stores it as
        // base_city "3", as the last assertion of this test checks.
        city.setSelection(3);
        edit.findViewById(R.id.update).performClick();
        // After a successful update the edit screen finishes on its own. The test waits up to 5 s
        // for that.
        assertTrue(Host.waitFor(edit::isFinishing, 5000));
        profile.resume();
        assertProfile(profile.get(), "Asha Menon", "asha@example.com", "9876543210", "Bengaluru");

        // A new email goes out beside the name request; their replies may come in either order,
        // so the result is read from the backend.
        profile.get().findViewById(R.id.edit).performClick();
        profile.pause();
        Activity again = Host.open(next(EditProfileActivity.class));
        ((EditText) again.findViewById(R.id.email)).setText("asha.menon@example.com");
        again.findViewById(R.id.update).performClick();
        assertTrue(Host.waitFor(again::isFinishing, 5000));
        // Name, city and email are read from the backend through the customer's token. The earlier
        // name and city change must survive this second edit.
        JSONObject customer = account(c.token).getJSONObject("data").getJSONObject("customer");
        assertEquals("Asha Menon", customer.getString("name"));
        assertEquals("asha.menon@example.com", customer.getString("email"));
        assertEquals("3", customer.getString("base_city"));
    }

    @Test
    public void newMobileNumberIsConfirmedByOtpAndThenLogsIn() throws Exception {
        // Changing the mobile number together with the name.
        Customer c = Customer.signUp("9876543210", "4");
        ActivityController<ProfileActivity> profile = openProfile();
        profile.get().findViewById(R.id.edit).performClick();
        profile.pause();
        Activity edit = Host.open(next(EditProfileActivity.class));
        ((EditText) edit.findViewById(R.id.name)).setText("Asha Menon");
        ((EditText) edit.findViewById(R.id.mobile)).setText("9123456780");
        // The name is saved at once, but the new number needs an OTP before it is saved.
        edit.findViewById(R.id.update).performClick();
        // The name is saved; the screen stays on for the new number's OTP.
        assertTrue(Host.waitFor(() -> "Profile updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertTrue(Host.waitFor(() -> edit.findViewById(R.id.otp) != null && edit.findViewById(R.id.otp).isShown(), 5000));
        // Used as a plain pause: the condition is never true, so the call waits the full 300 ms
        // and its result is ignored. It checks that the edit screen does not close by itself after
        // the name update.
        Host.waitFor(() -> false, 300);
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.otp).isShown());
        ((EditText) edit.findViewById(R.id.otp)).setText("0000");
        edit.findViewById(R.id.verify).performClick();
        assertTrue(Host.waitFor(() -> "Wrong OTP. Please try again.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.otp).isShown());

        ((EditText) edit.findViewById(R.id.otp)).setText(Backend.lastOtp("9123456780"));
        edit.findViewById(R.id.verify).performClick();
        assertTrue(Host.waitFor(edit::isFinishing, 5000));
        assertEquals("Mobile number updated", String.valueOf(ShadowToast.getTextOfLatestToast()));
        profile.resume();
        // The resumed profile and the backend both show the new number, while the email and city
        // are unchanged.
        assertProfile(profile.get(), "Asha Menon", "asha@example.com", "9123456780", "Pune");
        assertEquals("9123456780", account(c.token).getJSONObject("data").getJSONObject("customer").getString("number"));

        // The new number must work for login afterwards and lead to the service list.
        Customer.post("user/logout", new JSONObject().put("token", c.token));
        Activity register = Customer.launch();
        Intent next = logIn(register, "9123456780", null);
        assertEquals(ServiceListActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- job 21: log out

    @Test
    public void logOutFromEveryDrawerScreen() throws Exception {
        // Every screen in this array must offer "Logout" in its drawer. The loop runs the same
        // checks on each one.
        Class<?>[] screens = {ServiceListActivity.class, MyCarActivity.class, BookingHistoryActivity.class,
                AddressActivity.class, ShareActivity.class, AboutUsActivity.class, HelpSupportActivity.class,
                TermsConditionActivity.class, OrderTrackingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A fresh customer per screen, with numbers 9800000010 up to 9800000018. Each is ten
            // digits and none repeats.
            Customer c = Customer.signUp("98000000" + (10 + i), "4");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]);
            // Order tracking needs a booked car and the carId extra in its Intent.
            if (screens[i] == OrderTrackingActivity.class) {
                c.book("101");
                intent.putExtra("carId", c.carId);
            }
            Activity screen = Host.open(intent);
            // Gives the screen 300 ms to finish starting before the drawer is used.
            Host.waitFor(() -> false, 300);
            clickDrawer(screen, "Logout");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(screens[i].getSimpleName(), dialog.isShowing());
            assertEquals("Are you sure you want to logout ? ", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The negative button cancels. The dialog closes, and the token is still accepted by
            // user/account.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(Host.waitFor(() -> !dialog.isShowing(), 2000));
            assertTrue(account(c.token).getJSONObject("response").getBoolean("status"));

            // Stores some user_id before confirming the logout. The null check below then shows
            // that logout removes the stored value.
            PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("user_id", "7").commit();
            clickDrawer(screen, "Logout");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming opens RegisterActivity, finishes the current screen, clears car_id and
            // user_id, and makes the backend refuse the old token.
            assertNotNull(screens[i].getSimpleName(), next(RegisterActivity.class));
            assertTrue(screen.isFinishing());
            assertNull(pref("car_id"));
            assertNull(screens[i].getSimpleName(), pref("user_id"));
            assertEquals("Please log in again", account(c.token).getJSONObject("response").getString("message"));
        }
    }

    // ---- helpers

    /** A customer signed up on the backend whose token on this phone is logged out; the app launched on Register. */
    private static Activity loggedOut(String phone, String modelId) throws Exception {
        // Leaves a backend customer whose token is logged out. The launch must therefore land on
        // RegisterActivity, and the method asserts that it does.
        Customer c = Customer.signUp(phone, modelId);
        Customer.post("user/logout", new JSONObject().put("token", c.token));
        Activity register = Customer.launch();
        assertEquals(RegisterActivity.class, register.getClass());
        return register;
    }

    /** Types the number on the Login tab and the OTP (the one sent, or the given one); returns the next screen. */
    private static Intent logIn(Activity register, String phone, String otp) {
        ((EditText) register.findViewById(R.id.number)).setText(phone);
        // Clicking login sends the number. enterOtp then handles the OTP field and returns
        // whichever screen opens next, or null.
        register.findViewById(R.id.login).performClick();
        return enterOtp(register, phone, otp);
    }

    /** Launches the app home and opens the profile from the drawer header. */
    private static ActivityController<ProfileActivity> openProfile() {
        // openProfile needs a logged-in customer, because only then does the launch open the
        // service list. The header's edit view leads to the profile.
        Activity home = Customer.launch();
        assertEquals(ServiceListActivity.class, home.getClass());
        home.findViewById(R.id.edit).performClick();
        // The profile is built from the Intent the click produced and run through setup. Callers
        // get the controller so that they can pause and resume the profile.
        return Robolectric.buildActivity(ProfileActivity.class, next(ProfileActivity.class)).setup();
    }

    private static void assertProfile(Activity profile, String name, String email, String mobile, String city) {
        assertEquals(name, ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals(email, ((TextView) profile.findViewById(R.id.email)).getText().toString());
        assertEquals(mobile, ((TextView) profile.findViewById(R.id.mobile_number)).getText().toString());
        assertEquals(city, ((TextView) profile.findViewById(R.id.city_name)).getText().toString());
    }

    /**
     * Builds a fresh row for each adapter position and compares its item label. It clicks the
     * first matching row, or fails if no row has that label.
     */
    private static void clickDrawer(Activity screen, String label) {
        ListView list = screen.findViewById(R.id.nav_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.item)).getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer item " + label + " on " + screen.getClass().getSimpleName());
    }

    /**
     * Reads the application's default preferences and returns null when the key is absent.
     */
    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /**
     * Posts the token to user/account and returns the whole reply, including the "response" status
     * part.
     */
    private static JSONObject account(String token) throws Exception {
        return Customer.post("user/account", new JSONObject().put("token", token));
    }
}
