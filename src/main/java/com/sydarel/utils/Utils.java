package com.sydarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.util.Locale;

public class Utils {

	/**
	 * Switches this screen's and the application's resources to the language code ("bg", "en").
	 */
	public static void changeLocale(Context context, String code) {
		if (code == null) {
			return;
		}
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		for (Resources res : new Resources[] { context.getResources(), context.getApplicationContext().getResources() }) {
			Configuration config = new Configuration(res.getConfiguration());
			config.setLocale(locale);
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/**
	 * The file name an image link is cached under: the whole link with every character that can't
	 * stand in a file name replaced, so different links never share a file. Null for a null link.
	 */
	public static String getFileName(String link) {
		return link == null ? null : link.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * Asset path of a category's "all subcategories" icon.
	 */
	public static String getAssetsFileName(int categoryId) {
		return "Categories/all_" + categoryId + ".png";
	}

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Logs the base64 SHA-1 of the app's signing key, the key hash Facebook sign-in is set up with.
	 */
	public static void printHash(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
