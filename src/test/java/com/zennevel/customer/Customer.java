package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;

import com.zennevel.customer.activity.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up: a customer signed up on the backend replacement through its HTTP API, as another
 * device would, and this phone signed in as them; then the app is launched as a phone would, and
 * the screens it asks for are waited on.
 */
final class Customer {
    final String token;
    final String carId;

    private Customer(String token, String carId) {
        this.token = token;
        this.carId = carId;
    }

    /** Signs up a customer with the given number and car model; this phone holds their token. */
    static Customer signUp(String phone, String modelId) throws Exception {
        // Later posts call Backend.start() again for the base URL. Starting it here first means
        // the backend is up before the visitor token is requested.
        Backend.start();
        // Sign-up follows the app's own order: a visitor token, then the number check, then
        // validation. Each step needs the token or user_id returned by the one before.
        String token = post("visitor/register", new JSONObject()).getJSONObject("data").getString("token");
        String userId = post("user/register-check", new JSONObject().put("token", token).put("number", phone)
                .put("name", "Asha Rao").put("email", "asha@example.com")).getJSONObject("data").getString("user_id");
        // The OTP is the one the backend last recorded for this number, so no code is typed in or
        // guessed.
        post("user/register-validate", new JSONObject().put("token", token).put("user_id", userId)
                .put("otp", Backend.lastOtp(phone)).put("city_id", "1"));
        // A null modelId leaves the garage empty and carId null, so the launcher routes to car
        // search and book(serviceId) sends a null car id.
        String carId = modelId == null ? null : post("car/add", new JSONObject().put("token", token)
                .put("model_id", modelId)).getJSONObject("data").getString("car_id");
        // commit() writes before it returns, unlike apply(), so a launch straight after already
        // finds the token.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", token).putString("video", "1").commit();
        return new Customer(token, carId);
    }

    /** Books a service for this customer's car, picked up tomorrow at 10 from a new address; returns its id. */
    String book(String serviceId) throws Exception {
        return book(carId, serviceId);
    }

    /** Books a service for one of this customer's cars, as book(serviceId) does. */
    String book(String carId, String serviceId) throws Exception {
        // Each booking posts its own new address, so a customer's addresses grow by one per
        // booking.
        String addressId = post("address/new", new JSONObject().put("token", token).put("address", "12 Lake Road")
                .put("locality", "Baner").put("address_name", "Home")).getJSONObject("data").getString("id");
        // Tomorrow as day-month-year with two-digit day and month: the fifth of March comes out as
        // "05-03-" plus the four-digit year.
        String day = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        return post("booking/confirm", new JSONObject().put("token", token).put("car_id", carId)
                .put("service_id", serviceId).put("address_id", addressId).put("service_date", day)
                .put("service_time", "10")).getJSONObject("data").getString("booking_id");
    }

    /** Launches the app afresh and returns the first screen that the launcher routes to. */
    static Activity launch() {
        // Drops screens queued by earlier launches or steps, so the next screen seen is one this
        // launch started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Host.open(Host.nextScreen(10000));
    }

    /** Types the OTP (the one sent, or the given one) and taps Verify; returns the next screen. */
    static Intent enterOtp(Activity activity, String phone, String otp) {
        // Typing before the OTP field is shown could lose the text, so the step waits for it
        // first.
        assertTrue(Host.waitFor(() -> activity.findViewById(R.id.otp) != null && activity.findViewById(R.id.otp).isShown(), 5000));
        ((EditText) activity.findViewById(R.id.otp)).setText(otp == null ? Backend.lastOtp(phone) : otp);
        activity.findViewById(R.id.verify).performClick();
        return next(null, 3000);
    }

    static Intent next(Class<?> type) {
        return next(type, 5000);
    }

    /**
     * Waits for the app to start one of its screens of this class (any of its screens when null);
     * others started meanwhile, and Play services' hint picker, are passed over. Null if none.
     */
    static Intent next(Class<?> type, long millis) {
        // A one-slot array lets the lambda record its result, since a captured local must stay
        // effectively final.
        final Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            Intent i;
            // Stops at the first match. Screens passed over are taken off the queue and cannot be
            // waited for again.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component, such as the hint picker's, are skipped, and so is
                // any class other than type.
                if (i.getComponent() != null && (type == null || i.getComponent().getClassName().equals(type.getName()))) found[0] = i;
            }
            return found[0] != null;
        }, millis);
        // Null once the wait runs out with no match.
        return found[0];
    }

    /**
     * With the drawer open, back only closes it (its slide stepped as drawn frames would); back
     * again leaves the screen.
     */
    static void backClosesTheDrawerFirst(Activity screen) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        screen.onBackPressed();
        // The first back must only close the drawer, not finish the screen.
        assertFalse(screen.isFinishing());
        // Closing slides, and no frames are drawn here, so computeScroll() is called to step the
        // slide until the drawer reports closed.
        assertTrue(Host.waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(GravityCompat.START); }, 2000));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Posts a JSON body to the backend replacement and returns its reply. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        // Backend.start() supplies the base URL, e.g. the base plus "/car/add".
        HttpURLConnection connection = (HttpURLConnection) new URL(Backend.start() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream() on an error status, so a failing call
        // throws here instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }
}
