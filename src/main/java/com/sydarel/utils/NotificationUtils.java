package com.sydarel.utils;

import android.content.Context;
import android.content.Intent;

import com.sydarel.activities.DonnaNotificationActivity;
import com.sydarel.activities.ItemActivity;
import com.sydarel.activities.SplashActivity;
import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;

/**
 * Opens the screen a tapped push notification leads to.
 */
public class NotificationUtils {

	/**
	 * The app is not running: it starts from the splash, which hands both extras on to Home.
	 */
	public static void startSplashActivity(Context context, NotificationItem notification, PlaceItem place) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notification", notification);
		intent.putExtra("place", place);
		context.startActivity(intent);
	}

	public static void showDonnaNotification(Context context, NotificationItem notification) {
		Intent intent = new Intent(context, DonnaNotificationActivity.class);
		intent.putExtra("notification", notification);
		context.startActivity(intent);
	}

	/**
	 * Over the place's open screen the message shows at once; otherwise the place opens and shows
	 * it once loaded.
	 */
	public static void showObjectNotification(Context context, NotificationItem notification, PlaceItem place) {
		if (ItemActivity.mPlaceId == place.getId()) {
			showDonnaNotification(context, notification);
		} else {
			context.startActivity(placeIntent(context, notification, place));
		}
	}

	/**
	 * Over the place's open screen its receiver reloads and opens the promotion; otherwise the
	 * place opens on its promotions and opens the promotion once loaded.
	 */
	public static void showPromotionNotification(Context context, NotificationItem notification, PlaceItem place) {
		if (ItemActivity.mPlaceId == place.getId()) {
			Intent intent = new Intent("NotificationIntentFilter");
			intent.putExtra("notification", notification);
			context.sendBroadcast(intent);
		} else {
			Intent intent = placeIntent(context, notification, place);
			intent.putExtra("promotion", true);
			context.startActivity(intent);
		}
	}

	private static Intent placeIntent(Context context, NotificationItem notification, PlaceItem place) {
		Intent intent = new Intent(context, ItemActivity.class);
		intent.putExtra("place", place);
		intent.putExtra("latitude", place.getLatitude());
		intent.putExtra("longitude", place.getLongitude());
		intent.putExtra("notification", notification);
		return intent;
	}
}
