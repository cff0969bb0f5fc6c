/*
 * Carries the user's identity between screens and into the login call. The Facebook screen fills
 * names, email and Facebook id; ApiCalls.loginUser then adds the push token and device id and
 * posts every field, userId included, as form params. All state is plain fields set through
 * setters, and the parcel form keeps it across an Intent.
 */
package com.sydarel.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's user: the server's user id, the Facebook account's id, names and email (all null for
 * an anonymous user) and this device's push token and id. Travels as the "FacebookUser" extra.
 */
public class FacebookUser implements Parcelable {

    /**
     * 0 until setUserId is called, and loginUser sends it as user_id either way.
     */
    private int userId;
    private String firstName;
    private String lastName;
    private String facebookId;
    private String email;
    /**
     * Filled by loginUser from the fetched push token; stays null when that fetch yields none.
     */
    private String deviceToken;
    /**
     * Filled by loginUser with this device's Settings.Secure ANDROID_ID.
     */
    private String deviceId;

    /**
     * Leaves every string null and userId 0; the Facebook sign-in uses this and then the setters.
     */
    public FacebookUser() {
    }

    /**
     * Read order must match writeToParcel: userId, firstName, lastName, facebookId, email,
     * deviceToken, deviceId.
     */
    public FacebookUser(Parcel parcel) {
        userId = parcel.readInt();
        firstName = parcel.readString();
        lastName = parcel.readString();
        facebookId = parcel.readString();
        email = parcel.readString();
        deviceToken = parcel.readString();
        deviceId = parcel.readString();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // writeString takes null and readString returns it as null, so unset fields survive the
        // round trip.
        parcel.writeInt(userId);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(facebookId);
        parcel.writeString(email);
        parcel.writeString(deviceToken);
        parcel.writeString(deviceId);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FacebookUser createFromParcel(Parcel source) {
            return new FacebookUser(source);
        }

        @Override
        public FacebookUser[] newArray(int size) {
            return new FacebookUser[size];
        }
    };
}
