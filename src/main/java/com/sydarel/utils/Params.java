package com.sydarel.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readers over org.json that never throw. A missing json, key or index, JSON null or a value of
 * the wrong type gives -1 for numbers and null otherwise.
 */
public class Params {

	public static int getInt(String key, JSONObject json) {
		Object value = getObject(key, json);
		return value instanceof Number ? ((Number) value).intValue() : -1;
	}

	public static double getDouble(String key, JSONObject json) {
		Object value = getObject(key, json);
		return value instanceof Number ? ((Number) value).doubleValue() : -1;
	}

	public static String getString(String key, JSONObject json) {
		Object value = getObject(key, json);
		return value instanceof String ? (String) value : null;
	}

	public static JSONObject getJSON(String key, JSONObject json) {
		Object value = getObject(key, json);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static JSONArray getJSONArray(String key, JSONObject json) {
		Object value = getObject(key, json);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	/**
	 * The raw value, or null for a missing key or JSON null.
	 */
	public static Object getObject(String key, JSONObject json) {
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		return json.opt(key);
	}

	public static String getString(JSONArray json, int index) {
		Object value = json == null ? null : json.opt(index);
		return value instanceof String ? (String) value : null;
	}

	public static JSONObject getJSON(JSONArray json, int index) {
		Object value = json == null ? null : json.opt(index);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}
}
