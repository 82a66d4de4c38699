/*
 * Loads bus stations from the REST service: all of them, those near a location, the destinations
 * reachable from a station, or the connection stations between two stations. Each public request
 * method follows the same path. When there is no network, it replays the cached JSON through
 * onResponse or reports ERROR_NO_CONNECTION. Otherwise it cancels anything queued under the shared
 * TAG and queues a new GsonRequest whose callbacks are this object. Results and failures reach the
 * listener only through onResponse and onErrorResponse, so one listener receives every kind of
 * station list.
 */
package com.norlador.busbl.rest;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlador.busbl.ApplicationConfig;
import com.norlador.busbl.models.ItemBusStation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own Volley success and error listener, so every request it issues reports back
 * through the two callbacks at the bottom.
 */
public class HandleBusStations extends HandlerBase implements Response.Listener<ItemBusStation[]>, Response.ErrorListener {

    private static final String TAG = "HandleBusStations";

    private Context context;
    private BusStationHandlerListener listener;

    public HandleBusStations(Context context, BusStationHandlerListener handler) {
        this.context = context;
        listener = handler;
    }

    public void getAll(Location location) {
        // A null location falls back to the configured default, so the coordinate parameters below
        // can always be filled.
        if (location == null)
            location = ApplicationConfig.getInstance().getDefaultLocation();

        if (!isNetworkAvailable(context)) {
            // Both getAll variants read the same cache key when offline, so either one can replay
            // a station list stored by the other.
            String json = getCachedData(BASE_URL + "bus-stations");

            // The cached path calls onResponse directly. The listener therefore gets its result
            // synchronously, before getAll returns, and in the same shape as a network reply.
            if (json != null)
                onResponse(new Gson().fromJson(json, ItemBusStation[].class));
            else
                listener.onError(HandlerBase.ERROR_NO_CONNECTION);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", ACCESS_TOKEN);
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        Map<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));

        GsonRequest<ItemBusStation[]> request = new GsonRequest<>(Request.Method.POST, BASE_URL + "bus-stations", ItemBusStation[].class, headers, params, this, this);
        request.setShouldCache(true);

        // TAG is static and the queue is shared. A new call therefore also drops a pending
        // getDestinations or getConnectionStations request from any instance of this class, and
        // Volley delivers nothing for a cancelled request.
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Plain GET with no coordinates; apart from that it shares the offline fallback and the
     * cancel-then-queue order of the located version.
     */
    public void getAll() {

        if (!isNetworkAvailable(context)) {
            String json = getCachedData(BASE_URL + "bus-stations");

            if (json != null)
                onResponse(new Gson().fromJson(json, ItemBusStation[].class));
            else
                listener.onError(HandlerBase.ERROR_NO_CONNECTION);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", ACCESS_TOKEN);
        headers.put("Content-Type", "application/json");

        GsonRequest<ItemBusStation[]> request = new GsonRequest<>(BASE_URL + "bus-stations", ItemBusStation[].class, headers, this, this);
        request.setShouldCache(true);

        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    public void getDestinations(Location currentLoc, ItemBusStation destination) {
        // The answer depends on the station, so it is cached under a key of the station's own.
        final String cacheKey = BASE_URL + "destinations/" + destination.getId();

        if (!isNetworkAvailable(context)) {
            String json = getCachedData(cacheKey);

            if (json != null)
                onResponse(new Gson().fromJson(json, ItemBusStation[].class));
            else
                listener.onError(HandlerBase.ERROR_NO_CONNECTION);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", ACCESS_TOKEN);
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        Map<String, String> params = new HashMap<>();
        // Without a current location, the destination's own coordinates are sent instead. For
        // example, a null currentLoc and a station at 44.7, 17.1 send latitude "44.7" and
        // longitude "17.1".
        params.put("latitude", String.valueOf(currentLoc != null ? currentLoc.getLatitude() : destination.getLatitude()));
        params.put("longitude", String.valueOf(currentLoc != null ? currentLoc.getLongitude() : destination.getLongitude()));
        params.put("bus_station_id", String.valueOf(destination.getId()));

        // Overriding getCacheKey makes Volley store the reply under the same string the offline
        // branch reads. For station id 7, both use BASE_URL + "destinations/7".
        GsonRequest<ItemBusStation[]> request = new GsonRequest<ItemBusStation[]>(Request.Method.POST, BASE_URL + "destinations", ItemBusStation[].class, headers, params, this, this) {
            @Override
            public String getCacheKey() {
                return cacheKey;
            }
        };
        request.setShouldCache(true);

        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    public void getConnectionStations(int originId, int destinationId) {

        // The URL is both the request address and the offline cache key. For example, origin 3 and
        // destination 9 give ".../connection-bus-stations/3/9".
        String url = BASE_URL + "connection-bus-stations/" +
                originId + "/" + destinationId;

        if (!isNetworkAvailable(context)) {
            String json = getCachedData(url);

            if (json != null)
                onResponse(new Gson().fromJson(json, ItemBusStation[].class));
            else
                listener.onError(HandlerBase.ERROR_NO_CONNECTION);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", ACCESS_TOKEN);
        headers.put("Content-Type", "application/json");

        GsonRequest<ItemBusStation[]> request = new GsonRequest<>(url, ItemBusStation[].class, headers, this, this);
        request.setShouldCache(true);

        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    public void cancelRequest() {
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, whether network, HTTP status or parsing, collapses into the single
        // code ERROR_BUS_STATIONS.
        listener.onError(HandlerBase.ERROR_BUS_STATIONS);
    }

    @Override
    public void onResponse(ItemBusStation[] response) {
        // Copies the array into a new ArrayList, so the listener gets a resizable list no matter
        // whether it came from the network or the cache.
        listener.onBusStationsGet(new ArrayList<>(Arrays.asList(response)));
    }

    /**
     * Implemented by callers; onError receives one of the integer codes defined in HandlerBase.
     */
    public interface BusStationHandlerListener {
        void onBusStationsGet(ArrayList<ItemBusStation> busStations);
        void onError(int message);
    }
}
