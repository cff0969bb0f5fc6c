/*
 * Stores and loads place records in the local SQLite database that DataBase defines. The
 * constructor opens one writable connection, and getDBOperation caches a single instance so
 * callers share it. addPlace inserts a new row and lets SQLite pick its local key, while
 * updatePlace writes the same columns plus that key through replace. getPlaces reads every row
 * back into PlaceItem objects, rebuilding the seven work-time entries from their day columns. The
 * write and read sides must agree on column names and on day indices 0 to 6.
 */
package com.sydarel.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.sydarel.models.PlaceItem;
import com.sydarel.models.WorkTimeItem;

import java.util.ArrayList;

public class DBOperations {
    /**
     * The single writable connection opened in the constructor and used by every query in this
     * class.
     */
    private SQLiteDatabase database;
    /**
     * Cached instance returned by getDBOperation. It stays null if opening failed, so the next
     * call tries again.
     */
    private static DBOperations mDbOperations;

    private DataBase dbHelper;

    /**
     * The app's versionCode doubles as the schema version. If the package lookup fails, the
     * version falls back to 1. For example, an install at versionCode 5 updated to 6 makes the
     * helper run onUpgrade(db, 5, 6), which drops every table.
     */
    public DBOperations(Context context) throws SQLiteCantOpenDatabaseException {
        int dbVersion = 1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            dbVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.dbHelper = new DataBase(context, dbVersion);
        // Opens the database file here, or creates it, running onCreate or onUpgrade as needed.
        // SQLiteCantOpenDatabaseException propagates to the caller.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Builds the shared instance on the first call. Later calls ignore their context argument and
     * return the same object. It returns null when opening threw SQLiteCantOpenDatabaseException,
     * so callers must handle a null result.
     */
    public static DBOperations getDBOperation(Context context) {
        if (mDbOperations == null) {
            try {
                mDbOperations = new DBOperations(context);
            } catch (SQLiteCantOpenDatabaseException ex) {
                ex.printStackTrace();
            }
        }
        return mDbOperations;
    }

    /**
     * PLACES_LOCAL_ID is left out, so SQLite assigns the next autoincrement key and insert returns
     * it, or -1 on failure. The cast to int keeps -1 as -1. getAddress must be non-null because
     * getAsString is called on it.
     */
    public int addPlace(PlaceItem newPlace) {
        ContentValues values = new ContentValues();
        values.put(DataBase.PLACES_ID, newPlace.getId());
        values.put(DataBase.PLACES_PARENT_ID, newPlace.getParentId());
        values.put(DataBase.PLACES_CATEGORY_ID, newPlace.getCategoryId());
        values.put(DataBase.PLACES_FAMILY_PATH, newPlace.getFamilyPath());
        values.put(DataBase.PLACES_NAME, newPlace.getName());
        values.put(DataBase.PLACES_LATITUDE, newPlace.getLatitude());
        values.put(DataBase.PLACES_LONGITUDE, newPlace.getLongitude());
        values.put(DataBase.PLACES_DESCRIPTION, newPlace.getDescription());
        values.put(DataBase.PLACES_APPROVED, newPlace.getApproved());
        values.put(DataBase.PLACES_PHONE, newPlace.getPhone());
        values.put(DataBase.PLACES_MOBILE_PHONE, newPlace.getMobilePhone());
        values.put(DataBase.PLACES_FAX, newPlace.getFax());
        values.put(DataBase.PLACES_DISTANCE, newPlace.getDistance());
        values.put(DataBase.PLACES_COVER_IMAGE, newPlace.getCoverImage());
        values.put(DataBase.PLACES_CREATED_AT, newPlace.getCreateAt());
        values.put(DataBase.PLACES_UPDATED_AT, newPlace.getUpdatedAt());
        values.put(DataBase.PLACES_DELETED_AT, newPlace.getDeletedAt());
        values.put(DataBase.PLACES_FACEBOOK, newPlace.getFacebook());
        values.put(DataBase.PLACES_WEBSITE, newPlace.getWebsite());
        values.put(DataBase.PLACES_UNICREDIT_PROMOTION, newPlace.getUnicreditPromotion());
        // The boolean is stored as 1 or 0. getPlaces treats only exactly 1 as true.
        values.put(DataBase.PLACES_IS_MALL, newPlace.hasMall() ? 1 : 0);
        values.put(DataBase.PLACES_ADDRESS, newPlace.getAddress().getAsString());
        // Index 0 is Monday through 6 for Sunday. getPlaces rebuilds WorkTimeItem entries with
        // these same day numbers, so both mappings must change together.
        values.put(DataBase.PLACES_WORK_MONDAY, newPlace.getWorkTimeAt(0));
        values.put(DataBase.PLACES_WORK_TUESDAY, newPlace.getWorkTimeAt(1));
        values.put(DataBase.PLACES_WORK_WEDNESDAY, newPlace.getWorkTimeAt(2));
        values.put(DataBase.PLACES_WORK_THURSDAY, newPlace.getWorkTimeAt(3));
        values.put(DataBase.PLACES_WORK_FRIDAY, newPlace.getWorkTimeAt(4));
        values.put(DataBase.PLACES_WORK_SATURDAY, newPlace.getWorkTimeAt(5));
        values.put(DataBase.PLACES_WORK_SUNDAY, newPlace.getWorkTimeAt(6));
        long insertId = database.insert(DataBase.PLACES, null,values);

        return (int)insertId;
    }
    /**
     * Writes every column through replace, PLACES_LOCAL_ID included, so the row with that local id
     * is overwritten. Returns the row id, or -1 when nothing was written.
     */
    public int updatePlace(PlaceItem place) {
        // All columns are rebuilt from the item, so every field the caller leaves unset in the
        // item is written over the stored value too.
        ContentValues values = new ContentValues();
        // Supplying the primary key makes replace target that row. If no row has this local id
        // yet, a new row is inserted under it.
        values.put(DataBase.PLACES_LOCAL_ID, place.getLocalId());
        values.put(DataBase.PLACES_ID, place.getId());
        values.put(DataBase.PLACES_PARENT_ID, place.getParentId());
        values.put(DataBase.PLACES_CATEGORY_ID, place.getCategoryId());
        values.put(DataBase.PLACES_FAMILY_PATH, place.getFamilyPath());
        values.put(DataBase.PLACES_NAME, place.getName());
        values.put(DataBase.PLACES_LATITUDE, place.getLatitude());
        values.put(DataBase.PLACES_LONGITUDE, place.getLongitude());
        values.put(DataBase.PLACES_DESCRIPTION, place.getDescription());
        values.put(DataBase.PLACES_APPROVED, place.getApproved());
        values.put(DataBase.PLACES_PHONE, place.getPhone());
        values.put(DataBase.PLACES_MOBILE_PHONE, place.getMobilePhone());
        values.put(DataBase.PLACES_FAX, place.getFax());
        values.put(DataBase.PLACES_DISTANCE, place.getDistance());
        values.put(DataBase.PLACES_COVER_IMAGE, place.getCoverImage());
        values.put(DataBase.PLACES_CREATED_AT, place.getCreateAt());
        values.put(DataBase.PLACES_UPDATED_AT, place.getUpdatedAt());
        values.put(DataBase.PLACES_DELETED_AT, place.getDeletedAt());
        values.put(DataBase.PLACES_FACEBOOK, place.getFacebook());
        values.put(DataBase.PLACES_WEBSITE, place.getWebsite());
        values.put(DataBase.PLACES_UNICREDIT_PROMOTION, place.getUnicreditPromotion());
        values.put(DataBase.PLACES_IS_MALL, place.hasMall() ? 1 : 0);
        values.put(DataBase.PLACES_ADDRESS, place.getAddress().getAsString());
        values.put(DataBase.PLACES_WORK_MONDAY, place.getWorkTimeAt(0));
        values.put(DataBase.PLACES_WORK_TUESDAY, place.getWorkTimeAt(1));
        values.put(DataBase.PLACES_WORK_WEDNESDAY, place.getWorkTimeAt(2));
        values.put(DataBase.PLACES_WORK_THURSDAY, place.getWorkTimeAt(3));
        values.put(DataBase.PLACES_WORK_FRIDAY, place.getWorkTimeAt(4));
        values.put(DataBase.PLACES_WORK_SATURDAY, place.getWorkTimeAt(5));
        values.put(DataBase.PLACES_WORK_SUNDAY, place.getWorkTimeAt(6));
        long insertId = database.replace(DataBase.PLACES, null,values);

        return (int)insertId;
    }
    /**
     * Returns every row in the table order SQLite yields, with no filter on deleted_at or
     * approved. An empty table gives an empty list: moveToFirst fails, isAfterLast is then true,
     * and the loop never runs.
     */
    public ArrayList<PlaceItem> getPlaces(){
        ArrayList<PlaceItem> places = new ArrayList<PlaceItem>();
        String query = String.format("SELECT * FROM %s;", DataBase.PLACES);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PlaceItem place = new PlaceItem();
            // Columns are found by name, so their position in the table does not matter. A null
            // text column reads as null, while a null numeric column reads as 0.
            place.setLocalId(cursor.getInt(cursor.getColumnIndex(DataBase.PLACES_LOCAL_ID)));
            place.setId(cursor.getInt(cursor.getColumnIndex(DataBase.PLACES_ID)));
            place.setParentId(cursor.getInt(cursor.getColumnIndex(DataBase.PLACES_PARENT_ID)));
            place.setCategoryId(cursor.getInt(cursor.getColumnIndex(DataBase.PLACES_CATEGORY_ID)));
            place.setFamilyPath(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_FAMILY_PATH)));
            place.setName(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_NAME)));
            place.setLatitude(cursor.getDouble(cursor.getColumnIndex(DataBase.PLACES_LATITUDE)));
            place.setLongitude(cursor.getDouble(cursor.getColumnIndex(DataBase.PLACES_LONGITUDE)));
            place.setDescription(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_DESCRIPTION)));
            place.setApproved(cursor.getInt(cursor.getColumnIndex(DataBase.PLACES_APPROVED)));
            place.setPhone(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_PHONE)));
            place.setMobilePhone(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_MOBILE_PHONE)));
            place.setFax(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_FAX)));
            place.setDistance(cursor.getDouble(cursor.getColumnIndex(DataBase.PLACES_DISTANCE)));
            place.setCoverImage(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_COVER_IMAGE)));
            place.setCreateAt(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_CREATED_AT)));
            place.setUpdatedAt(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_UPDATED_AT)));
            place.setDeletedAt(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_DELETED_AT)));
            place.setFacebook(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_FACEBOOK)));
            place.setWebsite(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WEBSITE)));
            place.setUnicreditPromotion(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_UNICREDIT_PROMOTION)));
            // Any stored value other than 1, including null read as 0, becomes false.
            place.setIsMall(cursor.getInt(cursor.getColumnIndex(DataBase.PLACES_IS_MALL)) == 1);
            // The address comes back as the string the write methods produced with
            // getAddress().getAsString().
            place.setAddress(cursor.getString(cursor.getColumnIndex(DataBase.PLACES_ADDRESS)));

            // Always seven entries, with day numbers 0 (Monday) to 6 (Sunday), matching the
            // getWorkTimeAt indices used when writing.
            ArrayList<WorkTimeItem> workTimeItems = new ArrayList<WorkTimeItem>();
            String time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_MONDAY));
            workTimeItems.add(new WorkTimeItem(0, time));
            time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_TUESDAY));
            workTimeItems.add(new WorkTimeItem(1,time));
            time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_WEDNESDAY));
            workTimeItems.add(new WorkTimeItem(2, time));
            time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_THURSDAY));
            workTimeItems.add(new WorkTimeItem(3, time));
            time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_FRIDAY));
            workTimeItems.add(new WorkTimeItem(4, time));
            time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_SATURDAY));
            workTimeItems.add(new WorkTimeItem(5, time));
            time = cursor.getString(cursor.getColumnIndex(DataBase.PLACES_WORK_SUNDAY));
            workTimeItems.add(new WorkTimeItem(6, time));
            place.setWorkTimes(workTimeItems);
            places.add(place);
            cursor.moveToNext();
        }

        // Closing releases the cursor's resources. The returned items hold only copied values, not
        // the cursor.
        cursor.close();
        return places;
    }
}
