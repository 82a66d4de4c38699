package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Polyline: nothing is drawn, so there is nothing to remove. */
public final class Polyline {

    public void remove() {
    }
}
