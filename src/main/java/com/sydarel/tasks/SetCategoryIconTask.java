package com.sydarel.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.sydarel.bases.BaseAsyncTask;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.io.File;

/**
 * Turns an already downloaded image into a 50 dp icon and caches the bitmap in
 * StaticData.mCategoryImages.
 */
public class SetCategoryIconTask extends BaseAsyncTask {
	private View mView;
	private String mLink;
	
	/**
	 * Constructor with parameters
	 * 
	 * @param context
	 */
	public SetCategoryIconTask(Context context) {
		super(context);
	}

	/**
	 * Constructor with context and message
	 * 
	 * @param context
	 * @param message
	 */
	public SetCategoryIconTask(Context context, String message) {
		super(context, message);
	}

	@Override
	protected Object doInBackground(Object... params) {
		/*
		 * Load data from file
		 */
		Bitmap result = null;
		mLink = (String) params[0];
		// Returns null when the link is unknown, its download is still pending (null entry) or the
		// file does not decode. No download is started here.
		if (StaticData.mItemImages.containsKey(Utils.getFileName(mLink))) {
			File file = StaticData.mItemImages.get(Utils.getFileName(mLink));
			
			if (file != null) {
				result = BitmapFactory.decodeFile(file.getPath());
				if (result != null) {
					// Scaled by density as in LoadAssetsIconTask: 50 x 1.5 gives 75 pixels on a
					// 1.5 density screen.
					result = Bitmap.createScaledBitmap(result, (int) (50 * getContext().getResources().getDisplayMetrics().density), 
														(int) (50 * getContext().getResources().getDisplayMetrics().density), true);
					
					StaticData.mCategoryImages.put(Utils.getFileName(mLink), result);
				}
			}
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
	 * Image link
	 * 
	 * @return
	 */
	public String getLink() {
		return mLink;
	}
	
	/**
	 * 
	 * Image link
	 * 
	 * @param mLink
	 */
	public void setLink(String mLink) {
		this.mLink = mLink;
	}
}
