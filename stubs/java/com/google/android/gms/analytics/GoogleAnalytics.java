// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics), which the package
// registry doesn't serve. It keeps what it is given and sends nothing: it hands out Trackers that
// only record their hits, and dispatching does nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * Does nothing here; the library sends the locally queued hits.
     */
    public void dispatchLocalHits() {
    }
}
