/*
 * A settings screen, built as a RelativeLayout, whose list is filled once inflation finishes.
 * onFinishInflate finds the ListView, makes this view its click listener, then creates the adapter
 * and adds a header row plus seven option rows. A row click is routed by the row's id to a
 * handler. The handler either flips a stored preference and calls the server, starts another
 * activity, or stacks a full-size child view (feedback, language, terms) on top of the list.
 * hasSubView and removeSubView let callers pop those stacked views. Several handlers cast the
 * context to HomeActivityNew, so that activity must host this view.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydarel.R;
import com.sydarel.activities.FacebookActivity;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.WebViewActivity;
import com.sydarel.adapters.SettingsListAdapter;
import com.sydarel.models.FacebookUser;
import com.sydarel.models.SettingsItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubSettingsView extends RelativeLayout implements AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Created in setAdapter during onFinishInflate, so setOnCloseListener and onRefresh must not
	 * be called before inflation completes.
	 */
	private SettingsListAdapter mAdapter;

	@SuppressLint("NewApi")
	public SubSettingsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public SubSettingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SubSettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubSettingsView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Order matters: initUI sets mListView, which both initListeners and setAdapter use.
		initUI();
		initListeners();
		setAdapter();
	}

	private void initUI() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void initListeners() {
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Each call replaces the adapter with a new one and refills it.
	 */
	public void setAdapter() {
		mAdapter = new SettingsListAdapter(getContext());
		mListView.setAdapter(mAdapter);

		fillAdapter();
	}

	private void fillAdapter() {
		// Clearing first lets onRefresh rebuild the rows without duplicating them.
		mAdapter.clear();

		ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();

		// Item type 2 is the header row, 1 a normal row
		items.add(new SettingsItem(R.id.item_header, 2, getString(R.string.settings)));
		// The label is fixed when the list is filled: a logged-in user sees the logout text, and
		// it only changes after fillAdapter runs again.
		items.add(new SettingsItem(R.id.item_login, 1, SharedPrefs.isUserFacebookLogged(getContext()) ? getString(R.string.facebook_logout) : getString(R.string.facebook_login)));
		items.add(new SettingsItem(R.id.item_feedback, 1, getString(R.string.feedback)));
		items.add(new SettingsItem(R.id.item_notifications, 1, getString(R.string.receive_notifications)));
		items.add(new SettingsItem(R.id.item_language, 1, getString(R.string.language)));
		items.add(new SettingsItem(R.id.item_terms, 1, getString(R.string.terms_of_use)));
		items.add(new SettingsItem(R.id.item_bulbank_mobile, 1, getString(R.string.bulbank_mobile)));
		items.add(new SettingsItem(R.id.item_unicredit_bulbank, 1, getString(R.string.unicredit_bulbank)));

		// One header row and seven option rows, in the order listed above.
		mAdapter.addAll(items);
	}

	/**
	 * Passed straight to the adapter, so it must be called after inflation has created mAdapter.
	 */
	public void setOnCloseListener(HeaderView.OnCloseListener listener) {
		mAdapter.setOnCloseListener(listener);
	}

	public String getString(int resid) {
		return getContext().getString(resid);
	}

	/**
	 * Rebuilds every row, for example to swap the Facebook login and logout label after the login
	 * state changes.
	 */
	public void onRefresh() {
		fillAdapter();
	}
	
	/**
	 * Picks the action from the stored login flag, so the same row logs in or logs out.
	 */
	private void onLogin() {
		if (SharedPrefs.isUserFacebookLogged(getContext())) {
			onFacebookLogout();
		} else {
			onFacebookLogin();
		}
	}
	
	private void onFacebookLogin() {
		// The context must be a HomeActivityNew, or the cast fails; the result returns to that
		// activity.
		Intent intent = new Intent(getContext(), FacebookActivity.class);
		((HomeActivityNew) getContext()).startActivityForResult(intent, HomeActivityNew.REQUEST_FACEBOOK);
	}	
	
	/**
	 * Asks the hosting activity to log out, then registers a fresh empty FacebookUser with the
	 * server.
	 */
	private void onFacebookLogout() {
		((HomeActivityNew) getContext()).onLogout();
		
		// Register a fresh anonymous user after logging out
		final FacebookUser user = new FacebookUser();		
		ApiCalls.loginUser(getContext(), null, user, new ApiCallTask.OnApiCallFinishListener() {			
			@Override
			public void onApiCallFinish(Object result) {
				JSONRequest jsonRequest = (JSONRequest) result;
				// On error nothing is saved. On success the "id" from the response becomes the
				// user's id and the user is stored.
				if (!jsonRequest.hasError()) {
					JSONObject response = (JSONObject) jsonRequest.getResponse();
					user.setUserId(Params.getInt("id", response));
					SharedPrefs.setUser(getContext(), user);
				}
			}
		});
	}
	
	private void onFeedback() {
		// Inflated without a parent, then added with MATCH_PARENT params so it covers the whole
		// list; bringToFront keeps it drawn above the list.
		FeedbackView view = (FeedbackView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_feedback, null);
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.bringToFront();
	}

	private void onNotification() {
		// Flips the stored flag: false becomes true and true becomes false.
		boolean state = SharedPrefs.hasNotification(getContext());
		if (!state) {
			state = true;
		} else {
			state = false;
		}
		
		SharedPrefs.setNotification(getContext(), state);
		
		// Redraws the list rows after the stored flag changes.
		mAdapter.notifyDataSetChanged();
		
		// Enabling re-sends the stored user through loginUser, and disabling calls
		// setNotification. Both pass a null listener, so their results are not handled here.
		if (state) {
			ApiCalls.loginUser(getContext(), null, SharedPrefs.getUser(getContext()), null);
		} else {
			ApiCalls.setNotification(getContext(), null, SharedPrefs.getUser(getContext()), null);
		}
	}

	private void onLanguage() {
		LanguageView view = (LanguageView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_language, null);
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.bringToFront();
		// On close, the hosting activity refreshes the settings view and the stored user is
		// re-sent through loginUser.
		view.setOnCloseListener(new HeaderView.OnCloseListener() {			
			@Override
			public void onClose() {
				((HomeActivityNew) getContext()).updateSubSettingsView();
				ApiCalls.loginUser(getContext(), null, SharedPrefs.getUser(getContext()), null);
			}
		});
	}

	private void onTerms() {
		TermsView view = (TermsView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_terms, null);
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.bringToFront();
	}
	
	// Opens the mobile banking app, or its store page when it can't be launched
	private void onBulbankMobile() {
		// getLaunchIntentForPackage returns null when the package has no launch activity, and
		// starting a null intent throws. The catch then opens the store listing for the same
		// package instead.
		try {
			Intent startApp = getContext().getPackageManager().getLaunchIntentForPackage("hr.asseco.android.jimba.mUCI.bg");
			getContext().startActivity(startApp);
		} catch (Exception ex) {
			ex.printStackTrace();
			final String appPackageName = "hr.asseco.android.jimba.mUCI.bg";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Builds a market URI such as details?id= followed by the package name, for the store
			// app to handle.
			intent.setData(Uri.parse(String.format("market://details?id=%s", appPackageName)));
			getContext().startActivity(intent);
		}
	}
	
	private void onUnicreditBulbank() {
		// Opens the in-app web view, passing the page title and the link as extras.
		Intent intent = new Intent(getContext(), WebViewActivity.class);
		intent.putExtra("title", getString(R.string.unicredit_bulbank));
		intent.putExtra("link", "http://www.bank.example/");
		getContext().startActivity(intent);
	}

	/**
	 * Assumes the inflated layout leaves one child, so any extra child is an overlay stacked by
	 * onFeedback, onLanguage or onTerms.
	 */
	public boolean hasSubView() {
		return (getChildCount() > 1);
	}

	/**
	 * Removes the most recently added child. Without an overlay this would remove the base layout,
	 * so callers check hasSubView first.
	 */
	public void removeSubView() {
		removeViewAt(getChildCount() - 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header row. Its id matches no case below and falls to default, so
		// clicking it does nothing.
		SettingsItem item = (SettingsItem) mAdapter.getItem(position);

		switch (item.getId()) {

			case R.id.item_login:				
				onLogin();
				break;

			case R.id.item_feedback:
				onFeedback();
				break;

			case R.id.item_notifications:
				onNotification();
				break;

			case R.id.item_language:
				onLanguage();
				break;

			case R.id.item_terms:
				onTerms();
				break;
				
			case R.id.item_bulbank_mobile:
				onBulbankMobile();
				break;
				
			case R.id.item_unicredit_bulbank:
				onUnicreditBulbank();
				break;

			default:
				break;
		}
	}
	
}
