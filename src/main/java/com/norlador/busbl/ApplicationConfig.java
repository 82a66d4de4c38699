/*
 * Application subclass that stores itself in a static field when created and fixes a default
 * location from hard-coded coordinates. It passes the base context through LocaleHelper before
 * anything else is attached. It also lazily builds one shared Volley request queue: requests are
 * added with a tag, and can later be cancelled by that tag.
 */
package com.norlador.busbl;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norlador.busbl.utils.LocaleHelper;

public class ApplicationConfig extends Application {
    /**
     * Set only in onCreate, so getInstance returns null before the application has been created.
     */
    private static ApplicationConfig mInstance;

    private RequestQueue mRequestQueue;

    private Location defaultLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        defaultLocation = new Location("defaultLocation");
        defaultLocation.setLatitude(44.770690);
        defaultLocation.setLongitude(17.189474);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public static synchronized ApplicationConfig getInstance() {
        return mInstance;
    }

    public Location getDefaultLocation() {
        return defaultLocation;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue does not hold on to an
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }


    public void cancelPendingRequests(Object tag) {
        // No queue exists until a request is added, so there is then nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
