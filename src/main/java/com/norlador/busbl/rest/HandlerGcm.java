/*
 * Sends a push-messaging token and device id to the registration endpoint as a form-encoded POST.
 * Success or failure is reported to a GcmListener. Unlike the fetch handlers, there is no cached
 * fallback: offline calls fail at once with ERROR_NO_CONNECTION. A reply counts as success only if
 * the server's ServerResponse does not flag an error.
 */
package com.norlador.busbl.rest;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlador.busbl.ApplicationConfig;
import com.norlador.busbl.models.ServerResponse;

import java.util.HashMap;
import java.util.Map;

public class HandlerGcm extends HandlerBase implements Response.ErrorListener, Response.Listener<ServerResponse> {

    private static final String TAG = HandlerGcm.class.getSimpleName();
    /**
     * Built once from BASE_URL when the class loads.
     */
    private static final String URL = BASE_URL + "gcm-registration";

    private Context context;
    private GcmListener listener;

    public HandlerGcm(Context context, GcmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void registerToken(String token, String deviceId) {
        // Registration is a write, so there is no cached reply to fall back on, and the listener
        // is told synchronously.
        if (!isNetworkAvailable(context)) {
            listener.onError(ERROR_NO_CONNECTION);
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", ACCESS_TOKEN);
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null token or device id into the text "null" rather than failing.
        params.put("token", String.valueOf(token));
        params.put("deviceId", String.valueOf(deviceId));

        // No setShouldCache call is made here, unlike the fetch handlers.
        GsonRequest<ServerResponse> request = new GsonRequest<>(Request.Method.POST, URL, ServerResponse.class, headers, params, this, this);

        // A new registration replaces any still-pending one, so only the latest token's result is
        // delivered.
        ApplicationConfig.getInstance().getRequestQueue().cancelAll(TAG);
        ApplicationConfig.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ERROR_LOADING_FAILED);
    }

    @Override
    public void onResponse(ServerResponse response) {
        // An HTTP success can still carry an error flag in the body. Both that case and a Volley
        // failure surface as ERROR_LOADING_FAILED.
        if (!response.isError())
            listener.onRegisterSuccess();
        else
            listener.onError(ERROR_LOADING_FAILED);
    }

    public interface GcmListener {
        void onRegisterSuccess();
        void onError(int message);
    }
}
