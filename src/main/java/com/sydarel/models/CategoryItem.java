/*
 * Holds one category or subcategory and can carry a list of child items. It is built from a JSON
 * object, from a Parcel, or through setters. The JSON constructor sets the type from parent_id,
 * while setAllCategories and setAllSubCategories turn an item into a synthetic "all" entry with id
 * -1. The parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * including the nested subcategory list.
 */
package com.sydarel.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sydarel.R;
import com.sydarel.utils.Params;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryItem implements Parcelable {

    public static final int TYPE_ALL_CATEGORIES = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_SUBCATEGORY = 2;
    public static final int TYPE_ALL_SUB_CATEGORIES = 3;

    private int id;
    private String name;
    private int parentId;
    private String mapIcon;
    private String categoryIcon;
    private int type;
    /**
     * Every constructor creates an empty list before doing anything else, so hasSubcategories and
     * isContainsSubId can call size and iterate without a null check.
     */
    private ArrayList<CategoryItem> subcategories;

    public CategoryItem() {
        subcategories = new ArrayList<>();
    }

    public CategoryItem(Parcel parcel) {
        subcategories = new ArrayList<>();
        id = parcel.readInt();
        name = parcel.readString();
        parentId = parcel.readInt();
        mapIcon = parcel.readString();
        categoryIcon = parcel.readString();
        type = parcel.readInt();
        // readList fills the list created above, and nested items are rebuilt through this class's
        // CREATOR using its class loader.
        parcel.readList(subcategories, CategoryItem.class.getClassLoader());
    }

    public CategoryItem(JSONObject item) {
        subcategories = new ArrayList<>();

        id = Params.getInt("id", item);
        name = Params.getString("name", item);
        parentId = Params.getInt("parent_id", item);
        // A parent_id of 0 marks a top-level category, and any other value, such as 12, makes this
        // a subcategory.
        if (parentId == 0) {
            type = TYPE_CATEGORY;
        } else {
            type = TYPE_SUBCATEGORY;
        }
        if (item.has("map_icon")) {
            JSONObject mapIcon = Params.getJSON("map_icon", item);
            // The key at index 0 of names() is looked up and its value is read, so for {"x":
            // "a.png"} mapIcon becomes "a.png". Without map_icon the field stays null, which
            // hasMapIcon reports.
            this.mapIcon = Params.getString(Params.getString(mapIcon.names(), 0), mapIcon);
        }
        if (item.has("category_icon")) {
            JSONObject categoryIcon = Params.getJSON("category_icon", item);
            this.categoryIcon = Params.getString(Params.getString(categoryIcon.names(), 0), categoryIcon);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getMapIcon() {
        return mapIcon;
    }

    public void setMapIcon(String mapIcon) {
        this.mapIcon = mapIcon;
    }

    public boolean hasMapIcon() {
        return mapIcon != null;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public boolean hasCategoryIcon() {
        return categoryIcon != null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addSubcategory(CategoryItem category) {
        subcategories.add(category);
    }

    public void addAllSubcategory(ArrayList<CategoryItem> category) {
        subcategories.addAll(category);
    }

    public ArrayList<CategoryItem> getSubcategories() {
        return subcategories;
    }

    public boolean hasSubcategories() {
        return subcategories.size() > 0;
    }

    public void setAllCategories(Context context) {
        // An id and parentId of -1 mark a synthetic entry that matches no real category. The name
        // comes from string resources, so a Context is required.
        id = -1;
        name = context.getString(R.string.all_categories);
        parentId = -1;
        type = TYPE_ALL_CATEGORIES;
    }

    public void setAllSubCategories(Context context, int parentId) {
        id = -1;
        name = context.getString(R.string.all);
        this.parentId = parentId;
        type = TYPE_ALL_SUB_CATEGORIES;
    }

    public boolean isSubcategory() {
        // This tests parentId, not type. An "all categories" entry has parentId -1, so it also
        // counts as a subcategory here.
        return (parentId != 0);
    }

    public boolean isAllCategories() {
        return (type == TYPE_ALL_CATEGORIES);
    }

    public boolean isAllSubcategories() {
        return (type == TYPE_ALL_SUB_CATEGORIES);
    }

    public boolean isContainsSubId(int subcategoryId) {
        boolean containsId = false;
        // An id of -1, which is the synthetic entries' id, yields false, as does an empty list.
        // Otherwise the loop stops at the first child whose id matches.
        if (hasSubcategories() && subcategoryId != -1) {
            for (CategoryItem subcategory : getSubcategories()) {
                if (subcategory.getId() == subcategoryId) {
                    containsId = true;
                    break;
                }
            }
        }
        return containsId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(parentId);
        parcel.writeString(mapIcon);
        parcel.writeString(categoryIcon);
        parcel.writeInt(type);
        // The list is written last so it pairs with the readList at the end of the parcel
        // constructor. Each child is written through its own writeToParcel.
        parcel.writeList(subcategories);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CategoryItem createFromParcel(Parcel source) {
            return new CategoryItem(source);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };
}
