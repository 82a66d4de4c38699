package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play services' FusedLocationProviderApi. */
public interface FusedLocationProviderApi {

    /** The most recent last known location, or null when none is known. */
    Location getLastLocation(GoogleApiClient client);
}
