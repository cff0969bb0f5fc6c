package com.sydarel.services;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sydarel.R;
import com.sydarel.utils.Utils;

/**
 * Builds and posts the app's notifications, all under one fixed tag.
 */
public class Notification {	
	private static final String NOTIFICATION_TAG = "Message";
	
	/**
	 * Shows the notification.
	 */
	public static void notify(Context context, int notificationId, String title, String message, Intent intent) {
		final Resources res = context.getResources();
		
		/*
		 * This image is used as the notification's large icon (thumbnail).
		 */
		Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.icon);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				// Set the appropriate icon
				.setSmallIcon(Utils.hasLollipop() ? R.drawable.icon_white : R.drawable.icon).setContentTitle(title)
				.setContentText(message).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setLargeIcon(picture)
				.setTicker(message) // Set status bar message
				.setLights(Color.BLUE, 500, 500).setVibrate(new long[] { 100, 250, 100, 250, 100, 250 })
				// One pending intent per notification id, so each keeps its own extras.
				.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true);
		
		/*
		 * Show the notification
		 */
		notify(context, notificationId, builder.build());
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void notify(final Context context, final int id, final android.app.Notification notification) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tagged notify needs API 5. Older versions use one id made from the tag, so each
		// notification replaces the last.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			nm.notify(NOTIFICATION_TAG, id, notification);
		} else {
			nm.notify(NOTIFICATION_TAG.hashCode(), notification);
		}
	}

	/**
	 * Cancels the app's notifications.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static void cancel(final Context context) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			// Every notification is posted under the tag with the id of its push message.
			nm.cancelAll();
		} else {
			nm.cancel(NOTIFICATION_TAG.hashCode());
		}
	}
}
