/*
 * Sends analytics hits for screen views, events, product impressions and product "add" actions,
 * each filled from a ScreenData object. Each tracking method gets the app-wide tracker through
 * getGoogleAnalyticsTracker, sets the user id on it, sets the screen name and then sends one hit.
 * The user id is read once, when the object is built. Values set on the tracker (uid, screen name,
 * and the session timeout in trackerImpression) stay on the shared tracker and also apply to later
 * hits from any caller.
 */
package com.zennevel.customer.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennevel.customer.util.AnalyticsTracker;
import com.zennevel.customer.util.AppController;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class Screen {
    /**
     * Read once in the constructor, so a later change to the stored "user_id" is not seen by an
     * existing instance.
     */
    private String userId;

    public Screen() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        // "1245" is only the fallback returned when no "user_id" has been stored.
        userId = preferences.getString("user_id", "1245");
    }

    public void trackerScreenView(ScreenData screenData) {

        Tracker mTracker = getGoogleAnalyticsTracker();

        // "&uid" is the tracker's user-id parameter; it is set on the shared tracker, so it also
        // carries into later hits.
        mTracker.set("&uid", userId);

        mTracker.setScreenName(screenData.getScreenName());
        // The screen-view hit takes the screen name set on the tracker just above, so these two
        // steps must stay in this order.
        mTracker.send((new HitBuilders.ScreenViewBuilder()).build());
    }

    public void trackerEventView(ScreenData screenData) {
        Tracker mTracker = getGoogleAnalyticsTracker();

        mTracker.set("&uid", userId);

        mTracker.setScreenName(screenData.getScreenName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(screenData.getCategory())
                .setAction(screenData.getActionName())
                .setLabel(screenData.getLabelId())
                .build()
        );

        // Asks the library to send queued hits now instead of waiting for its periodic dispatch;
        // screenData must carry an activity for this call.
        GoogleAnalytics.getInstance(screenData.getActivity()).dispatchLocalHits();
    }

    public void trackerImpression(ScreenData screenData){

        // Custom dimension 1 carries the stored "city_id", read fresh on each call (fallback
        // "1245"), so every impression is tagged with the current city.
        Product product = new Product()
            .setId(screenData.getId())
                .setName(screenData.getName())
                .setCategory(screenData.getCategory())
                .setBrand(screenData.getBrand())
                .setVariant(screenData.getVariant())
                .setCustomDimension(1,PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id","1245"));


        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addImpression(product,screenData.getImpressionName());

        Tracker mTracker = getGoogleAnalyticsTracker();
        mTracker.set("&uid", userId);
        mTracker.setScreenName(screenData.getScreenName());
        // 300 seconds, set on the shared tracker, so it stays in effect for hits sent later by the
        // other methods.
        mTracker.setSessionTimeout(300);

        mTracker.send(builder.build());
    }

    public void trackerAction(ScreenData screenData){


        Product product = new Product()
                .setId(screenData.getId())
                .setName(screenData.getName())
                .setCategory(screenData.getCategory())
                .setBrand(screenData.getBrand())
                .setVariant(screenData.getVariant())
                .setCustomDimension(1,PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id","1245"));

        // Always an "add" action; the action name from screenData is used as the product action
        // list.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD)
                .setProductActionList(screenData.getActionName());

        // Attach the product and its "add" action to the screenview
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        Tracker mTracker = getGoogleAnalyticsTracker();
        mTracker.set("&uid", userId);
        mTracker.setScreenName(screenData.getScreenName());
        mTracker.send(builder.build());
    }

    /**
     * Synchronized on this Screen instance only, so separate Screen objects do not serialize
     * against each other.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        return AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
    }

}
