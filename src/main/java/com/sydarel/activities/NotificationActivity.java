/*
 * Takes a notification and an optional place from the intent, closes itself at once and hands the
 * notification on by type; it has no layout. For the DONNA, OBJECT and PROMOTION types, the
 * matching NotificationUtils show method is used whenever the app is running, in front or not.
 * When it is not running, the splash activity is started with the notification and place instead.
 * Other types do nothing.
 */
package com.sydarel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sydarel.R;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.utils.MessageUtils;
import com.sydarel.utils.NotificationUtils;

public class NotificationActivity extends Activity {
	
	private NotificationItem mNotification;
	/**
	 * May be null; it is passed on unchanged to the NotificationUtils calls.
	 */
	private PlaceItem mPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initExtras();
		if (mNotification == null) {
			// onBackPressed only finishes the activity, so the rest of onCreate still runs
			// afterwards.
			onBackPressed();
			MessageUtils.showToast(this, getString(R.string.notification_cant_be_opened));
		} else {
			// The screen is closed before the action, so whatever performAction opens is not
			// stacked above it.
			onBackPressed();
			performAction();
		}
	}
	
	private void initExtras() {
		mNotification = getIntent().getParcelableExtra("notification");
		mPlace = getIntent().getParcelableExtra("place");
	}
	
	private void performAction() {
		switch (mNotification.getType()) {
		case DONNA:
			// The foreground and background-but-running branches make the same call; only a
			// stopped app takes the splash path, carrying both extras.
			if (BaseActivity.isAppForeground) {
				NotificationUtils.showDonnaNotification(NotificationActivity.this, mNotification);
			} else if (BaseActivity.isAppRunning) {
				NotificationUtils.showDonnaNotification(NotificationActivity.this, mNotification);
			} else {
				NotificationUtils.startSplashActivity(NotificationActivity.this, mNotification, mPlace);
			}
			break;
			
		// Same routing as DONNA, but the place is passed to the show method too.
		case OBJECT:
			if (BaseActivity.isAppForeground) {
				NotificationUtils.showObjectNotification(NotificationActivity.this, mNotification, mPlace);
			} else if (BaseActivity.isAppRunning) {
				NotificationUtils.showObjectNotification(NotificationActivity.this, mNotification, mPlace);
			} else {
				NotificationUtils.startSplashActivity(NotificationActivity.this, mNotification, mPlace);
			}
			break;
			
		// Same routing, with a log line recording which branch was taken.
		case PROMOTION:
			if (BaseActivity.isAppForeground) {
				Log.e("NOTIFICATION", "isAppForeground");
				NotificationUtils.showPromotionNotification(NotificationActivity.this, mNotification, mPlace);
			} else if (BaseActivity.isAppRunning) {
				Log.e("NOTIFICATION", "isAppRunning");
				NotificationUtils.showPromotionNotification(NotificationActivity.this, mNotification, mPlace);
			} else {
				Log.e("NOTIFICATION", "NOT isAppRunning");
				NotificationUtils.startSplashActivity(NotificationActivity.this, mNotification, mPlace);
			}
			break;

		default:
			break;
		}
	}
}
