package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' PolylineOptions: nothing is drawn, so the options are not kept. */
public final class PolylineOptions {

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
