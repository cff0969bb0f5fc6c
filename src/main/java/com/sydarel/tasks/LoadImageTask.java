package com.sydarel.tasks;

import android.content.Context;
import android.view.View;

import com.sydarel.bases.BaseAsyncTask;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads an image into the private images directory and tracks it in a cache kept to about 20
 * MB.
 */
public class LoadImageTask extends BaseAsyncTask {
	private View mView;
	private String mLink;
	
	/**
	 * Constructor with parameters
	 * 
	 * @param context
	 */
	public LoadImageTask(Context context) {
		super(context);
	}

	/**
	 * Constructor with context and message
	 * 
	 * @param context
	 * @param message
	 */
	public LoadImageTask(Context context, String message) {
		super(context, message);
	}
	
	/**
	 * 
	 * View to be updated with the new image
	 * 
	 * @param view
	 */
	public void setView(View view) {
		mView = view;
	}

	@Override
	protected Object doInBackground(Object... params) {
		File result = null;
		mLink = (String) params[0];
		
		/*
		 * Load from cache data
		 */
		if (StaticData.mItemImages.containsKey(Utils.getFileName(mLink))) {
			result = StaticData.mItemImages.get(Utils.getFileName(mLink));
		} else {
			/*
			 * Add record
			 */
			StaticData.mItemImages.put(Utils.getFileName(mLink), null);
			
			/*
			 * Load data from api
			 */
			try {
				// Only spaces are escaped; other characters are passed through as given.
				URL url = new URL(mLink.replace(" ", "%20"));
				InputStream is = url.openStream();
				
				File directory = getContext().getDir("images", Context.MODE_PRIVATE);
				if (!directory.exists()) {
					directory.mkdirs();
				}
				// Files are named by Utils.getFileName, so links giving the same name share one
				// file and one cache entry.
				File file = new File(directory, Utils.getFileName(mLink));
				if (!file.exists()) {
					if (file.getParentFile() != null && !file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
				}
				
				FileOutputStream filestream = new FileOutputStream(file);
				try {
					int count = 0;
					byte buffer[] = new byte[1024];
					while ((count = is.read(buffer)) > 0) {
						filestream.write(buffer, 0, count);
					}
				} finally {
					filestream.close();
					is.close();
				}
				result = file;
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			// A failed download leaves no record, so a later request tries again.
			if (result == null) {
				StaticData.mItemImages.remove(Utils.getFileName(mLink));
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		File file = (File) result;
		// Only a fresh download registers the file. A cache hit returns a File whose entry is
		// already non-null, so it is skipped.
		if (file != null && StaticData.mItemImages.get(Utils.getFileName(mLink)) == null) {
			StaticData.mItemImages.put(Utils.getFileName(mLink), file);
			StaticData.mItemFiles.add(file);
			
			long size = 0;
			int index = StaticData.mItemFiles.size() - 1;
			
			/*
			 * Remove old files once the cached images exceed 20 MB
			 */
			while (index >= 0 && size < 20971520L) {
				size += StaticData.mItemFiles.get(index).length();
				index--;
			}
			
			while (index >= 0) {
				File imgfile = StaticData.mItemFiles.remove(index);
				StaticData.mItemImages.remove(imgfile.getName());
				imgfile.delete();
				index--;
			}
		}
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
	 * View to be updated with the new image
	 * 
	 * @return
	 */
	public View getView() {
		return mView;
	}
}
