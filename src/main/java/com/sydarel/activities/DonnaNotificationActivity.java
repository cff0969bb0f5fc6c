/*
 * Displays one notification passed in the "notification" extra by inflating a notification view
 * over the screen layout and letting that view load the notification by its id. A missing extra,
 * or closing the view, leaves through onBackPressed.
 */
package com.sydarel.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sydarel.R;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.NotificationItem;
import com.sydarel.views.layouts.HeaderView;
import com.sydarel.views.layouts.NotificationView;

public class DonnaNotificationActivity extends BaseActivity {
	
	private NotificationItem mNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donna_notification);
		
		initExtras();
		loadNotification();
	}
	
	private void initExtras() {
		mNotification = getIntent().getParcelableExtra("notification");
	}
	
    private void loadNotification() {
        // Without the extra there is nothing to show, so the screen is left at once.
        if (mNotification == null) {
            onBackPressed();
        } else {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NotificationView notification = (NotificationView) li.inflate(R.layout.view_notification, null);
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
            parent.addView(notification, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Brought to the front so it draws above the layout's existing children.
            notification.bringToFront();
            // Only the id is passed; the view fetches the content itself.
            notification.loadNotification(mNotification.getNotificationId());
            notification.setOnCloseListener(new HeaderView.OnCloseListener() {
				
				@Override
				public void onClose() {
					onBackPressed();
				}
			});
        }
    }
}
