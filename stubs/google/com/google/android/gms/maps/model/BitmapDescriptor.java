package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' BitmapDescriptor: holds the drawable resource id of an icon. */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
