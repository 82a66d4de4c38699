/*
 * Loads the home screen data for a location through a form-encoded POST, with a cached fallback
 * available through getCached. The last location passed to get is kept in a field, so tryAgain and
 * getCached can repeat the request without it. A live reply ends in onResponse and is handed to
 * the listener. Volley failures map to ERROR_LOADING_FAILED, and an offline call to get reports
 * ERROR_NO_CONNECTION.
 */
package com.norlador.busbl.rest;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlador.busbl.ApplicationConfig;
import com.norlador.busbl.models.Home;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HandlerHome extends HandlerBase implements Response.ErrorListener, Response.Listener<Home> {

    private static final String TAG = HandlerHome.class.getSimpleName();
    private static final String URL = BASE_URL + "home";

    private Context context;
    private HomeListener listener;
    /**
     * Remembered from the last get call; tryAgain and getCached reuse it.
     */
    private Location location;

    public HandlerHome(Context context, HomeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get(Location location) {
        // Stored before the network check, so a retry after an offline error asks for the same
        // place.
        this.location = location;

        if (!isNetworkAvailable(context)) {
            listener.onError(HandlerBase.ERROR_NO_CONNECTION);
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", ACCESS_TOKEN);
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        Map<String, String> params = new HashMap<>();
        // location must be non-null when online, since its coordinates are read directly.
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));

        GsonRequest<Home> request = new GsonRequest<>(Request.Method.POST, URL, Home.class, headers, params, this, this);
        request.setShouldCache(true);

        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    public void tryAgain() {
        get(location);
    }

    /**
     * Online, it performs a fresh request instead of reading the cache. Offline, it replays the
     * stored reply or reports ERROR_CACHE_EMPTY.
     */
    public void getCached() {
        if (isNetworkAvailable(context)) {
            get(location);
            return;
        }

        // Looks the reply up by the plain endpoint URL, independent of the coordinates that were
        // posted.
        String json = getCachedData(URL);

        if (json != null)
            onResponse(new Gson().fromJson(json, Home.class));
        else
            listener.onError(HandlerBase.ERROR_CACHE_EMPTY);
    }

    public void cancelRequest() {
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(HandlerBase.ERROR_LOADING_FAILED);
    }

    @Override
    public void onResponse(Home response) {
        listener.onHomeGet(response);
    }

    public interface HomeListener {
        void onHomeGet(Home home);
        void onError(int message);
    }
}
