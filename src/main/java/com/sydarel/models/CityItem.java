/*
 * Holds one row of the city list: parsed from a server JSON object, built as a letter header, or
 * created empty with only latitude and longitude settable afterwards. It implements Parcelable so
 * it can be put into an Intent or Bundle.
 */
package com.sydarel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydarel.utils.Params;

import org.json.JSONObject;

/**
 * A city, a letter header row (id -1, the letter as its name) or the my-location result. A
 * non-zero sort order pins the city above the lettered sections.
 */
public class CityItem implements Parcelable {

    /**
     * Params.getInt also gives -1 for a missing or non-numeric "id", so such a city looks like a
     * header by its id.
     */
    private int id;
    private String name;
    /**
     * Stays 0 for headers and the empty constructor, but becomes -1 when the JSON lacks it, since
     * Params.getDouble returns -1 then.
     */
    private double latitude;
    private double longitude;
    /**
     * A missing or non-numeric "sort_order" reads as -1, which counts as non-zero.
     */
    private int sortOrder;

    public CityItem() {
    }

    /**
     * Only id and name are set; coordinates and sort order stay 0.
     */
    public CityItem(String letter) {
        id = -1;
        name = letter;
    }

    public CityItem(JSONObject item) {
        id = Params.getInt("id", item);
        name = Params.getString("name", item);
        latitude = Params.getDouble("latitude", item);
        longitude = Params.getDouble("longitude", item);
        sortOrder = Params.getInt("sort_order", item);
    }

    /**
     * Read order must match writeToParcel: id, name, latitude, longitude, sortOrder.
     */
    public CityItem(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        sortOrder = parcel.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * False for null and for "", so a header built from "" has no name.
     */
    public boolean hasName() {
        return name != null && name.length() > 0;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(sortOrder);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CityItem createFromParcel(Parcel source) {
            return new CityItem(source);
        }

        @Override
        public CityItem[] newArray(int size) {
            return new CityItem[size];
        }
    };
}
