/*
 * Keeps a single lazily made instance whose get returns the same tracker for a target on every
 * call, creating it through GoogleAnalytics with the application context the first time. Both
 * accessors are synchronized, so concurrent first calls still make one instance and one tracker
 * per target.
 */
package com.zennevel.customer.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Google Analytics tracker per target, made on first use from the application context.
 */
public final class AnalyticsTracker {

    public enum Target {
        APP
    }

    private static final String TRACKING_ID = "UA-XXXXX-Y";

    private static AnalyticsTracker sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsTracker();
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        // This needs AppController.onCreate to have run first, since the context comes from it.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(AppController.getAppContext()).newTracker(TRACKING_ID);
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
