package com.norlador.busbl.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One line's stations in order, with their start times, and its route.
 */
public class BusLineDetails {

    /**
     * Without a constructor or setters, the fields stay null unless set by reflection, as Gson
     * does.
     */
    private ArrayList<ItemBusStation> busStations;
    private ArrayList<LatLng> route;

    public ArrayList<ItemBusStation> getBusStations() {
        return busStations;
    }

    public ArrayList<LatLng> getRoute() {
        return route;
    }
}
