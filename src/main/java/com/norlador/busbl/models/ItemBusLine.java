/*
 * A bus line that crosses between screens as a Parcelable, along with its stations and map route.
 * The constructor and writeToParcel must read and write the fields in the same order and with the
 * same types, or every field after a mismatch is read wrongly.
 */
package com.norlador.busbl.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Bus line; color is "#rrggbb", info is the ";"-separated legend of tagged start times, or null.
 */
public class ItemBusLine implements Parcelable {

    private int id;
    private String number;
    private String name;
    private String color;
    private String info;
    private ArrayList<ItemBusStation> busStations;
    private ArrayList<LatLng> route;

    /**
     * The read order must mirror writeToParcel: id, number, name, color, info, stations, route.
     */
    protected ItemBusLine(Parcel in) {
        id = in.readInt();
        number = in.readString();
        name = in.readString();
        color = in.readString();
        info = in.readString();
        busStations = in.createTypedArrayList(ItemBusStation.CREATOR);
        route = in.createTypedArrayList(LatLng.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the string is not in a format it
     * knows, so the server's color must be a valid one such as "#rrggbb".
     */
    public int getParsedColor() {
        return Color.parseColor(color);
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<ItemBusStation> getBusStations() {
        return busStations;
    }

    public ArrayList<LatLng> getRoute() {
        return route;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(info);
        // A null list is written as a -1 length, and createTypedArrayList turns that back into
        // null, so a line without stations or route stays null after the trip.
        dest.writeTypedList(busStations);
        dest.writeTypedList(route);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemBusLine> CREATOR = new Creator<ItemBusLine>() {
        @Override
        public ItemBusLine createFromParcel(Parcel in) {
            return new ItemBusLine(in);
        }

        @Override
        public ItemBusLine[] newArray(int size) {
            return new ItemBusLine[size];
        }
    };
}
