package com.sydarel.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.sydarel.R;
import com.sydarel.bases.BaseAsyncTask;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a category icon from assets, scaled to 50 dp. It is cached in StaticData.mCategoryImages
 * under its asset file name.
 */
public class LoadAssetsIconTask extends BaseAsyncTask {
	private View mView;
	private int mCategoryId;
	
	/**
	 * Constructor with parameters
	 * 
	 * @param context
	 */
	public LoadAssetsIconTask(Context context) {
		super(context);
	}
	
	/**
	 * Constructor with parameters
	 * 
	 * @param context
	 * @param message
	 */
	public LoadAssetsIconTask(Context context, String message) {
		super(context, message);
	}

	@Override
	protected Object doInBackground(Object... params) {
		/*
		 * Access to the assets folder
		 */
		Bitmap result = null;
		// params[0] must be an Integer category id.
		mCategoryId = (Integer) params[0];
		
		/*
		 * Load from cache data
		 */
		if (StaticData.mCategoryImages.containsKey(Utils.getAssetsFileName(mCategoryId))) {
			result = StaticData.mCategoryImages.get(Utils.getAssetsFileName(mCategoryId));
		} else {
			InputStream stream = null;
			try {
				stream = getContext().getAssets().open(Utils.getAssetsFileName(mCategoryId));	
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (stream != null) {
				result = BitmapFactory.decodeStream(stream);
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 50 is in dp: at density 2.0 the icon becomes 100 x 100 pixels.
				result = Bitmap.createScaledBitmap(result, (int) (50 * getContext().getResources().getDisplayMetrics().density), (int) (50 * getContext().getResources().getDisplayMetrics().density), true);
			} else {
				// A missing asset falls back to the default icon. That icon is cached under the
				// same name, so the asset is not opened again.
				result = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_all_normal);
			}
			StaticData.mCategoryImages.put(Utils.getAssetsFileName(mCategoryId), result);
		}
		return result;
	}

	/**
	 * 
	 * View to be updated with the new icon
	 * 
	 * @return
	 */
	public View getView() {
		return mView;
	}
	
	/**
	 * 
	 * View to be updated with the new icon
	 * 
	 * @param mView
	 */
	public void setView(View mView) {
		this.mView = mView;
	}
	
	/**
	 * 
	 * Category id
	 * 
	 * @return
	 */
	public int getCategoryId() {
		return mCategoryId;
	}
	
	/**
	 * 
	 * Category id
	 * 
	 * @param mCategoryId
	 */
	public void setCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}
}
