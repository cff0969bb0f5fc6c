/*
 * One row of the category list that can expand in place to show its subcategories in a nested
 * ListView. setSelectedCategory and setOnCategoryListener configure the row, then setItem binds a
 * CategoryItem and chooses the icon, arrow, colours and whether the sub-list is open. Which row is
 * open is kept in the shared static CategoriesAdapter.mToggledCategory. A click changes it and
 * asks the parent list's adapter to rebind every row, so each row's setItem applies the same rule.
 * Icons come from the StaticData.mCategoryImages cache or are loaded by a SetCategoryIconTask.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.adapters.CategoriesAdapter;
import com.sydarel.adapters.SubCategoriesAdapter;
import com.sydarel.models.CategoryItem;
import com.sydarel.tasks.SetCategoryIconTask;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.util.ArrayList;

public class CategoryView extends RelativeLayout implements View.OnClickListener {
    private static final int COLOR_SELECTED = Color.rgb(249,133,48);
    private static final int COLOR_NORMAL = Color.rgb(0,0,0);

    private ImageView mImageView;
    private TextView mTextView;
    private ImageView mArrowView;

    private ListView mListView;

    private CategoriesAdapter.OnCategoryListener mListener;
    /**
     * Id of the chosen category, -1 until set; setItem reads it and openSubcategories passes it to
     * the sub-list adapter, so set it before setItem.
     */
    private int mSelectedCategory = -1;
    /**
     * Set when the sub-list is opened and cleared when it is closed; onClick treats null as
     * closed.
     */
    private SubCategoriesAdapter mAdapter;

    private CategoryItem mCategory;

    public CategoryView(Context context) {
        super(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
        initListeners();
    }

    @SuppressLint("WrongViewCast")
    private void initUI() {
        mImageView = (ImageView) findViewById(R.id.iv_category);
        mTextView = (TextView) findViewById(R.id.tv_category);
        mArrowView = (ImageView) findViewById(R.id.iv_arrow);
        mListView = (ListView) findViewById(R.id.listView);
    }

    private void initListeners() {


    }

    public void setOnCategoryListener(CategoriesAdapter.OnCategoryListener listener) {
        mListener = listener;
        // Registering the listener also makes the whole row clickable, so a row without a listener
        // ignores taps.
        setOnClickListener(this);
    }

    public void setSelectedCategory(int id) {
        mSelectedCategory = id;
    }

    public void setItem(CategoryItem category) {
        mCategory = category;

        int backgroundColor;
        int imageRes = R.drawable.arrow_right;
        int textColor = COLOR_NORMAL;

        // The all-categories row uses a fixed icon and never expands.
        if (category.isAllCategories()) {
            mImageView.setImageResource(R.drawable.ic_all_normal);

            closeSubcategories();
            backgroundColor = Color.rgb(255, 255, 255);

        } else {
            setImage(category);

            // Expanded when it holds the selected category and nothing was toggled, or when it is the toggled one
            if ((category.getId() == mSelectedCategory || category.isContainsSubId(mSelectedCategory)) &&
                    CategoriesAdapter.mToggledCategory == -3 ||
                    category.getId() == CategoriesAdapter.mToggledCategory ||
                    category.isContainsSubId(CategoriesAdapter.mToggledCategory)) {

                // Reached through the condition above, where && binds before ||: a row holding the
                // selected id opens only while the toggle is -3, but a row equal to or containing
                // the toggled id always opens. Example: with selected 7 and the toggle at -2 after
                // a collapse, row 7 stays closed.
                imageRes = R.drawable.arrow_down;
                textColor = COLOR_SELECTED;
                openSubcategories();
                backgroundColor = Color.rgb(245, 245, 245);

            } else {

                closeSubcategories();
                backgroundColor = Color.rgb(255, 255, 255);

            }

        }

        mArrowView.setImageResource(imageRes);
        mTextView.setTextColor(textColor);
        mTextView.setText(category.getName());
        mArrowView.setVisibility(View.VISIBLE);
        setBackgroundColor(backgroundColor);
    }

    private void setImage(final CategoryItem category) {
        String fileName = Utils.getFileName(category.getCategoryIcon());
        // Icons are cached by file name, so a hit sets the bitmap at once; a miss first clears any
        // bitmap a recycled row may still show, then starts a load.
        if (StaticData.mCategoryImages.containsKey(fileName))
            mImageView.setImageBitmap(StaticData.mCategoryImages.get(fileName));
        else {
            mImageView.setImageBitmap(null);

            SetCategoryIconTask task = new SetCategoryIconTask(getContext()) {
                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);

                    // List rows are recycled, so by the time the load finishes this row may show
                    // another category; every visible row whose icon link equals the loaded link
                    // gets the bitmap, rather than only the view that started the task.
                    ListView listView = (ListView) getView().getParent();
                    if (listView == null) return;

                    for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
                        CategoryItem item = ((CategoryItem) listView.getItemAtPosition(i));
                        if (item.hasCategoryIcon() && item.getCategoryIcon().equals(getLink())) {
                            // Children are indexed from the first visible row, hence the offset:
                            // position 12 with first visible position 10 is child 2.
                            ImageView imageView = (ImageView) ((RelativeLayout) listView.getChildAt(i - listView.getFirstVisiblePosition())).findViewById(R.id.iv_category);
                            imageView.setImageBitmap((Bitmap) object);
                        }
                    }

                }
            };
            task.setView(this);
            task.execute(category.getCategoryIcon());
        }
    }

    private void openSubcategories() {
        if (mCategory.hasSubcategories()) {

            ArrayList<CategoryItem> categories = mCategory.getSubcategories();

            mAdapter = new SubCategoriesAdapter(getContext());
            mAdapter.setSelectedCategory(mSelectedCategory);
            mAdapter.setOnCategoryListener(mListener);
            mListView.setAdapter(mAdapter);
            mAdapter.addAll(mCategory.getSubcategories());

            mListView.setVisibility(View.VISIBLE);

            // The sub-list is sized by hand at 44 dp per row, capped at 198 dp beyond four rows,
            // then scaled by screen density. Example: 3 rows give 132 dp, which is 264 px at
            // density 2; 6 rows give 198 dp.
            LayoutParams params = (LayoutParams) mListView.getLayoutParams();
            int height;
            if (categories.size() > 4)
                height = 198;
            else
                height = categories.size() * 44;
            params.height = (int) (height * getResources().getDisplayMetrics().density);

            mListView.setLayoutParams(params);

        }
    }

    private void closeSubcategories() {
        mAdapter = null;
        mListView.setAdapter(null);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {

            if (mCategory.isAllCategories()) {
                mListener.onSelect(mCategory);
            } else {
                // The toggled id is kept in the shared CategoriesAdapter.mToggledCategory, so the
                // parent rebind opens only that row and closes the others.
                if (mAdapter == null) {
                    // Opening records this row's id as toggled; closing stores -2, which switches
                    // off the selected-category rule because that rule needs -3. The parent list
                    // is then notified so every row rebinds against the new value.
                    CategoriesAdapter.mToggledCategory = mCategory.getId();
                    openSubcategories();
                } else {
                    CategoriesAdapter.mToggledCategory = -2;
                    closeSubcategories();
                }
                ((BaseAdapter)((ListView)getParent()).getAdapter()).notifyDataSetChanged();
            }


        }
    }
}
