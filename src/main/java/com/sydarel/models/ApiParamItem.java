/*
 * A key paired with an arbitrary value that can be written to an Android Parcel and rebuilt from
 * one. The parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.sydarel.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiParamItem implements Parcelable {

    private String key;
    private Object value;

    public ApiParamItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public ApiParamItem(Parcel parcel){
        key = parcel.readString();
        value = parcel.readValue(Object.class.getClassLoader());
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The order must match the parcel constructor: the key string first, then the value, which
        // writeValue tags with its type so readValue can rebuild it.
        parcel.writeString(key);
        parcel.writeValue(value);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ApiParamItem createFromParcel(Parcel source) {
            return new ApiParamItem(source);
        }

        @Override
        public ApiParamItem[] newArray(int size) {
            return new ApiParamItem[size];
        }
    };
}
