/*
 * Row view for a category list: it shows a category's icon and name, highlights the row when it
 * matches the selected category, and reports clicks to a listener. setSelectedCategory must be
 * called before setItem, because setItem reads the stored selection to pick the text color. Icons
 * come from the shared StaticData.mCategoryImages map when present. Otherwise the icon is cleared
 * and a background task loads it. When the task finishes, it walks the visible rows of the parent
 * ListView and sets the bitmap on each row that matches the loaded icon, since ListView recycles
 * rows and this view may show another item by then.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.adapters.CategoriesAdapter;
import com.sydarel.models.CategoryItem;
import com.sydarel.tasks.LoadAssetsIconTask;
import com.sydarel.tasks.SetCategoryIconTask;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

public class SubCategoryView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Black is used for normal rows, and orange for the highlighted row.
	 */
	private static final int COLOR_NORMAL = Color.rgb(0, 0, 0);
	private static final int COLOR_SELECTED = Color.rgb(249, 133, 48);
	
	private ImageView mImageView;
	private TextView mTextView;
	
	private CategoryItem mCategory;
	/**
	 * Id of the selected category. A value of -1 highlights the "all subcategories" rows.
	 */
	private int mSelectedCategory;
	
	private CategoriesAdapter.OnCategoryListener mListener;
	
	public SubCategoryView(Context context) {
		super(context);
	}

	public SubCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public SubCategoryView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initUI();
	}
	
	@SuppressLint("WrongViewCast")
	private void initUI() {
		mImageView = (ImageView) findViewById(R.id.iv_category);
		mTextView = (TextView) findViewById(R.id.tv_category);
	}
	
	public void setOnCategoryListener(CategoriesAdapter.OnCategoryListener onCategoryListener){
		mListener = onCategoryListener;
		// The row becomes clickable for this purpose only when a listener is given.
		setOnClickListener(this);
	}
	
	public void setSelectedCategory(int selectedCategory){
		mSelectedCategory = selectedCategory;
	}
	
	public void setItem(CategoryItem item){
		mCategory = item;
		if(item.isAllSubcategories()){
			setAllImage(item);
		}else{
			setImage(item);
		}
		
		int color;
		// && binds tighter than ||, so there are three separate cases. Example: with selection 5,
		// an "all" row whose parent id is 5 and a row whose id is 5 are both orange. With
		// selection -1, every "all" row is orange.
		if ((mSelectedCategory == -1 && item.isAllSubcategories())
				|| mSelectedCategory == item.getParentId() && item.isAllSubcategories() 
				|| mSelectedCategory == item.getId()) {
			color = COLOR_SELECTED;
		} else {
			color = COLOR_NORMAL;
		}
		
		mTextView.setTextColor(color);
		mTextView.setText(item.getName());
		
		setBackgroundColor(Color.rgb(235, 235, 235));
	}
	
	private void setImage(CategoryItem item) {
		// The map key is the file name taken from the icon link, so rows that share a link share
		// one bitmap.
		if (StaticData.mCategoryImages.containsKey(Utils.getFileName(item.getCategoryIcon()))) {
			mImageView.setImageBitmap(StaticData.mCategoryImages.get(Utils.getFileName(item.getCategoryIcon())));
		} else {
			mImageView.setImageBitmap(null);
			SetCategoryIconTask task = new SetCategoryIconTask(getContext()) {
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// getView returns the row given to setView, and its parent is expected to be
					// the ListView. A detached row has a null parent and is skipped.
					ListView list = (ListView) getView().getParent();
					if (list != null) {
						for (int position = list.getFirstVisiblePosition(); position <= list.getLastVisiblePosition(); position++) {
							CategoryItem item = (CategoryItem) list.getItemAtPosition(position);
							if(item.hasCategoryIcon()){
								// A row matches when its icon link equals the task's getLink().
								// Every visible match is updated, not only the row that started
								// the task.
								if (item.getCategoryIcon().equals(getLink())) {
									// Child views are indexed from the first visible row, so the
									// adapter position is shifted by getFirstVisiblePosition.
									ImageView imageView = (ImageView) ( (RelativeLayout) list.getChildAt(position - list.getFirstVisiblePosition())).findViewById(R.id.iv_category);
									imageView.setImageBitmap((Bitmap) result);
								}								
							}
						}
					}
				}
			};
			task.setView(this);
			task.execute(item.getCategoryIcon());
		}
	}

    public void setAllImage(CategoryItem item) {
        // "All" rows take their icon from an assets file name built from the parent id, not from
        // an icon link.
        if (StaticData.mCategoryImages.containsKey(Utils.getAssetsFileName(item.getParentId()))) {
			mImageView.setImageBitmap(StaticData.mCategoryImages.get(Utils
							.getAssetsFileName(item.getParentId())));
        } else {
            mImageView.setImageBitmap(null);
            LoadAssetsIconTask task = new LoadAssetsIconTask(getContext()) {
                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    ListView list = (ListView) getView().getParent();
                    if (list != null) {
                        for (int position = list.getFirstVisiblePosition(); position <= list.getLastVisiblePosition(); position++) {
                            CategoryItem item = (CategoryItem) list.getItemAtPosition(position);
							// An id of -1 marks an "all" row. The bitmap is applied only to those
							// whose parent id equals the task's getCategoryId().
							if(item.getId() == -1 && item.getParentId() == getCategoryId()){
                                ImageView imageView = (ImageView) ((RelativeLayout) list.getChildAt(position - list.getFirstVisiblePosition())).findViewById(R.id.iv_category);
                                imageView.setImageBitmap((Bitmap) result);
                            }
                        }
                    }
                }
            };
            task.setView(this);
			task.execute(item.getParentId());
        }
    }
	
	@Override
	public void onClick(View view) {
		// mCategory is the item from the last setItem call, so a click before any setItem passes
		// null.
		if(mListener != null){
			mListener.onSelect(mCategory);
		}
	}
}
