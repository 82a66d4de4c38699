/*
 * Sends each refreshed push token, together with the device's Android id, to the server through
 * HandlerGcm. The service is its own listener and does nothing on either the success or the error
 * answer, so a failed registration is not retried here.
 */
package com.norlador.busbl;

import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norlador.busbl.rest.HandlerGcm;

/**
 * Registers the push token of this device with the server whenever it is refreshed.
 */
public class ServiceInstanceId extends FirebaseInstanceIdService implements HandlerGcm.GcmListener {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new HandlerGcm(this, this).registerToken(token, deviceId);
    }

    @Override
    public void onRegisterSuccess() {
    }

    @Override
    public void onError(int message) {
    }
}
