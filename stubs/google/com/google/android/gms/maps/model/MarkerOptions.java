package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' MarkerOptions. Nothing is drawn, so icon, anchor and snippet are not kept. */
public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
