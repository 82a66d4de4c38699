package com.norlador.busbl.models;

import java.util.ArrayList;

/**
 * Home data: the stations nearest the user and the notifications.
 */
public class Home {

    /**
     * Either list is null when it was never set.
     */
    private ArrayList<ItemBusStation> busStations;
    private ArrayList<ItemNotification> notifications;

    public ArrayList<ItemBusStation> getBusStations() {
        return busStations;
    }

    public ArrayList<ItemNotification> getNotifications() {
        return notifications;
    }
}
