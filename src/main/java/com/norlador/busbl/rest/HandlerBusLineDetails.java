/*
 * Fetches the details of one bus line, including its stations, as a single BusLineDetails object.
 * get either replays cached JSON when offline or queues a GsonRequest under a fixed TAG, replacing
 * any earlier pending one. Both paths end in onResponse, which hands the object to the listener;
 * Volley failures end in onErrorResponse.
 */
package com.norlador.busbl.rest;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlador.busbl.ApplicationConfig;
import com.norlador.busbl.models.BusLineDetails;
import com.google.gson.Gson;

import java.util.HashMap;

public class HandlerBusLineDetails extends HandlerBase implements Response.ErrorListener, Response.Listener<BusLineDetails> {

    private static final String TAG = "HandlerBusLineDetails";

    private Context context;
    private BusLineDetailsListener listener;

    public HandlerBusLineDetails(Context context, BusLineDetailsListener handler) {
        this.context = context;
        listener = handler;
    }

    public void get(int busLineId) {
        // This URL is also the cache key read offline. Line id 12, for example, uses
        // ".../bus-line-stations/12" for both.
        String url = BASE_URL + "bus-line-stations/" + busLineId;

        if (!isNetworkAvailable(context)) {
            String json = getCachedData(url);

            // Offline with a cached entry, the listener is called synchronously inside get.
            // Offline without one, it gets ERROR_NO_CONNECTION rather than the loading error.
            if (json != null)
                onResponse(new Gson().fromJson(json, BusLineDetails.class));
            else
                listener.onError(HandlerBase.ERROR_NO_CONNECTION);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", ACCESS_TOKEN);

        GsonRequest<BusLineDetails> request = new GsonRequest<>(url, BusLineDetails.class, headers, this, this);
        request.setShouldCache(true);

        // Cancelling first means only the most recently requested line's details are delivered
        // when calls overlap.
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    public void cancelRequest() {
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network or parse failures report ERROR_LOADING_FAILED, which lets the listener tell them
        // apart from being offline.
        listener.onError(HandlerBase.ERROR_LOADING_FAILED);
    }

    @Override
    public void onResponse(BusLineDetails response) {
        listener.onBusLineDetailsGet(response);
    }

    public interface BusLineDetailsListener {
        void onBusLineDetailsGet(BusLineDetails busLineDetails);
        void onError(int message);
    }
}
