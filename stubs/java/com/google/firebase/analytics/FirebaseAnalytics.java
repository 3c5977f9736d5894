// Stand-in for Firebase Analytics' FirebaseAnalytics (firebase-analytics), which the package
// registry doesn't serve. It keeps what it is given and sends nothing; the app only declares a
// field of this type.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }
}
