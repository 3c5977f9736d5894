/*
 * Walks the drawer's help, about-us and terms pages and the article list, starting from a
 * signed-in home screen. pick clicks a drawer row by position and opens the next screen Host
 * reports. page waits for the loaded text, and row scrolls a list until the wanted row is bound.
 * The tests chain screens: the activity one pick returns is the one the next pick clicks in, so
 * each step depends on the previous screen still having the drawer list.
 */
package com.zennevel.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevel.customer.activity.AboutUsActivity;
import com.zennevel.customer.activity.ArticleActivity;
import com.zennevel.customer.activity.ArticleViewActivity;
import com.zennevel.customer.activity.HelpSupportActivity;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.TermsConditionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: help, about-us and terms pages with the drawer; job 19: the article list and one article. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Drawer positions of the three pages; if the drawer's order changes, these must change with
     * it.
     */
    private static final int ABOUT_US = 5, HELP = 6, TERMS = 7;

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Host.install();
        Customer.signUp("9876543210", "4");
        home = Customer.launch();
    }

    /** Picks a drawer entry on the screen and opens the screen it asks for. */
    private static <T extends Activity> T pick(Activity screen, int item) {
        ListView nav = screen.findViewById(R.id.nav_list);
        // performItemClick needs a row view, so the adapter builds one on the spot; position and
        // id are passed as the same number.
        nav.performItemClick(nav.getAdapter().getView(item, null, nav), item, item);
        // Waits up to five seconds for the intent the click starts, then opens that screen.
        return Host.open(Host.nextScreen(5000));
    }

    /** The page's text once its reply has arrived. */
    private static String page(Activity screen) {
        TextView text = screen.findViewById(R.id.text);
        // Both the data view being shown and non-empty text are required; the assertion makes a
        // page that never loads fail here instead of returning an empty string.
        assertTrue(Host.waitFor(() -> screen.findViewById(R.id.data).isShown() && text.length() > 0, 10000));
        return text.getText().toString();
    }

    /** The row at the position, scrolled into view as the user would. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds only rows near the viewport, so the holder is null until the scroll
        // has been laid out; hence the wait of up to two seconds.
        list.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowTheirTextsAndLeadToEachOtherThroughTheDrawer() {
        HelpSupportActivity help = pick(home, HELP);
        assertTrue(page(help).contains("Call us on 5550100123 (9 am to 7 pm) or write to help@autocare.example."));
        // A second page call on a loaded screen passes its wait at once and reads the same text.
        assertTrue(page(help).startsWith("Help and Support"));

        AboutUsActivity about = pick(help, ABOUT_US);
        // Picking another page from a page finishes the one it was picked from.
        assertTrue(help.isFinishing());
        assertTrue(page(about).contains("We pick up your car, get it serviced at a partner garage"));

        TermsConditionActivity terms = pick(about, TERMS);
        assertTrue(page(terms).contains("Extra work is done only after you approve the quotation."));

        // Terms leads back to help, closing the loop through all three pages.
        assertEquals(HelpSupportActivity.class, pick(terms, HELP).getClass());
    }

    @Test
    public void backFromEachPageGoesHome() {
        for (int item : new int[]{HELP, ABOUT_US, TERMS}) {
            Activity screen = pick(home, item);
            page(screen);
            Customer.backClosesTheDrawerFirst(screen);
            // home is reassigned so the next round of the loop picks from the fresh home screen.
            home = Host.open(Host.nextScreen(2000));
            assertEquals(ServiceListActivity.class, home.getClass());
        }
    }

    @Test
    public void listsAllArticlesAndOpensOne() throws Exception {
        home.findViewById(R.id.view_all).performClick();
        ArticleViewActivity list = Host.open(Host.nextScreen(2000));
        RecyclerView articles = list.findViewById(R.id.article_list);
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.data).isShown() && articles.getAdapter() != null, 10000));
        // Three articles are expected; row 2 is read before row 1, so the list is scrolled down
        // and then back.
        assertEquals(3, articles.getAdapter().getItemCount());
        assertEquals("Keeping the cabin clean in the monsoon", text(row(articles, 2), R.id.title));
        View brakes = row(articles, 1);
        assertEquals("Five signs your brakes need attention", text(brakes, R.id.title));
        assertEquals("Arjun Rao", text(brakes, R.id.name));

        brakes.performClick();
        Intent open = Host.nextScreen(2000);
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        ArticleActivity article = Host.open(open);
        WebView web = article.findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the path's end is checked, since the host part comes from the backend.
        assertTrue(url, url.endsWith("/blog/brake-signs"));
        // The loaded URL is fetched again to show that the backend serves the article's text
        // there.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Squeal, a soft pedal, pulling to one side"));
        }

        // The drawer view on an article screen finishes the article.
        article.findViewById(R.id.drawer).performClick();
        assertTrue(article.isFinishing());
    }
}
