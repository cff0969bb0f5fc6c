/*
 * Supplies CategoryView rows for a list of categories that only grows through addAll. Each row
 * gets the shared selected-category id and the category listener, and a row's position doubles as
 * its id.
 */
package com.sydarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydarel.R;
import com.sydarel.models.CategoryItem;
import com.sydarel.views.layouts.CategoryView;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<CategoryItem> mObjects = new ArrayList<>();

    public static int mToggledCategory;
    /**
     * Holds -1 until setSelectedCategory is called; getView hands it to every row it binds.
     */
    private int mSelectedCategory = -1;

    private OnCategoryListener mListener;

    public CategoriesAdapter(Context context) {
        mContext = context;

        // mToggledCategory is static and shared by every instance, so creating any adapter resets
        // it to -3 for all of them.
        mToggledCategory = -3;
    }

    public void addAll(ArrayList<CategoryItem> objects) {
        mObjects.addAll(objects);
        notifyDataSetChanged();
    }

    public void setOnCategoryListener(OnCategoryListener listener) {
        mListener = listener;
    }

    /**
     * Set current category to be highlighted
     *
     * @param categoryId the selected category id
     */
    public void setSelectedCategory(int categoryId) {
        // Does not call notifyDataSetChanged, so rows already on screen keep the old highlight
        // until the list binds them again.
        mSelectedCategory = categoryId;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The listener is attached only when a row is inflated, so recycled rows keep whatever
            // listener was set at that time; the listener has to be set before the list first
            // draws.
            view = layoutInflater.inflate(R.layout.item_category, null);
            ((CategoryView) view).setOnCategoryListener(mListener);
        }
        CategoryItem item = mObjects.get(i);

        ((CategoryView) view).setSelectedCategory(mSelectedCategory);
        ((CategoryView) view).setItem(item);

        return view;
    }

    public interface OnCategoryListener {
        void onSelect(CategoryItem category);
    }
}
