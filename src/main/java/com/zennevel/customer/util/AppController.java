package com.zennevel.customer.util;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orm.SugarContext;

/**
 * The application object: gives the app context to code that has no other, holds the shared
 * Volley queue and sets up the Sugar database once at start.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before SugarContext.init and before any other code asks for the context.
        // getAppContext and getInstance return null until this line runs.
        mInstance = this;
        SugarContext.init(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance;
    }

    /**
     * The queue is made on first use, so nothing is started until a request is sent.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue holds no activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
