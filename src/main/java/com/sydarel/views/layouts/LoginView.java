/*
 * Offers a Facebook login or logout button, chosen by the stored login state, and carries out the
 * chosen action. After inflation it finds the header and both buttons, sends both to onClick, and
 * hides the button that does not apply. Both actions first remove this view from its
 * RelativeLayout parent. Login then starts FacebookActivity for a result through HomeActivityNew.
 * Logout tells HomeActivityNew and sends a login call with a new FacebookUser, storing the
 * returned id when the call succeeds.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sydarel.R;
import com.sydarel.activities.FacebookActivity;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.models.FacebookUser;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;

import org.json.JSONObject;

public class LoginView extends RelativeLayout implements View.OnClickListener {

	private HeaderView mHeaderView;
	
	private Button mFbLoginButton;
	private Button mFbLogoutButton;
	
	public LoginView(Context context) {
		super(context);
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public LoginView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initUI();
		initListeners();
		// setViews reads the header and buttons that initUI found, so this order is required.
		setViews();
	}

	private void initUI() {
		mHeaderView = (HeaderView) findViewById(R.id.header);

		mFbLoginButton = (Button) findViewById(R.id.btn_facebook_login);
		mFbLogoutButton = (Button) findViewById(R.id.btn_facebook_logout);
	}
	
	private void initListeners(){
		mFbLoginButton.setOnClickListener(this);
		mFbLogoutButton.setOnClickListener(this);
	}
	
	private void setViews(){
		// When logged in, the header shows the stored names and only the logout button stays
		// visible. Otherwise the header shows the login/registration text and only the login
		// button stays visible.
		if(SharedPrefs.isUserFacebookLogged(getContext())){
			mHeaderView.setText(SharedPrefs.getNames(getContext()));
			mFbLoginButton.setVisibility(View.GONE);
		}else{
			mHeaderView.setText(getContext().getString(R.string.login_registration));
			mFbLogoutButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The parent must be a RelativeLayout and the context a HomeActivityNew, or the casts throw.
	 */
	private void onFacebookLogin(){
		((RelativeLayout) getParent()).removeView(this);
		// The view is already detached here; the result of FacebookActivity comes back to
		// HomeActivityNew under REQUEST_FACEBOOK.
		Intent intent = new Intent(getContext(), FacebookActivity.class);
		((HomeActivityNew) getContext()).startActivityForResult(intent, HomeActivityNew.REQUEST_FACEBOOK);
	}

	private void onFacebookLogout(){
		((RelativeLayout) getParent()).removeView(this);
		((HomeActivityNew) getContext()).onLogout();
		
		// This is a new FacebookUser with no fields set here. It is final so the callback below
		// can write the returned id into it.
		final FacebookUser user = new FacebookUser();
		ApiCalls.loginUser(getContext(), null, user, new ApiCallTask.OnApiCallFinishListener() {
			
			@Override
			public void onApiCallFinish(Object data) {
				JSONRequest jsonRequest = (JSONRequest) data;
				// The "id" field is read and the user is stored only for a response without an
				// error; when there is an error, nothing is saved.
				if (!jsonRequest.hasError()) {
					JSONObject jsonObject = (JSONObject) jsonRequest.getResponse();
					user.setUserId(Params.getInt("id", jsonObject));
					SharedPrefs.setUser(getContext(), user);
				}
			}
		
		});
	}
	
	@Override
	public void onClick(View view) {
		// Clicks from views other than the two buttons match no case and are ignored.
		int id = view.getId();
		switch (id) {
			case R.id.btn_facebook_login:
				onFacebookLogin();
				break;
			case R.id.btn_facebook_logout:
				onFacebookLogout();
				break;
		}
	}
}
