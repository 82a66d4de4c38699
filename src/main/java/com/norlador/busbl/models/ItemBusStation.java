/*
 * A bus station that travels between screens as a Parcelable, holding a name, address, coordinates
 * and optional start times. The constructor reads fields in exactly the order writeToParcel writes
 * them, so a field must be added to both at the same position.
 */
package com.norlador.busbl.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Bus station; startTimes are the starts of one line at this station, when the answer is about a
 * line.
 */
public class ItemBusStation implements Parcelable {

    private int id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private ArrayList<ItemTime> startTimes;

    /**
     * The read order must mirror writeToParcel: id, name, address, latitude, longitude, start
     * times.
     */
    protected ItemBusStation(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        startTimes = in.createTypedArrayList(ItemTime.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ArrayList<ItemTime> getStartTimes() {
        return startTimes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // When startTimes is null, it arrives as null on the other side as well; this happens when
        // the answer is not about a line.
        dest.writeTypedList(startTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemBusStation> CREATOR = new Creator<ItemBusStation>() {
        @Override
        public ItemBusStation createFromParcel(Parcel in) {
            return new ItemBusStation(in);
        }

        @Override
        public ItemBusStation[] newArray(int size) {
            return new ItemBusStation[size];
        }
    };
}
