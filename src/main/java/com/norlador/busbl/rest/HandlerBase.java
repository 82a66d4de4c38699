/*
 * Holds what the REST handlers share: the service base URL, the authorization value, and the
 * integer error codes that handlers pass to their listeners. It also holds two helpers that the
 * handlers call before deciding between a live request and Volley's cache. isNetworkAvailable
 * picks the branch, and getCachedData supplies the offline JSON.
 */
package com.norlador.busbl.rest;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norlador.busbl.ApplicationConfig;

import java.io.UnsupportedEncodingException;

public class HandlerBase {

    protected static final String BASE_URL = "http://rest.transit.example/v2/";
    protected static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

    /**
     * Codes passed to listener onError methods; each handler chooses which one applies to its own
     * failures.
     */
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_LOADING_FAILED = 2;
    public static final int ERROR_CACHE_EMPTY = 3;
    public static final int ERROR_BUS_STATIONS = 4;
    public static final int ERROR_BUS_LINES = 5;

    protected final static String KEY_MESSAGE = "message";
    protected final static String KEY_ERROR = "error";

    /**
     * Reports true whenever the system has an active network. It does not check whether that
     * network actually reaches the server.
     */
    protected boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    // Returns the cached response body for the given URL, or null if nothing is cached.
    protected String getCachedData(String url) {
        // Looks up the shared Volley cache by the exact key string, so callers must pass the same
        // key the request was cached under.
        Cache.Entry entry = ApplicationConfig.getInstance().getRequestQueue().getCache().get(url);

        if (entry != null) {
            String dataString;

            try {
                // Decodes the bytes with the charset named in the cached response headers. An
                // unsupported charset is treated like a cache miss.
                dataString = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders));
                return dataString;
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
