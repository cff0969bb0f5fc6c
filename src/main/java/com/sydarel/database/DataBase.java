/*
 * Defines the on-device SQLite schema with three tables (places, images and promotions) and
 * exposes their table and column names as constants for query code. The helper creates all tables
 * together on first open. On a version increase it drops them and recreates them empty, so every
 * stored row is lost. The version number is supplied by the caller rather than fixed here.
 */
package com.sydarel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper{
    /**
     * The file name under the app's database directory. Changing it starts a new, empty database.
     */
    private static final String DATABASE_NAME = "Donna.db";

    public static final String PLACES = "Places";
    /**
     * The constant's name differs from its column: PLACES_LOCAL_ID maps to server_id, the
     * autoincrement primary key. PLACES_ID maps to id, a plain int column with no uniqueness rule.
     */
    public static final String PLACES_LOCAL_ID  = "server_id";
    public static final String PLACES_ID  = "id";
    public static final String PLACES_PARENT_ID  = "parent_id";
    public static final String PLACES_CATEGORY_ID  = "category_id";
    public static final String PLACES_FAMILY_PATH  = "family_path";
    public static final String PLACES_NAME  = "name";
    public static final String PLACES_LATITUDE  = "latitude";
    public static final String PLACES_LONGITUDE  = "longitude";
    public static final String PLACES_DESCRIPTION  = "description";
    public static final String PLACES_APPROVED  = "approved";
    public static final String PLACES_PHONE  = "phone";
    public static final String PLACES_MOBILE_PHONE  = "mobile_phone";
    public static final String PLACES_FAX  = "fax";
    public static final String PLACES_DISTANCE  = "distance";
    public static final String PLACES_COVER_IMAGE  = "cover_image";
    public static final String PLACES_CREATED_AT  = "created_at";
    public static final String PLACES_UPDATED_AT  = "updated_at";
    public static final String PLACES_DELETED_AT  = "deleted_at";
    public static final String PLACES_FACEBOOK  = "facebook";
    public static final String PLACES_WEBSITE  = "website";
    public static final String PLACES_UNICREDIT_PROMOTION  = "unicredit_promotion";
    public static final String PLACES_IS_MALL  = "is_mall";
    public static final String PLACES_ADDRESS  = "address";
    public static final String PLACES_WORK_MONDAY  = "work_monday";
    public static final String PLACES_WORK_TUESDAY  = "work_tuesday";
    public static final String PLACES_WORK_WEDNESDAY  = "work_wednesday";
    public static final String PLACES_WORK_THURSDAY  = "work_thursday";
    public static final String PLACES_WORK_FRIDAY  = "work_friday";
    public static final String PLACES_WORK_SATURDAY  = "work_saturday";
    public static final String PLACES_WORK_SUNDAY  = "work_sunday";

    /**
     * Image rows reference a place through place_id, which must be non-null. No foreign key is
     * declared, so deleting a place leaves its images in place.
     */
    public static final String IMAGES = "Images";
    public static final String IMAGES_ID  = "id";
    public static final String IMAGES_PLACE_ID  = "place_id";
    public static final String IMAGES_TYPE  = "type";
    public static final String IMAGES_LINK  = "link";

    /**
     * Promotion rows likewise link to a place only by a non-null place_id. Their dates are stored
     * as text.
     */
    public static final String PROMOTIONS = "Promotions";
    public static final String PROMOTIONS_ID  = "id";
    public static final String PROMOTIONS_PLACE_ID  = "place_id";
    public static final String PROMOTIONS_TITLE  = "title";
    public static final String PROMOTIONS_CONTENT  = "content";
    public static final String PROMOTIONS_STARTS  = "starts";
    public static final String PROMOTIONS_ENDS  = "ends";
    public static final String PROMOTIONS_ACTIVE  = "active";

    /**
     * The SQL repeats the column names as literals instead of using the constants above. Renaming
     * a constant without editing this string makes queries fail with unknown columns.
     */
    public static final String DATABASE_CREATE_PLACES = "create table Places(" +
        "server_id integer primary key autoincrement, " +
        "id int, " +
        "parent_id int, " +
        "category_id int, " +
        "family_path text, " +
        "name text, " +
        "latitude real, " +
        "longitude real, " +
        "description text, " +
        "approved integer, " +
        "phone text, " +
        "mobile_phone text, " +
        "fax text, " +
        "distance real, " +
        "cover_image text, " +
        "created_at text, " +
        "updated_at text, " +
        "deleted_at text, " +
        "facebook text, " +
        "website text, " +
        "unicredit_promotion text, " +
        "is_mall integer, " +
        "address text, " +
        "work_monday text, " +
        "work_tuesday text, " +
        "work_wednesday text, " +
        "work_thursday text, " +
        "work_friday text, " +
        "work_saturday text, " +
        "work_sunday text"+
    ");";

    /**
     * Both type and place_id are required. An insert that omits either one fails the not null
     * constraint.
     */
    public static final String DATABASE_CREATE_IMAGES = "create table Images(" +
        "id integer primary key autoincrement, " +
        "place_id integer not null, " +
        "type integer not null, " +
        "link text" +
    ");";

    /**
     * Active is an integer column, so a boolean has to be stored as a number such as 0 or 1.
     */
    public static final String DATABASE_CREATE_PROMOTIONS = "create table Promotions(" +
        "id integer primary key autoincrement, " +
        "place_id integer not null, " +
        "title text, " +
        "content text, " +
        "starts text, " +
        "ends text, " +
        "active integer" +
    ");";


    /**
     * The version passed in is compared with the one stored in the file when a database is first
     * requested. A higher value triggers onUpgrade.
     */
    public DataBase(Context context, int DATABASE_VERSION) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Runs only when the database file does not yet exist, and creates the three tables in one
     * pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_PLACES);
        db.execSQL(DATABASE_CREATE_IMAGES);
        db.execSQL(DATABASE_CREATE_PROMOTIONS);
    }

    /**
     * The old and new version numbers are ignored. Any upgrade discards all data, and the places
     * cache has to be filled again afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PLACES);
        db.execSQL("DROP TABLE IF EXISTS " + IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + PROMOTIONS);
        // Recreating through onCreate keeps the upgraded schema identical to that of a fresh
        // install.
        onCreate(db);
    }

}
