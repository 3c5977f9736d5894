/*
 * Robolectric tests of the home screen's service list, its active-order card and drawer, and of
 * the detail and call-back screens opened from a service row. Each test starts from a started,
 * reset backend and an installed host with one customer signed up, then launches the app through
 * Customer. The helpers find screens and rows: home waits for the four category rows, service
 * reaches a nested service row, and screenOf names the activity an intent starts. Navigation is
 * checked by taking the next started intent from Host.nextScreen and either comparing its class
 * name or opening it with Host.open. Tests that need an order book it first; the launch then lands
 * on tracking, and homeFromTracking steps back to home.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevel.customer.activity.AboutUsActivity;
import com.zennevel.customer.activity.AddressActivity;
import com.zennevel.customer.activity.ArticleActivity;
import com.zennevel.customer.activity.ArticleViewActivity;
import com.zennevel.customer.activity.BookingHistoryActivity;
import com.zennevel.customer.activity.CallingActivity;
import com.zennevel.customer.activity.HelpSupportActivity;
import com.zennevel.customer.activity.MyCarActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.OtherActivity;
import com.zennevel.customer.activity.ProfileActivity;
import com.zennevel.customer.activity.ServiceDetailActivity1;
import com.zennevel.customer.activity.ServiceDetailActivity2;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.ShareActivity;
import com.zennevel.customer.activity.TermsConditionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6, home (ServiceListActivity), and job 7, a service's detail and the lead form of "other" services. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A new customer for each test, from setUp; the order tests book through it and the lead test
     * reads its carId.
     */
    private Customer customer;

    @Before
    public void setUp() throws Exception {
        // Backend and host are prepared before signUp, so the customer is created against a
        // freshly reset backend in every test.
        Backend.start();
        Backend.reset();
        Host.install();
        // This phone number comes back in the call-back and lead lines that the tests look for in
        // Backend.log().
        customer = Customer.signUp("9876543210", "4");
    }

    /** The home screen once its service list has arrived. */
    private static Activity home(Activity screen) {
        RecyclerView categories = screen.findViewById(R.id.service_list);
        // Four rows means every category has arrived (periodic service, repairs, cleaning, other
        // services); the same activity is returned so calls can chain.
        assertTrue(Host.waitFor(() -> categories.getChildCount() == 4, 10000));
        return screen;
    }

    /** A service row of home: category, then service within it. */
    private static View service(Activity home, int category, int service) {
        RecyclerView categories = home.findViewById(R.id.service_list);
        // The outer adapter position picks the category row, and the list nested in that row picks
        // the service; service(home, 3, 0) is the first service of the fourth category, the one
        // shown as "On request". A row that is not laid out has no view holder, and the call fails
        // with a NullPointerException.
        RecyclerView services = categories.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.service_list_item);
        return services.findViewHolderForAdapterPosition(service).itemView;
    }

    private static String screenOf(Intent intent) {
        // A null intent, meaning no screen was started, maps to null so assertNull and
        // assertEquals can take the result directly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** With an order running the app opens on tracking; Back from there goes home. */
    private static Activity homeFromTracking() {
        Activity tracking = Customer.launch();
        assertEquals(OrderTrackingActivity.class, tracking.getClass());
        // Back from tracking starts home; the intent is taken within 5 s and opened, and home then
        // waits for its categories.
        tracking.onBackPressed();
        return home(Host.open(Host.nextScreen(5000)));
    }

    @Test
    public void homeShowsServicesByCategoryWithPriceOrTextOffersAndArticles() {
        Activity home = home(Customer.launch());
        List<String> texts = Host.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Kestrel", "Strada S", "Periodic Service", "Repairs",
                "Cleaning", "Other Services", "Basic Service", "Comprehensive Service", "Brake Repair", "Insurance Claim")));
        // A price (with the struck-out total where there is one), or the service's text.
        View basic = service(home, 0, 0);
        // The first service has both values, 2999 as price and 3499 as the struck-out total, plus
        // its tag.
        assertEquals("2999", ((TextView) basic.findViewById(R.id.service_price)).getText().toString());
        assertEquals("3499", ((TextView) basic.findViewById(R.id.service_total)).getText().toString());
        assertEquals("Popular", ((TextView) basic.findViewById(R.id.tag)).getText().toString());
        // The second service has no total, so its whole total layout is hidden, not just left
        // empty.
        assertFalse(service(home, 0, 1).findViewById(R.id.service_total_layout).isShown());
        View claim = service(home, 3, 0);
        // A service without a price shows its text in the price field, with the currency sign
        // hidden.
        assertEquals("On request", ((TextView) claim.findViewById(R.id.service_price)).getText().toString());
        assertFalse(claim.findViewById(R.id.rs).isShown());
        // No order: no card.
        assertFalse(home.findViewById(R.id.current_layout).isShown());

        assertTrue(home.findViewById(R.id.offer_layout).isShown());
        // The offer banner is shown with two pictures in its pager.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.photos_viewpager)).getAdapter().getItemCount());

        RecyclerView articles = home.findViewById(R.id.article_list);
        // The article adapter is set only after the articles arrive, so the wait checks that the
        // adapter exists before it counts the rows.
        assertTrue(Host.waitFor(() -> articles.getAdapter() != null && articles.getChildCount() > 0, 10000));
        assertEquals(3, articles.getAdapter().getItemCount());
        assertTrue(Host.texts(home).contains("When to change your engine oil"));
        // Tapping the first article passes its link as the "slug" extra, which ends with that
        // article's path.
        articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Intent article = Host.nextScreen(1000);
        assertEquals(ArticleActivity.class.getName(), screenOf(article));
        assertTrue(article.getStringExtra("slug").endsWith("/blog/engine-oil"));
        home.findViewById(R.id.view_all).performClick();
        assertEquals(ArticleViewActivity.class.getName(), screenOf(Host.nextScreen(1000)));

        // The pictures load: each category shows its icon, and no failure is toasted.
        RecyclerView categories = home.findViewById(R.id.service_list);
        // Icons load after the rows appear; the wait lasts until every one of the four category
        // icons has a drawable.
        assertTrue(Host.waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                ImageView icon = categories.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.category_icon);
                if (icon.getDrawable() == null) return false;
            }
            return true;
        }, 10000));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Home opened again loads its icons without starting another image loader's threads.
        long loaders = loaderThreads();
        home(Customer.launch());
        assertEquals(loaders, loaderThreads());
    }

    private static long loaderThreads() {
        // Every live thread in the JVM is counted, not only those of this screen.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void homeShowsTheActiveOrderCardThatOpensTracking() throws Exception {
        // Service 101 is the basic service, so the card names it.
        customer.book("101");
        Activity home = homeFromTracking();
        View card = home.findViewById(R.id.current_layout);
        assertTrue(card.isShown());
        // Status, name, stage and message on the card all come from the order booked above.
        assertEquals("ACTIVE ORDER", ((TextView) card.findViewById(R.id.status)).getText().toString());
        assertEquals("Basic Service", ((TextView) card.findViewById(R.id.service_name)).getText().toString());
        assertEquals("Team Enroute", ((TextView) card.findViewById(R.id.service_type)).getText().toString());
        assertEquals("Our team is on the way", ((TextView) card.findViewById(R.id.date)).getText().toString());
        // Tapping the card goes back to tracking.
        card.performClick();
        assertEquals(OrderTrackingActivity.class.getName(), screenOf(Host.nextScreen(1000)));
    }

    @Test
    public void drawerEntriesOpenTheOtherScreens() {
        // Each pair is a drawer label and the activity that label should start; the label also
        // serves as the assertion message.
        String[][] entries = {{"My Garage", MyCarActivity.class.getName()}, {"My Bookings", BookingHistoryActivity.class.getName()},
                {"My Addresses", AddressActivity.class.getName()}, {"Share and Earn", ShareActivity.class.getName()},
                {"About Us", AboutUsActivity.class.getName()}, {"Help and Support", HelpSupportActivity.class.getName()},
                {"Terms and Conditions", TermsConditionActivity.class.getName()}};
        // Opening an entry finishes home, so this intent reopens a new home before the next entry
        // is tried.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class);
        Activity home = home(Customer.launch());
        for (String[] entry : entries) {
            home.findViewById(R.id.drawer).performClick();
            ListView list = home.findViewById(R.id.nav_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Items are matched by label rather than position; performItemClick gets a null
                // view, so the list's listener only gets the position.
                if (entry[0].equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
            }
            assertEquals(entry[0], entry[1], screenOf(Host.nextScreen(1000)));
            // Home finishes behind each screen it opens from the drawer.
            assertTrue(entry[0], home.isFinishing());
            home = home(Host.open(again));
        }
        // Home only closes the drawer (the screen stays); the profile opens from the drawer's header.
        home.findViewById(R.id.drawer).performClick();
        ((ListView) home.findViewById(R.id.nav_list)).performItemClick(null, 0, 0);
        // Within 300 ms nothing is started, and home stays open.
        assertNull(Host.nextScreen(300));
        assertFalse(home.isFinishing());
        home.findViewById(R.id.edit).performClick();
        assertEquals(ProfileActivity.class.getName(), screenOf(Host.nextScreen(1000)));
    }

    @Test
    public void serviceDetailShowsInclusionsComponentsTimeAndPriceAndBooksIt() throws Exception {
        Activity home = home(Customer.launch());
        // The first service of the first category has a price, so it opens the first detail
        // screen.
        service(home, 0, 0).performClick();
        Activity detail = Host.open(Host.nextScreen(1000));
        assertEquals(ServiceDetailActivity1.class, detail.getClass());
        // The data view becomes visible once the detail has loaded; the texts are read only after
        // that.
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).isShown(), 10000));
        List<String> texts = Host.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Basic Service", "For Strada-Petrol", "Takes 4 Hours",
                "Free pickup and drop", "2999", "3499", "(inclusive of taxes)", "Book Now")));
        // Inclusions, then components with action, brand and a price where there is one.
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.service_detail)).getAdapter().getItemCount());
        assertTrue(texts.containsAll(List.of("Engine oil replaced", "Oil filter replaced", "Air filter cleaned", "30 point check", "Car wash")));
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.component_category_list)).getAdapter().getItemCount());
        assertTrue(texts.containsAll(List.of("Engine oil", "Replace", "Lubra 5W-30", "1400", "Oil filter", "Filtro", "350", "Brakes", "Inspect")));

        // Book Now hands the loaded detail to the booking form as a JSON "data" extra, whose inner
        // data object carries service 101.
        detail.findViewById(R.id.book).performClick();
        Intent form = Host.nextScreen(1000);
        assertEquals(ServiceDetailActivity2.class.getName(), screenOf(form));
        assertEquals("101", new JSONObject(form.getStringExtra("data")).getJSONObject("data").getString("service_id"));
    }

    @Test
    public void withAnOrderRunningTheDetailAddsTheServiceToIt() throws Exception {
        String bookingId = customer.book("101");
        Activity home = homeFromTracking();
        // With an order running, the second service's detail offers Add instead of Book Now.
        service(home, 0, 1).performClick();
        Activity detail = Host.open(Host.nextScreen(1000));
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.data).isShown(), 10000));
        TextView button = detail.findViewById(R.id.book);
        assertEquals("Add", button.getText().toString());
        button.performClick();
        // Add opens the calling screen, and the backend logs a call-back request that names the
        // booking, the phone and the service being added.
        assertEquals(CallingActivity.class.getName(), screenOf(Host.nextScreen(1000)));
        assertTrue(Host.waitFor(() -> Backend.log().contains("Call back for order " + bookingId
                + " (9876543210): Request received. Our team will call you about adding Comprehensive Service"), 10000));
        // The condition never holds, so this is a plain 200 ms pause that lets pending screen work
        // run before the text check.
        Host.waitFor(() -> false, 200);
        assertTrue(Host.texts(detail).contains("Comprehensive Service"));
    }

    @Test
    public void otherServiceShowsItsTextAndSubmitsTheLead() {
        Activity home = home(Customer.launch());
        // The fourth category's first service has no price, so it opens the lead screen, not a
        // detail screen.
        service(home, 3, 0).performClick();
        Activity other = Host.open(Host.nextScreen(1000));
        assertEquals(OtherActivity.class, other.getClass());
        assertTrue(Host.waitFor(() -> other.findViewById(R.id.data).isShown(), 10000));
        List<String> texts = Host.texts(other);
        assertTrue(texts.toString(), texts.contains("Insurance Claim"));
        assertTrue(texts.contains("Our team calls you back, collects the papers and handles the claim with your insurer."));
        TextView button = other.findViewById(R.id.book);
        assertEquals("Request a call back", button.getText().toString());

        button.performClick();
        // Submitting the lead finishes the screen and shows a thanks toast.
        assertTrue(Host.waitFor(other::isFinishing, 10000));
        assertEquals("Thanks! Our team will call you shortly.", ShadowToast.getTextOfLatestToast());
        // "Lead 1" is the first lead since the backend was reset; the line ties the customer's
        // name, phone, service and car id together.
        assertTrue(Backend.log().toString(), Backend.log().contains("Lead 1: Asha Rao (9876543210) asks about Insurance Claim for car " + customer.carId));
    }
}
