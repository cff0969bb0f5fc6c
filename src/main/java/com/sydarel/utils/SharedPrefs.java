/*
 * Keeps small pieces of app state in four private SharedPreferences files. "language" holds a
 * language code, "user" holds the signed-in user's profile plus a notification switch, "new" holds
 * one date string and "startup" holds a start counter. Every method is static and opens its file
 * by name from the given Context, so there is no instance and no setup order. Writers use
 * commit(), which blocks until the change is stored, so a read right after a write sees the new
 * value. Login state is only the KEY_LOGIN flag that setUser raises and deleteUserInfo wipes.
 */
package com.sydarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydarel.models.FacebookUser;

public class SharedPrefs {

	private static final String LANGUAGE = "language";
	private static final String KEY_CODE = "code";

	public static void setLanguage(Context context, String code) {
		final SharedPreferences prefs = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_CODE, code);
		editor.commit();
	}

	public static String getLanguage(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
		return prefs.getString(KEY_CODE, null);
	}

	private static final String USER = "user";

	private static final String KEY_LOGIN = "login";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_FIRST_NAME = "first_name";
	private static final String KEY_LAST_NAME = "last_name";
	private static final String KEY_FACEBOOK_ID = "facebook_id";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_DEVICE_TOKEN = "device_token";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_NOTIFICATION = "notification";

	/**
	 * Raises KEY_LOGIN and overwrites every profile key but leaves KEY_NOTIFICATION alone, so the
	 * notification choice survives a new sign-in. A null string field, such as a missing Facebook
	 * id, removes that key instead of storing a value, which is what makes isUserFacebookLogged
	 * false for such a user.
	 */
	public static void setUser(Context context, FacebookUser user) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_LOGIN, true);
		editor.putInt(KEY_USER_ID, user.getUserId());
		editor.putString(KEY_FIRST_NAME, user.getFirstName());
		editor.putString(KEY_LAST_NAME, user.getLastName());
		editor.putString(KEY_FACEBOOK_ID, user.getFacebookId());
		editor.putString(KEY_EMAIL, user.getEmail());
		editor.putString(KEY_DEVICE_TOKEN, user.getDeviceToken());
		editor.putString(KEY_DEVICE_ID, user.getDeviceId());
		editor.commit();
	}

	/**
	 * Builds a fresh FacebookUser from the stored keys; on an empty file it has user id 0 and null
	 * strings. It does not read KEY_LOGIN, so use isUserLogged to tell a real user from this empty
	 * one.
	 */
	public static FacebookUser getUser(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		final FacebookUser user = new FacebookUser();
		user.setUserId(prefs.getInt(KEY_USER_ID, 0));
		user.setFirstName(prefs.getString(KEY_FIRST_NAME, null));
		user.setLastName(prefs.getString(KEY_LAST_NAME, null));
		user.setFacebookId(prefs.getString(KEY_FACEBOOK_ID, null));
		user.setEmail(prefs.getString(KEY_EMAIL, null));
		user.setDeviceToken(prefs.getString(KEY_DEVICE_TOKEN, null));
		user.setDeviceId(prefs.getString(KEY_DEVICE_ID, null));
		return user;
	}
	
	/**
	 * Clears the whole "user" file, so KEY_NOTIFICATION is dropped too and hasNotification goes
	 * back to its default of true.
	 */
	public static void deleteUserInfo(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	public static boolean isUserLogged(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		final boolean login = prefs.getBoolean(KEY_LOGIN, false);
		return login;
	}

	/**
	 * True only when the login flag is set and a Facebook id is stored; a user saved with a null
	 * Facebook id counts as logged in but not through Facebook.
	 */
	public static boolean isUserFacebookLogged(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		final boolean login = prefs.getBoolean(KEY_LOGIN, false) && prefs.getString(KEY_FACEBOOK_ID, null) != null;
		return login;
	}

	public static int getUserId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_USER_ID, 0);
	}
	
	/**
	 * Missing names become empty strings, so a first name "Ann" with no last name gives "Ann ",
	 * and no stored names gives a single space.
	 */
	public static String getNames(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		return String.format("%s %s", prefs.getString(KEY_FIRST_NAME, ""), prefs.getString(KEY_LAST_NAME, ""));
	}
	
	public static void setNotification(Context context, boolean state) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_NOTIFICATION, state);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so notifications count as on until setNotification(false) is stored.
	 */
	public static boolean hasNotification(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		return prefs.getBoolean(KEY_NOTIFICATION, true);
	}
	
	private static final String NEW = "new";
	private static final String KEY_NEW_DATE = "date";
	public static void setNewDate(Context context, String date) {
		final SharedPreferences prefs = context.getSharedPreferences(NEW, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_NEW_DATE, date);
		editor.commit();
	}
	
	/**
	 * Returns an empty string, not null, when no date has been stored.
	 */
	public static String getNewDate(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(NEW, Context.MODE_PRIVATE);
		return prefs.getString(KEY_NEW_DATE, "");
		
	}
	
	private static final String STARTUP = "startup";
	private static final String KEY_STARTS = "starts";
	public static void setStarts(Context context, int times) {
		final SharedPreferences prefs = context.getSharedPreferences(STARTUP, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_STARTS, times);
		editor.commit();
	}
	
	/**
	 * Returns 0 before setStarts has run; nothing here increments the count, so callers store the
	 * new total themselves.
	 */
	public static int getStarts(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(STARTUP, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_STARTS, 0);
		
	}
	
}
