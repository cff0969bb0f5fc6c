/*
 * Builds a place's promotions from server JSON, or bare separator rows from a type alone, and
 * carries them between screens as Parcelables. The JSON constructor sets neither id nor type, so
 * each parsed promotion is type 0 with id 0 until setId gives it one.
 */
package com.sydarel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydarel.utils.Params;

import org.json.JSONObject;

/**
 * One promotion of a place (type 0), or the separator row PromotionAdapter draws after them
 * (type 1). Dates are "yyyy-MM-dd HH:mm:ss".
 */
public class PromotionItem implements Parcelable {

    /**
     * Not read from JSON; only setId or a parcel sets it.
     */
    private int id;
    private int type;
    private String title;
    private String content;
    private String starts;
    /**
     * Null or "" means no end date; hasEndDate treats both alike.
     */
    private String ends;
    /**
     * One link: only the first value of the JSON image object is kept.
     */
    private String image;

    /**
     * Every text field stays null, so hasImages and hasEndDate are false for such a row.
     */
    public PromotionItem(int type) {
        this.type = type;
    }

    public PromotionItem(JSONObject item) {
        // Missing or non-string fields come back null from Params.
        title = Params.getString("title", item);
        content = Params.getString("content", item);
        starts = Params.getString("starts", item);
        ends = Params.getString("ends", item);
        // Like a place's logo, the image is an object keyed by an unknown name.
        JSONObject image = Params.getJSON("image", item);
        if (image != null && image.length() > 0) {
            // Takes the key that names() lists first, then the string under it: {"k": "a.jpg"}
            // gives "a.jpg". A non-string value leaves image null.
            this.image = Params.getString(Params.getString(image.names(), 0), image);
        }
    }

    /**
     * Read order must match writeToParcel: id, type, title, content, starts, ends, image.
     */
    public PromotionItem(Parcel parcel) {
        id = parcel.readInt();
        type = parcel.readInt();
        title = parcel.readString();
        content = parcel.readString();
        starts = parcel.readString();
        ends = parcel.readString();
        image = parcel.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean hasImages() {
        return image != null && image.length() > 0;
    }

    public String getImage() {
        return image;
    }

    public boolean hasEndDate() {
        return ends != null && ends.length() > 0;
    }

    public String getEnds() {
        return ends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(starts);
        parcel.writeString(ends);
        parcel.writeString(image);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PromotionItem createFromParcel(Parcel source) {
            return new PromotionItem(source);
        }

        @Override
        public PromotionItem[] newArray(int size) {
            return new PromotionItem[size];
        }
    };
}
