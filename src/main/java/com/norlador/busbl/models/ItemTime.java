package com.norlador.busbl.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One start time "HH:mm" of a line at a station; tag 0 is a plain start, 1-4 point to the line's
 * info legend entry.
 */
public class ItemTime implements Parcelable {

    private String time;
    private int tag;

    /**
     * The read order must match writeToParcel.
     */
    protected ItemTime(Parcel in) {
        time = in.readString();
        tag = in.readInt();
    }

    public String getTime() {
        return time;
    }

    /**
     * The range 0 to 4 is not checked here; the value is whatever the server sent.
     */
    public int getTag() {
        return tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeInt(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemTime> CREATOR = new Creator<ItemTime>() {
        @Override
        public ItemTime createFromParcel(Parcel in) {
            return new ItemTime(in);
        }

        @Override
        public ItemTime[] newArray(int size) {
            return new ItemTime[size];
        }
    };
}
