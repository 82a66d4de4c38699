package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseInstanceIdService: starting it (as with the INSTANCE_ID_EVENT
 * intent) runs onTokenRefresh once, then the service stops.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token may have changed; subclasses read the new one here. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any intent runs this, unlike Firebase.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
