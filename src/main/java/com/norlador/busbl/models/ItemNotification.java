/*
 * A title and message pair that the home screen receives through intent extras, with both strings
 * written and read back in the same order.
 */
package com.norlador.busbl.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notification shown on the home screen.
 */
public class ItemNotification implements Parcelable {

    private String title;
    private String message;

    /**
     * The title must be read first because writeToParcel writes it first.
     */
    protected ItemNotification(Parcel in) {
        title = in.readString();
        message = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemNotification> CREATOR = new Creator<ItemNotification>() {
        @Override
        public ItemNotification createFromParcel(Parcel in) {
            return new ItemNotification(in);
        }

        @Override
        public ItemNotification[] newArray(int size) {
            return new ItemNotification[size];
        }
    };
}
