/*
 * Fetches lists of bus lines by type, by station, as direct lines between two stations, or through
 * a connection station. The four public entry points only build a URL and hand it to get. get
 * serves cached JSON when offline, or else queues a GsonRequest. Requests are tagged with their
 * own URL instead of a fixed tag. As a result, different queries run side by side, and only a
 * repeat of the same query replaces the pending one.
 */
package com.norlador.busbl.rest;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlador.busbl.ApplicationConfig;
import com.norlador.busbl.models.ItemBusLine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HandlerBusLines extends HandlerBase implements Response.Listener<ItemBusLine[]>, Response.ErrorListener {

    private Context context;
    private BusLinesListener listener;

    public HandlerBusLines(Context context, BusLinesListener handler) {
        this.context = context;
        listener = handler;
    }

    /**
     * For example, type 2 gives ".../bus-lines/2", which serves as address, tag and cache key.
     */
    public void getByType(int typeId) {
        String url = BASE_URL + "bus-lines/" + typeId;
        get(url);
    }

    public void getByStation(int stationId) {
        String url = BASE_URL + "bus-station-info/" + stationId;
        get(url);
    }

    public void getDirectBusLines(int originId, int destinationId) {
        String url = BASE_URL + "direct-bus-lines/" + originId + "/" + destinationId;
        get(url);
    }

    /**
     * The order of the path segments is origin, connection, destination; swapping arguments asks
     * for a different route.
     */
    public void getConnectionBusLines(int originId, int connectionId, int destinationId) {
        String url = BASE_URL + "connection-bus-lines/" + originId +
                "/" + connectionId + "/" + destinationId;
        get(url);
    }

    /**
     * Shared by every query. A URL with nothing cached while offline reports ERROR_NO_CONNECTION
     * synchronously.
     */
    private void get(String url) {

        if (!isNetworkAvailable(context)) {
            String json = getCachedData(url);

            if (json != null)
                onResponse(new Gson().fromJson(json, ItemBusLine[].class));
            else
                listener.onError(HandlerBase.ERROR_NO_CONNECTION);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", ACCESS_TOKEN);

        GsonRequest<ItemBusLine[]> request = new GsonRequest<>(url, ItemBusLine[].class, headers, this, this);
        request.setShouldCache(true);

        // The URL is the tag, so only an identical pending query is cancelled here. Lists for
        // different types or stations load concurrently.
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(url);
        ApplicationConfig.getInstance().addToRequestQueue(request, url);
    }

    /**
     * Rebuilds the URL exactly as getByType does; both must change together, or the cancel will no
     * longer match the tag.
     */
    public void cancelRequestByType(int typeId) {
        String url = BASE_URL + "bus-lines/" + typeId;
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(url);
    }

    /**
     * Mirrors getByStation's URL format for the same reason.
     */
    public void cancelRequestByStation(int stationId) {
        String url = BASE_URL + "bus-station-info/" + stationId;
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(url);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // All Volley failures for any of the queries report the single code ERROR_BUS_LINES.
        listener.onError(HandlerBase.ERROR_BUS_LINES);
    }

    @Override
    public void onResponse(ItemBusLine[] response) {
        listener.onBusLinesGet(new ArrayList<>(Arrays.asList(response)));
    }

    public interface BusLinesListener {
        void onBusLinesGet(ArrayList<ItemBusLine> busLines);
        void onError(int message);
    }
}
