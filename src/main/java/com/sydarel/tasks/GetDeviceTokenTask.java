package com.sydarel.tasks;

import android.content.Context;

import com.sydarel.R;
import com.sydarel.bases.BaseAsyncTask;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Class to handle get device token on background
 */
public class GetDeviceTokenTask extends BaseAsyncTask {
	
	/**
	 * Constructor with context
	 * 
	 * @param context
	 */
	public GetDeviceTokenTask(Context context) {
		super(context);
	}

	/**
	 * Constructor with context and message
	 * 
	 * @param context
	 * @param message
	 */
	public GetDeviceTokenTask(Context context, String message) {
		super(context, message);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		/*
		 * Obtain device token from the server
		 */
		String registrationId = null;
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getContext());
		try {
			// This is a blocking network call. On IOException the task returns null, so callers
			// must treat null as no token.
			registrationId = gcm.register(getContext().getString(R.string.google_project_number));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return registrationId;
	}
}
