package com.sydarel.models;

/**
 * A row of the language list: type 0 is the header, type 1 a language with its code.
 */
public class LanguageItem {

    private int id;
    private int type;
    private String code;
    private String name;

    public LanguageItem(int id, int type, String name) {
        this(id, type, null, name);
    }

    public LanguageItem(int id, int type, String code, String name) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
