package com.android.newsflow.network;

import com.alvonix.news.config.AppContext;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made on first use from the application context.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private RequestQueue requestQueue;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized RequestQueue getVolleyRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.get());
        }
        return requestQueue;
    }

    /** Stops the queue; the next getVolleyRequestQueue() starts a new one. */
    public synchronized void release() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
