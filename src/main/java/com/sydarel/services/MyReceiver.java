/*
 * Turns incoming push messages into system notifications. onReceive filters broadcasts by action,
 * and handleMessage wraps the extras in a NotificationItem and dispatches on its type. The donna
 * case posts at once, while the object and promotion cases first fetch the referenced place
 * through ApiCalls.getLocation and post from the callback. Every path ends in Notification.notify
 * with the message's notification id and an intent that opens NotificationActivity.
 */
package com.sydarel.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.sydarel.R;
import com.sydarel.activities.NotificationActivity;
import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReceiver extends WakefulBroadcastReceiver {
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
		
	@Override
	public void onReceive(Context context, Intent intent) {		
		// Other broadcasts delivered to this receiver are ignored.
		if (intent.getAction().equals(ACTION_RECEIVE)) {
			handleMessage(context, intent);
		}
	}
	
	private void handleMessage(Context context, Intent intent) {
		// Nothing is posted unless the saved notification preference check passes and the message
		// carries extras, since NotificationItem is read from those extras.
		if (SharedPrefs.hasNotification(context) && intent.getExtras() != null) {
			NotificationItem notification = new NotificationItem(intent);
			
			// A type outside these three cases posts nothing.
			switch (notification.getType()) {
				case DONNA:
					showDonnaNotification(context, notification);
					break;
					
				case OBJECT:
					showObjectNotification(context, notification);
					break;
					
				case PROMOTION:
					showPromotionNotification(context, notification);
					break;
			}
		}
	}
	
	public void showDonnaNotification(Context context, NotificationItem notification) {
		Intent intent = new Intent(context, NotificationActivity.class);
		// NotificationActivity receives only the item here, while the other two paths also pass
		// the fetched place.
		intent.putExtra("notification", notification);
		
		String title = "Donna";
		String message = context.getString(R.string.notification_receive);
		// Reusing the message's notification id means a later message with the same id replaces
		// this notification instead of adding another.
		Notification.notify(context, notification.getNotificationId(), title, message, intent);
	}
	
	public void showObjectNotification(final Context context, final NotificationItem notification) { 
		// The notification is posted only from the callback, after the place lookup finishes, so
		// the place name can appear in the message.
		ApiCalls.getLocation(context, null, SharedPrefs.getUserId(context), notification.getLocationId(), new ApiCallTask.OnApiCallFinishListener() {
			@Override
			public void onApiCallFinish(Object result) {
				JSONRequest request = (JSONRequest) result;
				// A failed request or an empty result array shows no notification at all.
				if (!request.hasError()) {
					JSONArray jsonArray = (JSONArray) request.getResponse();
					if (jsonArray.length() > 0) {
						// Only the first place in the response is used.
						JSONObject jsonObject = Params.getJSON(jsonArray, 0);
						PlaceItem place = new PlaceItem(jsonObject);
						
						String title = "Donna";
						String message = context.getString(R.string.notification_receive_from, place.getName());
						
						Intent intent = new Intent(context, NotificationActivity.class);
						intent.putExtra("notification", notification);
						intent.putExtra("place", place);
						Notification.notify(context, notification.getNotificationId(), title, message, intent);
					}
				}
			}
		});
	}
	
	public void showPromotionNotification(final Context context, final NotificationItem notification) {
		ApiCalls.getLocation(context, null, SharedPrefs.getUserId(context), notification.getLocationId(), new ApiCallTask.OnApiCallFinishListener() {
			@Override
			public void onApiCallFinish(Object result) {
				JSONRequest request = (JSONRequest) result;
				if (!request.hasError()) {
					JSONArray jsonArray = (JSONArray) request.getResponse();
					if (jsonArray.length() > 0) {
						JSONObject jsonObject = Params.getJSON(jsonArray, 0);
						PlaceItem place = new PlaceItem(jsonObject);
						
						// Same flow as showObjectNotification, except that the place name becomes
						// the title and the message is the fixed promotion text.
						String title = place.getName();
						String message = context.getString(R.string.notification_receive_promotion);
						
						Intent intent = new Intent(context, NotificationActivity.class);
						intent.putExtra("notification", notification);
						intent.putExtra("place", place);
						Notification.notify(context, notification.getNotificationId(), title, message, intent);
					}
				}
			}
		});
	}
}
