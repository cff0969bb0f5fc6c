package com.sydarel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydarel.utils.Params;

import org.json.JSONObject;

/**
 * A place's address. getAsString() is the one-line form shown on the place screen and stored by
 * DBOperations; an address made from that string gives it back unchanged.
 */
public class AddressItem implements Parcelable {

    private String street;
    private String city;

    public AddressItem(JSONObject item) {
        street = Params.getString("street", item);
        city = Params.getString("city", item);
    }

    public AddressItem(String address) {
        street = address;
    }

    /**
     * Read order must match writeToParcel: street, city.
     */
    public AddressItem(Parcel parcel) {
        street = parcel.readString();
        city = parcel.readString();
    }

    /**
     * Street and city joined by a comma, leaving out whichever is missing; "" when both are.
     */
    public String getAsString() {
        StringBuilder address = new StringBuilder();
        if (street != null && street.length() > 0) {
            address.append(street);
        }
        if (city != null && city.length() > 0) {
            address.append(address.length() > 0 ? ", " : "").append(city);
        }
        return address.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(street);
        parcel.writeString(city);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public AddressItem createFromParcel(Parcel source) {
            return new AddressItem(source);
        }

        @Override
        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };
}
