/*
 * Lists CategoryItem objects, each shown in a SubCategoryView with a single view type. On every
 * bind, the view first receives the currently selected category id and then its item. The category
 * listener is handed to a view only when that view is inflated, so setOnCategoryListener must be
 * called before the list first draws. Touches on a row are forwarded to the parent's onTouch, so
 * the adapter must be used with an MListView as its parent.
 */
package com.sydarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydarel.R;
import com.sydarel.models.CategoryItem;
import com.sydarel.views.controls.MListView;
import com.sydarel.views.layouts.SubCategoryView;

import java.util.ArrayList;

public class SubCategoriesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CategoryItem> mObjects = new ArrayList();
    private CategoriesAdapter.OnCategoryListener mListener;
    /**
     * Category id that every bound row receives. Changing it does not notify the list, so rows
     * show the new value only when they are next bound.
     */
    private int mSelectedCategory;

    public SubCategoriesAdapter(Context context)
    {
        this.mContext = context;
    }

    public void addAll(ArrayList<CategoryItem> objects)
    {
        mObjects.addAll(objects);

        notifyDataSetChanged();
    }

    public void setOnCategoryListener(CategoriesAdapter.OnCategoryListener listener)
    {
        mListener = listener;
    }

    public void setSelectedCategory(int categoryId)
    {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Only freshly inflated views receive mListener, so views created before a later
        // setOnCategoryListener call keep the old listener.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_sub_category, null );
            ((SubCategoryView) convertView).setOnCategoryListener(mListener);
        }

        // setSelectedCategory is called before setItem, so the view already knows the selection
        // when it receives its item.
        CategoryItem item = mObjects.get(position);

        ((SubCategoryView)convertView).setSelectedCategory(mSelectedCategory);
        ((SubCategoryView)convertView).setItem(item);

        // pass touches on to the parent list
        convertView.setOnTouchListener(new View.OnTouchListener() {

            // The result of MListView.onTouch is returned as this row's result, so the parent list
            // decides whether the row consumes the touch. The cast fails for any parent other than
            // MListView.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((MListView) parent).onTouch(parent, event);
            }
        });

        return convertView;
    }
}
