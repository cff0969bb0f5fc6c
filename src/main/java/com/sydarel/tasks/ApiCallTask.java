/*
 * Runs one JSON API request on a background thread and returns the request object itself, so
 * callers read the response or error from it. doInBackground builds and executes the request, and
 * onPostExecute then shows any error as a short toast.
 */
package com.sydarel.tasks;

import android.content.Context;
import android.widget.Toast;

import com.sydarel.bases.BaseAsyncTask;
import com.sydarel.models.ApiParamItem;
import com.sydarel.utils.JSONRequest;

import java.util.ArrayList;

public class ApiCallTask extends BaseAsyncTask {

	/**
	 * Constructor with parameters
	 * 
	 * @param context
	 */
	public ApiCallTask(Context context) {
		super(context);
	}

	/**
	 * Constructor with parameters
	 * 
	 * @param context
	 * @param message
	 */
	public ApiCallTask(Context context, String message) {
		super(context, message);
	}

	@Override
	protected Object doInBackground(Object... params) {
		/*
		 * Initialize api
		 */
		String url = (String) params[0];
		// Callers must pass the URL first and the parameter list second, or these casts fail; an
		// empty list sends the request with no parameters.
		ArrayList<ApiParamItem> apiParams = (ArrayList<ApiParamItem>) params[1];
		JSONRequest request = new JSONRequest(url);

		/*
		 * Add api params
		 */
		for (ApiParamItem item : apiParams) {
			request.putParam(item.getKey(), item.getValue());
		}
		request.execute();
		// The request is returned even when it failed, so hasError must be checked before reading
		// the response.
		return request;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		/*
		 * Show error
		 */
		JSONRequest request = (JSONRequest) result;
		// The toast is shown for every failed call, whichever caller started the task.
		if (request.hasError()) {
			Toast.makeText(getContext(), request.getError(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Interface for on api call finish
	 */
	public interface OnApiCallFinishListener {
		public void onApiCallFinish(Object result);
	}
}
