/*
 * Carries the ids and sender fields of an incoming notification, read either from an Intent's
 * string extras or from a Parcel. Missing location and promotion extras become -1. getType
 * classifies the notification by which of its three ids are not -1. The parcel constructor reads
 * the fields in the order writeToParcel writes them.
 */
package com.sydarel.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {

    private static final String KEY_COLLAPSE_KEY = "collapse_key";
    public static final String KEY = "notification";
    private static final String KEY_LOCATION_ID = "location_id";
    private static final String KEY_PROMOTION_ID = "promotion_id";
    private static final String KEY_FROM = "from";
    private static final String KEY_NOTIFICATION_ID = "notification_id";

    private int notificationId;
    private int locationId;
    private int promotionId;
    private String from;
    private String collapseKey;

    public static enum NotificationType {
        DONNA,
        OBJECT,
        PROMOTION;
    }

    public NotificationItem() {
    }

    public NotificationItem(Parcel parcel) {
        notificationId = parcel.readInt();
        locationId = parcel.readInt();
        promotionId = parcel.readInt();
        from = parcel.readString();
        collapseKey = parcel.readString();
    }

    public NotificationItem(Intent intent) {
        // notification_id is required: the string extra is parsed with Integer.valueOf. That
        // throws NumberFormatException when the extra is absent (null) or not a number, such as
        // "abc", while "7" gives 7.
        notificationId = Integer.valueOf(intent.getStringExtra(KEY_NOTIFICATION_ID));
        if (intent.hasExtra(KEY_LOCATION_ID)) {
            locationId = Integer.valueOf(intent.getStringExtra(KEY_LOCATION_ID));
        } else {
            // -1 stands for "no location" and is the value getType checks for.
            locationId = -1;
        }
        if (intent.hasExtra(KEY_PROMOTION_ID)) {
            promotionId = Integer.valueOf(intent.getStringExtra(KEY_PROMOTION_ID));
        } else {
            promotionId = -1;
        }
        from = intent.getStringExtra(KEY_FROM);
        collapseKey = intent.getStringExtra(KEY_COLLAPSE_KEY);
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getLocationId() {
        return locationId;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public NotificationType getType() {
        NotificationType type;
        // With all three ids set, for example 5, 12 and 3, the type is PROMOTION. A promotion id
        // of -1 with location 12 gives OBJECT. A location id of -1 gives DONNA whatever the
        // promotion id is.
        if (notificationId != -1 && locationId != -1 && promotionId != -1) {
            type = NotificationType.PROMOTION;
        } else if (notificationId != -1 && locationId != -1) {
            type = NotificationType.OBJECT;
        } else {
            type = NotificationType.DONNA;
        }
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The order must match the parcel constructor: the three ints first, then from and
        // collapseKey.
        parcel.writeInt(notificationId);
        parcel.writeInt(locationId);
        parcel.writeInt(promotionId);
        parcel.writeString(from);
        parcel.writeString(collapseKey);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
