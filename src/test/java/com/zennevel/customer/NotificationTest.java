/*
 * Drives the messaging service directly with data messages shaped like Firebase's, and checks the
 * notification it posts: its title, body and sound, and the intent its tap starts. setUp builds
 * the service through Robolectric and fakes the running-task list so the app looks open on its
 * home screen. push builds the message map, clears earlier notifications, delivers the message and
 * returns the first notification posted, or null. tap reads the intent saved in that
 * notification's pending intent without starting anything. Two tests go further and open that
 * intent with Host, then check the screen it lands on.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zennevel.customer.activity.ArticleActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.activity.QuotationActivity;
import com.zennevel.customer.activity.RatingActivity;
import com.zennevel.customer.activity.ServiceDetailActivity1;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.ShareActivity;
import com.zennevel.customer.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: a push data message becomes a notification whose tap opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The service under test, created fresh for each test; its onMessageReceived is called
     * directly instead of through real message delivery.
     */
    private FireBaseMessage service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        Host.install();
        service = Robolectric.buildService(FireBaseMessage.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        // Taken from the same application context the service runs in, so its Robolectric shadow
        // lists what the service posts.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app is open on its home screen: its own task is the one the phone reports.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ServiceListActivity.class);
        // setTasks replaces the list ActivityManager reports with this one task; the main test
        // later empties it to make the app look closed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Hands the service a data message as Firebase would and returns the notification it posts, or null. */
    private Notification push(String view, String id, String sound) throws Exception {
        // Title and body carry the view name, so each case's assertions can tell which message a
        // notification came from.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Title for " + view);
        data.put("body", "Body for " + view);
        // A null sound leaves the key out of the message altogether, rather than sending an empty
        // value.
        if (sound != null) data.put("sound", sound);
        // The "data" entry is itself a JSON string; entity_view is left out when view is null,
        // which the no-screen case relies on.
        JSONObject entity = new JSONObject().put("entity_id", id);
        if (view != null) entity.put("entity_view", view);
        data.put("data", entity.toString());
        // Cleared first so the list read below holds only this message's notification; otherwise
        // get(0) could return one from an earlier case.
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Null means nothing was posted, which is what the message naming no screen expects.
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** The intent the notification's tap starts. */
    private static Intent tap(Notification notification) {
        // The saved intent is the one the pending intent was built from, so the test can inspect
        // it without launching an activity.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageOpensTheScreenItNames() throws Exception {
        // Each row holds the view name, the entity id, the screen expected to open, and the extra
        // expected to carry the id, or null when no extra is checked.
        Object[][] cases = {
                {"quotation-detail", "501", QuotationActivity.class, "quotationId"},
                {"article-detail", "http://127.0.0.1/blog/engine-oil", ArticleActivity.class, "slug"},
                {"ongoing", "1", OrderTrackingActivity.class, "carId"},
                {"home", "0", ServiceListActivity.class, "id"},
                {"service-detail", "102", ServiceDetailActivity1.class, "serviceId"},
                {"booking-detail", "1001", PreviousDetailActivity.class, "bookingId"},
                {"share", "0", ShareActivity.class, null},
                {"rating", "1001", RatingActivity.class, "bookingId"},
                {"offer", "7", SplashActivity.class, "id"},
        };
        for (Object[] c : cases) {
            Notification n = push((String) c[0], (String) c[1], null);
            assertEquals("Title for " + c[0], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Body for " + c[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent opens = tap(n);
            // The view name is the failure message, so a broken row is named in the report.
            assertEquals((String) c[0], ((Class<?>) c[2]).getName(), opens.getComponent().getClassName());
            // For example, the quotation-detail row expects the extra "quotationId" to equal
            // "501".
            if (c[3] != null) assertEquals((String) c[0], c[1], opens.getStringExtra((String) c[3]));
        }
        // The app is closed: no task of it is reported, and the ongoing push is still posted.
        Context app = RuntimeEnvironment.getApplication();
        // An empty task list makes the app look closed; the ongoing push must still post and still
        // open tracking for car "1".
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        Intent opens = tap(push("ongoing", "1", null));
        assertEquals(OrderTrackingActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", opens.getStringExtra("carId"));
    }

    @Test
    public void serviceDetailNotificationOpensThatService() throws Exception {
        // A signed-up, launched customer is set up first; the detail screen is then waited on for
        // up to ten seconds until its texts include the service's name.
        Customer.signUp("9876543210", "4");
        Customer.launch();
        Activity detail = Host.open(tap(push("service-detail", "102", null)));
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("Comprehensive Service"), 10000));
    }

    @Test
    public void articleNotificationOpensTheArticleAndBackGoesHome() throws Exception {
        ArticleActivity article = Host.open(tap(push("article-detail", "http://127.0.0.1/blog/engine-oil", null)));
        // The entity id is a URL here, and the WebView's shadow records it as the last URL loaded.
        assertEquals("http://127.0.0.1/blog/engine-oil",
                shadowOf((android.webkit.WebView) article.findViewById(R.id.webView1)).getLastLoadedUrl());
        article.onBackPressed();
        // Back from an article opened by a notification must start the home screen within a second
        // and finish the article.
        assertEquals(ServiceListActivity.class.getName(), Host.nextScreen(1000).getComponent().getClassName());
        assertTrue(article.isFinishing());
    }

    @Test
    public void bellIsSilentAndAMessageNamingNoScreenPostsNothing() throws Exception {
        // A "bell" sound gives a notification with no sound, while any other value, such as
        // "chime", sets one.
        assertNull(push("home", "0", "bell").sound);
        assertTrue(push("home", "0", "chime").sound != null);
        // A message without entity_view posts nothing, so push returns null.
        assertNull(push(null, "0", null));
        // A message with a picture, then one without: the second shows its own text.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Offer");
        data.put("body", "With a picture");
        // The picture URL is derived from the string Backend.start returns, by swapping its
        // "/api/v1" part for an image path.
        data.put("data", new JSONObject().put("entity_view", "home").put("entity_id", "0")
                .put("entity", Backend.start().replace("/api/v1", "/images/cars/pico.png")).toString());
        // Delivered without push, so nothing is cancelled first; the following push clears it
        // before its own message.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        // String.valueOf turns a missing big text into "null", so the assertion fails instead of
        // throwing; the second message must show its own body, not the picture message's text.
        assertEquals("Body for home", String.valueOf(push("home", "0", null).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }
}
