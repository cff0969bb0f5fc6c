package com.sydarel.models;

/**
 * A row of a settings list: type 0 an item with an icon, 1 a sub item, 2 a header.
 */
public class SettingsItem {

    private int id;
    private int type;
    private int imgResId;
    private String text;

    public SettingsItem(int id, int type, int imgResId, String text) {
        this.id = id;
        this.type = type;
        this.imgResId = imgResId;
        this.text = text;
    }

    public SettingsItem(int id, int type, String text) {
        this(id, type, 0, text);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getText() {
        return text;
    }
}
