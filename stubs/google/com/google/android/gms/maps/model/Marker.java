package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Marker: the values of its MarkerOptions; nothing is drawn. */
public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;
    private boolean infoWindowShown;

    /** A marker on the map whose markers are in the given list. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
