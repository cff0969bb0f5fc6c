package com.sydarel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydarel.utils.Params;

import org.json.JSONObject;

/**
 * Opening hours of one day, 0 = Monday to 6 = Sunday. From and to are hours; -1 means the day is
 * not working.
 */
public class WorkTimeItem implements Parcelable {

    private int day;
    private int from = -1;
    private int to = -1;

    /**
     * A missing work_time object leaves the day not working.
     */
    public WorkTimeItem(int day, JSONObject item) {
        this.day = day;
        if (item != null) {
            from = Params.getInt("from", item);
            to = Params.getInt("to", item);
        }
    }

    /**
     * Takes the "from:to" string PlaceItem.getWorkTimeAt makes; null is a day off.
     */
    public WorkTimeItem(int day, String time) {
        this.day = day;
        if (time != null) {
            String[] parts = time.split(":");
            from = Integer.valueOf(parts[0]);
            to = Integer.valueOf(parts[1]);
        }
    }

    /**
     * Read order must match writeToParcel: day, from, to.
     */
    public WorkTimeItem(Parcel parcel) {
        day = parcel.readInt();
        from = parcel.readInt();
        to = parcel.readInt();
    }

    public int getDay() {
        return day;
    }

    public boolean hasWorking() {
        return from != -1 && to != -1;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(day);
        parcel.writeInt(from);
        parcel.writeInt(to);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WorkTimeItem createFromParcel(Parcel source) {
            return new WorkTimeItem(source);
        }

        @Override
        public WorkTimeItem[] newArray(int size) {
            return new WorkTimeItem[size];
        }
    };
}
