/*
 * Shows a header row and two language choices in a list, and applies the language the user taps.
 * After inflation the adapter is built and filled, and it reports taps back through onLanguage.
 * onLanguage maps the row id to a language code and passes it to onChangeLanguage. That method
 * saves and applies the code only when it differs from the stored one. It then removes this view
 * from its SubSettingsView parent and notifies the close listener, if one is set.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydarel.R;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.adapters.LanguageAdapter;
import com.sydarel.models.LanguageItem;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.Utils;

import java.util.ArrayList;

public class LanguageView extends RelativeLayout implements LanguageAdapter.OnLanguageListener {
    
    private ListView mListView;
    
    private LanguageAdapter mAdapter;
    
    private HeaderView.OnCloseListener mOnCloseListener;
    
    public LanguageView(Context context) {
        super(context);
    }
    
    public LanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LanguageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @SuppressLint("NewApi")
    public LanguageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
        // setAdapter uses mListView, so it must run after initUI has found the list.
        setAdapter();
    }
    
    private void initUI() {
        mListView = (ListView) findViewById(R.id.listView);
    }
    
    public void setAdapter() {
        mAdapter = new LanguageAdapter(getContext());
        mAdapter.setOnLanguageListener(this);
        mListView.setAdapter(mAdapter);
        
        ArrayList<LanguageItem> items = new ArrayList<LanguageItem>();
        // The second argument is 0 for the header row and 1 for the language rows.
        items.add(new LanguageItem(R.id.item_header, 0, getString(R.string.language)));
        items.add(new LanguageItem(R.id.item_bg, 1, "bg", "Български"));
        items.add(new LanguageItem(R.id.item_en, 1, "en", "English"));
        
        mAdapter.addAll(items);
        
    }
    
    /**
     * Call this only after inflation: mAdapter is created in onFinishInflate, and the listener is
     * stored here and also passed on to the adapter.
     */
    public void setOnCloseListener(HeaderView.OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
        mAdapter.setOnCloseListener(mOnCloseListener);
    }
    
    public String getString(int stringId) {
        return getContext().getString(stringId);
    }
    
    private void onChangeLanguage(String language) {
        // Example: the stored code is "en" and "bg" is tapped, so the flag is raised, the
        // preference is written and the locale is changed. Tapping the language already stored
        // skips all three steps and only closes the view.
        if (!(SharedPrefs.getLanguage(getContext()).equals(language))) {
            HomeActivityNew.mUpdateLanguage = true;
            SharedPrefs.setLanguage(getContext(), language);
            Utils.changeLocale(getContext(), language);
        }
        ( (SubSettingsView) getParent()).removeView(this);
        // By this point the view has been removed from its parent whether or not the language
        // changed, so the menu closes in both cases.
        if(mOnCloseListener != null){
            mOnCloseListener.onClose();
        }
    }
    
    @Override
    public void onLanguage(LanguageItem languageItem) {
        // Ids other than the two language rows, such as the header's, match no case, so nothing
        // happens.
        switch (languageItem.getId()) {
        case R.id.item_bg:
            onChangeLanguage("bg");
            break;
        case R.id.item_en:
            onChangeLanguage("en");
            break;
        
        }
    }
}
