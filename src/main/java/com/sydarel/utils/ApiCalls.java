/*
 * Every endpoint method builds an ArrayList of ApiParamItem and passes it with a path to call(),
 * which adds the language last, prefixes the path with the api_url string resource and starts the
 * task. Methods return at once and the listener hears back later; the order in which the results
 * of several calls arrive is not fixed here. Only loginUser runs in two stages: it waits for
 * GetDeviceTokenTask, fills the user's token and device id, then posts all user fields to login.
 */
package com.sydarel.utils;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.sydarel.R;
import com.sydarel.models.ApiParamItem;
import com.sydarel.models.FacebookUser;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.tasks.GetDeviceTokenTask;

import java.util.ArrayList;

/**
 * One static method per API call. Each runs an ApiCallTask against the server named by the
 * api_url setting, with the given progress message (null: no dialog), and hands the finished
 * JSONRequest to the listener, which may be null. Every call also sends the saved language.
 */
public class ApiCalls {

	/**
	 * Changes the passed user: the token and device id are stored on it before posting, so the
	 * caller's object holds them afterwards.
	 */
	public static void loginUser(final Context context, final String message, final FacebookUser user, final ApiCallTask.OnApiCallFinishListener listener) {
		// The push token is fetched first; a failed fetch sends the login without one.
		new GetDeviceTokenTask(context) {
			@Override
			protected void onPostExecute(Object token) {
				super.onPostExecute(token);
				// The task's result arrives as Object and is cast to String.
				user.setDeviceToken((String) token);
				user.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

				ArrayList<ApiParamItem> params = new ArrayList<ApiParamItem>();
				// user_id is always sent; for a user on whom nobody called setUserId it is 0.
				params.add(new ApiParamItem("user_id", user.getUserId()));
				params.add(new ApiParamItem("facebook_id", user.getFacebookId()));
				params.add(new ApiParamItem("first_name", user.getFirstName()));
				params.add(new ApiParamItem("last_name", user.getLastName()));
				params.add(new ApiParamItem("email", user.getEmail()));
				params.add(new ApiParamItem("device_token", user.getDeviceToken()));
				params.add(new ApiParamItem("device_id", user.getDeviceId()));
				// Runs inside the token task's onPostExecute, so the login request starts only
				// after that task finishes.
				call(context, message, "login", params, listener);
			}
		}.execute();
	}

	/**
	 * Even an empty list gets the language param from call().
	 */
	public static void getCategories(Context context, String message, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "categories", new ArrayList<ApiParamItem>(), listener);
	}

	public static void getCities(Context context, String message, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "cities", new ArrayList<ApiParamItem>(), listener);
	}

	/**
	 * -1 and null mean no filter; a category of 0 or less is no category filter.
	 */
	public static void getBasicLocations(Context context, String message, LatLng location, int category, String search,
			int withPromotions, int malls, int parentId, String newDate, int userId, int favourites, int page,
			ApiCallTask.OnApiCallFinishListener listener) {
		ArrayList<ApiParamItem> params = new ArrayList<ApiParamItem>();
		// Without a location, lat and lng are left out entirely, while every other filter is
		// always added, carrying its -1 or null.
		if (location != null) {
			params.add(new ApiParamItem("lat", location.latitude));
			params.add(new ApiParamItem("lng", location.longitude));
		}
		params.add(new ApiParamItem("category_id", category));
		params.add(new ApiParamItem("search", search));
		params.add(new ApiParamItem("with_promotions", withPromotions));
		params.add(new ApiParamItem("malls", malls));
		params.add(new ApiParamItem("parent_id", parentId));
		params.add(new ApiParamItem("new_date", newDate));
		params.add(new ApiParamItem("user_id", userId));
		params.add(new ApiParamItem("favourites", favourites));
		params.add(new ApiParamItem("page", page));
		call(context, message, "places", params, listener);
	}

	public static void getLocation(Context context, String message, int userId, int locationId, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "place", userAnd(userId, "location_id", locationId), listener);
	}

	public static void addFavourite(Context context, String message, int userId, int locationId, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "favourites/add", userAnd(userId, "location_id", locationId), listener);
	}

	public static void removeFavourite(Context context, String message, int userId, int locationId, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "favourites/remove", userAnd(userId, "location_id", locationId), listener);
	}

	public static void sendFeedback(Context context, String message, int userId, String email, String comment, ApiCallTask.OnApiCallFinishListener listener) {
		ArrayList<ApiParamItem> params = userAnd(userId, "email", email);
		params.add(new ApiParamItem("comment", comment));
		call(context, message, "feedback", params, listener);
	}

	/**
	 * Sends whatever device token the user object holds; in this file only loginUser sets it.
	 */
	public static void setNotification(Context context, String message, FacebookUser user, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "notifications/off", userAnd(user.getUserId(), "device_token", user.getDeviceToken()), listener);
	}

	public static void getNotification(Context context, String message, int notificationId, int userId, ApiCallTask.OnApiCallFinishListener listener) {
		call(context, message, "notification", userAnd(userId, "notification_id", notificationId), listener);
	}

	/**
	 * A new list with user_id first and one more pair; callers may add more, as sendFeedback does,
	 * before call() appends language.
	 */
	private static ArrayList<ApiParamItem> userAnd(int userId, String key, Object value) {
		ArrayList<ApiParamItem> params = new ArrayList<ApiParamItem>();
		params.add(new ApiParamItem("user_id", userId));
		params.add(new ApiParamItem(key, value));
		return params;
	}

	/**
	 * Appends language to params, so the list must be modifiable, and passing one list to two
	 * calls would carry language twice.
	 */
	private static void call(Context context, String message, String path, ArrayList<ApiParamItem> params, final ApiCallTask.OnApiCallFinishListener listener) {
		params.add(new ApiParamItem("language", SharedPrefs.getLanguage(context)));
		// The subclass only forwards the finished result; execute gets the full URL and the
		// parameter list.
		new ApiCallTask(context, message) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null listener makes the call fire-and-forget; the request still runs.
				if (listener != null) {
					listener.onApiCallFinish(result);
				}
			}
		}.execute(context.getString(R.string.api_url) + path, params);
	}
}
