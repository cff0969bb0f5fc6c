/*
 * Panel listing every category in a ListView, with a back button. Once inflated it finds its child
 * views, wires the button and fills a CategoriesAdapter from StaticData.mCategories. It marks the
 * selected category, taken from the hosting MallsActivity or else from StaticData. The back button
 * hands control to the host activity's onCategories.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydarel.R;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.MallsActivity;
import com.sydarel.adapters.CategoriesAdapter;
import com.sydarel.utils.StaticData;

public class CategoriesView extends RelativeLayout implements
        View.OnClickListener {
    private ListView mListView;
    private Button mBackButton;

    private CategoriesAdapter mAdapter;

    public CategoriesView(Context context) {
        super(context);
    }

    public CategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public CategoriesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views must be found before the listeners and the adapter use them; setOnCategoryListener
        // and refresh also need the adapter built here, so they work only after inflation.
        initUI();
        initListeners();
        setAdapter();
    }

    @SuppressLint("WrongViewCast")
    private void initUI() {
        mBackButton = (Button) findViewById(R.id.btn_back);
        mListView = (ListView) findViewById(R.id.listView);
    }

    private void initListeners() {
        mBackButton.setOnClickListener(this);
    }

    private void setAdapter() {
        mAdapter = new CategoriesAdapter(getContext());
        // In a MallsActivity the selection comes from that screen; any other host uses the shared
        // StaticData value.
        if (getContext() instanceof MallsActivity)
            mAdapter.setSelectedCategory(((MallsActivity) getContext()).getSelectedCategoryId());
        else
            mAdapter.setSelectedCategory(StaticData.mSelectedCategory);

        mListView.setAdapter(mAdapter);
        mAdapter.addAll(StaticData.mCategories);

    }

    public void setOnCategoryListener(CategoriesAdapter.OnCategoryListener listener) {
        mAdapter.setOnCategoryListener(listener);
    }

    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void onClose() {
        // The context is cast to Activity, so this view must live in an activity; in hosts other
        // than the two handled here the back button does nothing.
        Activity activity = (Activity) getContext();
        if (activity instanceof HomeActivityNew)
            ((HomeActivityNew) getContext()).onCategories();
        else if (activity instanceof MallsActivity)
            ((MallsActivity) getContext()).onCategories();
    }

    @Override
    public void onClick(View v) {
        int sender = v.getId();
        switch (sender) {
            case R.id.btn_back:
                onClose();
                break;
        }
    }


}
