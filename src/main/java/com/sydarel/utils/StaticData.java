/*
 * Holds process-wide mutable state in public static fields: the current filter values, the loaded
 * categories and their bitmaps, map markers with their places, and a cache of the files in the
 * app's private "images" directory. loadImages fills the file cache oldest-first, and updateFile
 * moves a used file to the end, so mItemFiles stays ordered from least to most recently used.
 * onClear puts every field back to its initial value.
 */
package com.sydarel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.sydarel.models.CategoryItem;
import com.sydarel.models.PlaceItem;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class StaticData {

	public static int mSelectedCategory = -1;
	public static String mSearchText = "";
	public static int mWithPromotions = 0;
	public static int mMalls = 0;
	public static String mNewDate = "";
	public static boolean mFavourites = false;

	public static ArrayList<CategoryItem> mCategories = new ArrayList<CategoryItem>();
	public static HashMap<String, Bitmap> mCategoryImages = new HashMap<String, Bitmap>();
	public static HashMap<Marker, PlaceItem> mMarkers = new HashMap<Marker, PlaceItem>();

	public static HashMap<String, File> mItemImages = new HashMap<String, File>();
	public static ArrayList<File> mItemFiles = new ArrayList<File>();

	public static void onClear() {
		mSelectedCategory = -1;
		mSearchText = "";
		mWithPromotions = 0;
		mMalls = 0;
		mNewDate = "";
		mFavourites = false;
		mCategories.clear();
		mCategoryImages.clear();
		mMarkers.clear();
		
		mItemImages.clear();
		mItemFiles.clear();
	}

	/**
	 * Looks the file up by name, and an unknown name does nothing. A known file gets the current
	 * time as its modified time and is moved to the end of mItemFiles.
	 */
	public static void updateFile(String file) {
		File imgfile = mItemImages.get(file);
		if (imgfile != null) {
			mItemFiles.remove(imgfile);
			imgfile.setLastModified(new Date().getTime());
			mItemFiles.add(imgfile);
		}
	}

	/**
	 * Sorts by last-modified time ascending before adding, so the oldest file comes first. Calling
	 * it again without onClear adds each file to mItemFiles a second time, while mItemImages only
	 * replaces its entries.
	 */
	public static void loadImages(Context context) {
		File files = context.getDir("images", Context.MODE_PRIVATE);
		File[] f = files.listFiles();

		Arrays.sort(f, new Comparator<File>() {
			public int compare(File file1, File file2) {
				return Long.compare(file1.lastModified(), file2.lastModified());
			}
		});
		for (File file : f) {
			mItemImages.put(file.getName(), file);
			mItemFiles.add(file);
		}
	}

}
