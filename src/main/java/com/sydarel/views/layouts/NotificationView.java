/*
 * Shows one server notification inside an overlay. After inflation it finds the header and the
 * description view. loadNotification then asks the API for the notification by its id and the
 * saved user id, and the callback puts the title in the header and the text below. Closing goes
 * through the header: its close click removes the overlay holding it, then calls the listener
 * passed to setOnCloseListener.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;

import org.json.JSONObject;

/**
 * A general message from the server: its title in the header, its text below.
 */
public class NotificationView extends RelativeLayout {
	private HeaderView mHeaderView;
	private TextView mTextView;

	public NotificationView(Context context) {
		super(context);
	}

	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public NotificationView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The callback in loadNotification and setOnCloseListener both use these fields, so call
		// them only after inflation has finished.
		mHeaderView = (HeaderView) findViewById(R.id.header);
		mTextView = (TextView) findViewById(R.id.tv_description);
	}

	public void loadNotification(int notificationId) {
		ApiCalls.getNotification(getContext(), null, notificationId, SharedPrefs.getUserId(getContext()), new ApiCallTask.OnApiCallFinishListener() {
			@Override
			public void onApiCallFinish(Object result) {
				// The cast expects the finished call to hand back a JSONRequest.
				JSONRequest request = (JSONRequest) result;
				// On an error, or on a response that is not a JSON object, the title and text stay
				// as they were.
				if (!request.hasError() && request.getResponse() instanceof JSONObject) {
					JSONObject json = (JSONObject) request.getResponse();
					mHeaderView.setText(Params.getString("title", json));
					mTextView.setText(Params.getString("text", json));
				}
			}
		});
	}

	public void setOnCloseListener(HeaderView.OnCloseListener listener) {
		mHeaderView.setOnCloseListener(listener);
	}
}
