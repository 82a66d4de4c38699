package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Marker: the values of its MarkerOptions; nothing is drawn. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
