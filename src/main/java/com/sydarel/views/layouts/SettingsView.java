/*
 * Side menu with a search box, a fixed list of filter entries, a close button and a button that
 * opens a nested settings panel. Chosen filters are kept in public static fields so other code can
 * read them. Each filter entry resets the other filters, sets or toggles its own, and then calls
 * onHome. onHome removes the top layer of the nested panel if one is open; otherwise it hides the
 * keyboard and calls HomeActivityNew.onSettings. The nested panel is inflated on demand, laid over
 * the menu, and reports its closing back through onClose.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.activities.CitiesActivity;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.adapters.SettingsListAdapter;
import com.sydarel.models.SettingsItem;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SettingsView extends RelativeLayout implements View.OnClickListener, HeaderView.OnCloseListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	
	private ImageButton mSettingsButton;
	private EditText mSearchEditText;
	
	private Button mCloseButton;
	
	private SubSettingsView mSubSettingsView;
	
	private ListView mListView;
	private SettingsListAdapter mAdapter;
	
	/**
	 * These filter fields are static, so every instance shares one set of values. Empty strings, 0
	 * and false mean the filter is off; the int flags take only 0 or 1 here.
	 */
	public static String mSearchText = "";
	public static String mNewDate = "";
	
	public static int mWithPromotions = 0;
	public static int mMalls = 0;
	public static boolean mFavourites = false;
	
	public SettingsView(Context context) {
		super(context);
	}
	
	public SettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SettingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	public SettingsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initUI();
		initListeners();
		// The listeners and adapter use views that initUI finds, so initUI has to run first.
		setAdapter();
	}
	
	@SuppressLint("WrongViewCast")
	private void initUI() {
		mSettingsButton = (ImageButton) findViewById(R.id.btn_settings);
		mSearchEditText = (EditText) findViewById(R.id.et_search);
		// On each inflation, the static search text is reset from StaticData.mSearchText before it
		// is shown in the box.
		mSearchText = StaticData.mSearchText;
		mSearchEditText.setText(mSearchText);
		
		mListView = (ListView) findViewById(R.id.listView);
		mCloseButton = (Button) findViewById(R.id.btn_close);
	}
	
	private void initListeners() {
		mSettingsButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mSearchEditText.setOnEditorActionListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	private void setAdapter() {
		mAdapter = new SettingsListAdapter(getContext());
		mListView.setAdapter(mAdapter);
		loadAdapter();
	}
	
	private void loadAdapter() {
		// Clearing first keeps the rows from being added twice when the list is reloaded by
		// onClose or onRefreshSubSettingsView.
		mAdapter.clear();
		ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();
		items.add(new SettingsItem(R.id.item_news, 0, R.drawable.ic_slide_new, getString(R.string.menu_new)));
		items.add(new SettingsItem(R.id.item_promotions, 0, R.drawable.ic_slide_promotions, getString(R.string.menu_promotions)));
		items.add(new SettingsItem(R.id.item_favourites, 0, R.drawable.ic_slide_favourites, getString(R.string.menu_favourites)));
		items.add(new SettingsItem(R.id.item_mall, 0, R.drawable.ic_slide_mall, getString(R.string.menu_mall)));
		items.add(new SettingsItem(R.id.item_city, 0, R.drawable.ic_slide_city, getString(R.string.menu_city)));
		
		mAdapter.addAll(items);
	}
	
	private String getString(int stringId) {
		return getContext().getString(stringId);
	}
	
	private void onSettings() {
		// The layout is inflated without a root, so addView supplies match-parent params.
		// bringToFront keeps the panel above the menu list. Each call inflates a new panel and
		// replaces the field.
		mSubSettingsView = (SubSettingsView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_sub_settings, null);
		addView(mSubSettingsView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSubSettingsView.bringToFront();
		mSubSettingsView.setOnCloseListener(this);
		
	}
	
	/**
	 * Rebuilds the menu labels, then refreshes the nested panel only if one is open.
	 */
	public void onRefreshSubSettingsView() {
		loadAdapter();
		if (mSubSettingsView != null) {
			mSubSettingsView.onRefresh();
		}
	}
	
	private void onHome() {
		// While a nested panel is open, a close or filter action only peels off one of its layers
		// and does not reach the activity.
		if (hasSubSettings()) {
			removeSubSettings();
		} else {
			Utils.hideKeyboard((HomeActivityNew)getContext());
			((HomeActivityNew) getContext()).onSettings();
		}
	}
	
	public int getCloseButtonWidth() {
		return mCloseButton.getLayoutParams().width;
	}
	
	public boolean hasSubSettings() {
		return mSubSettingsView != null;
	}

    /**
     * Removes only the innermost layer: the panel's own sub view if it has one, otherwise the
     * panel itself, clearing the field so hasSubSettings turns false. Check hasSubSettings first,
     * because the field is used without a null check.
     */
    public void removeSubSettings() {
        if (mSubSettingsView.hasSubView()) {
            mSubSettingsView.removeSubView();
        } else {
            removeView(mSubSettingsView);
            mSubSettingsView = null;
        }
    }
	
	private void onNews() {
		mWithPromotions = 0;
		mMalls = 0;
		mFavourites = false;
		// Toggles the filter: a set date is cleared, and an empty one takes the previously saved
		// date. In both cases today's date is then saved, so the next tap uses this day.
		mNewDate = mNewDate != null && mNewDate.length() > 0 ? "" : SharedPrefs.getNewDate(getContext());
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SharedPrefs.setNewDate(getContext(), dateFormat.format(new Date()));
		onHome();
	}
	
	private void onPromotions() {
		mNewDate = "";
		mMalls = 0;
		mFavourites = false;
		// Toggles the flag: 0 becomes 1 and 1 becomes 0, while the other filters are reset.
		mWithPromotions = mWithPromotions == 0 ? 1 : 0;
		onHome();
	}
	
	private void onFavourites() {
		mNewDate = "";
		mMalls = 0;
		mWithPromotions = 0;
		mFavourites = !mFavourites;
		// Unlike the other filters, choosing favourites also clears the search text.
		mSearchText = "";
		onHome();
	}
	
	private void onMalls() {
		mNewDate = "";
		mWithPromotions = 0;
		mFavourites = false;
		mMalls = mMalls == 0 ? 1 : 0;
		onHome();
	}
	
	private void onCity() {
		// The menu closes before the city picker starts.
		onHome();
		// The chosen city comes back to HomeActivityNew under REQUEST_CITIES.
		Intent intent = new Intent(getContext(), CitiesActivity.class);
		((Activity) getContext()).startActivityForResult(intent, HomeActivityNew.REQUEST_CITIES);
	}
	
	@Override
	public boolean onEditorAction(TextView view, int action, KeyEvent event) {
		// Only the search action is handled. Any other editor action returns false, so the default
		// handling still applies.
		boolean handled = false;
		switch (action) {
		case EditorInfo.IME_ACTION_SEARCH:
			mSearchText = mSearchEditText.getText().toString();
			onHome();
			
			handled = true;
			break;
		}
		return handled;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_settings:
			onSettings();
			break;
		case R.id.btn_close:
			onHome();
			break;
		}
	}
	
	@Override
	public void onClose() {
		// Called by the nested panel when it closes: the menu labels are reloaded and the field is
		// cleared. removeView is not called here.
		loadAdapter();
		mSubSettingsView = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		// The row is read from the adapter at the tapped position, and its id picks the filter
		// action.
		SettingsItem item = (SettingsItem) adapterView.getItemAtPosition(index);
		int itemId = item.getId();
		switch (itemId) {
		case R.id.item_news:
			onNews();
			break;
		case R.id.item_promotions:
			onPromotions();
			break;
		case R.id.item_favourites:
			onFavourites();
			break;
		case R.id.item_mall:
			onMalls();
			break;
		case R.id.item_city:
			onCity();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The menu key opens a nested panel. The method returns true for every key code, including
		// keys other than the menu key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onSettings();
		}
		
		return true;
	}
}
