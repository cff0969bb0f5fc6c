package com.sydarel.activities;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.FacebookUser;

/**
 * Signs the user in with Facebook and answers RESULT_OK, with the "FacebookUser" extra when the
 * sign-in worked and without it when it failed.
 */
public class FacebookActivity extends BaseActivity implements Session.StatusCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.openActiveSession(this, this);
	}

	@Override
	public void call(Session session) {
		Intent data = new Intent();
		if (session.isOpened()) {
			FacebookUser user = new FacebookUser();
			user.setFacebookId(session.getId());
			user.setFirstName(session.getFirstName());
			user.setLastName(session.getLastName());
			user.setEmail(session.getEmail());
			data.putExtra("FacebookUser", user);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
