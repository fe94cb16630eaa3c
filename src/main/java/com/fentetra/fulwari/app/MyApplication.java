/*
 * Keeps one Volley RequestQueue per application context, to which screens add their requests.
 * getInstance creates or replaces the shared instance, and addToRequestQueue hands requests to its
 * queue.
 */
package com.fentetra.fulwari.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the application; every screen adds its requests to it.
 */
public class MyApplication {

    private static MyApplication mInstance;
    private final Context context;
    private final RequestQueue requestQueue;

    private MyApplication(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The queue is made on first use and kept for as long as the same application runs.
     */
    public static synchronized MyApplication getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The instance is keyed on the application context, never an activity's, so it keeps no
        // screen alive; a different application object, as a new Robolectric run has, gets a fresh
        // queue.
        if (mInstance == null || mInstance.context != application) {
            mInstance = new MyApplication(application);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
