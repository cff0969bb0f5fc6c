/*
 * Collects parameters in order; execute() then encodes them as a UTF-8 form body, posts it, reads
 * the whole reply and parses it with JSONTokener. After one execute exactly one of mError and
 * mResponse is set. execute blocks on the network, so it has to run off Android's main thread.
 */
package com.sydarel.utils;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A blocking form POST to the API server whose answer is JSON. It never throws: no connection, a
 * non-2xx answer or an answer that is not a JSON object or array leaves an error message instead.
 */
public class JSONRequest {
	/**
	 * 15 seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	private String mUrl;
	/**
	 * Keeps the order in which params were added; a repeated key replaces the earlier value in its
	 * first position.
	 */
	private Map<String, Object> mParams = new LinkedHashMap<String, Object>();
	private Object mResponse;
	private String mError;

	public JSONRequest(String url) {
		mUrl = url;
	}

	/**
	 * Null values are left out of the request.
	 */
	public void putParam(String key, Object value) {
		if (value != null) {
			mParams.put(key, value);
		}
	}

	public void execute() {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> param : mParams.entrySet()) {
				// Key and value are URL-encoded one by one and the pairs joined with &: a=1 and
				// q="a b" give a=1&q=a+b. Non-string values go through String.valueOf.
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			// Anything outside 200..299 sets the error and skips the body.
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				mError = "Server error " + code;
				return;
			}
			String text = read(connection.getInputStream());
			// A plain string or number parses without error but is turned down below.
			Object response = new JSONTokener(text).nextValue();
			if (response instanceof org.json.JSONObject || response instanceof org.json.JSONArray) {
				mResponse = response;
			} else {
				mError = "Invalid server response";
			}
		} catch (JSONException e) {
			mError = "Invalid server response";
		} catch (IOException e) {
			mError = "No connection to the server";
		} finally {
			if (connection != null) {
				// Runs on every path, the early return for a bad status included.
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = stream.read(buffer)) > 0) {
			bytes.write(buffer, 0, count);
		}
		stream.close();
		// Decoded as UTF-8 whatever charset the server declares.
		return new String(bytes.toByteArray(), "UTF-8");
	}

	public boolean hasError() {
		return mError != null;
	}

	public String getError() {
		return mError;
	}

	/**
	 * The parsed JSONObject or JSONArray; null when the request failed.
	 */
	public Object getResponse() {
		return mResponse;
	}
}
