package com.sydarel.tasks;

import android.content.Context;

import com.sydarel.R;
import com.sydarel.bases.BaseAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadTermsTask extends BaseAsyncTask {
	
	/**
	 * Constructor with context
	 * 
	 * @param context
	 */
	public LoadTermsTask(Context context) {
		super(context);
	}
	
	/**
	 * Constructor with context and message
	 * 
	 * @param context
	 * @param message
	 */
	public LoadTermsTask(Context context, String message) {
		super(context, message);
	}

	@Override
	protected Object doInBackground(Object... params) {
		/*
		 * Read from raw file
		 */
		String result = null;
		// Reads the whole terms_of_use raw resource into memory. On a read error the task returns
		// null.
		InputStream stream = getContext().getResources().openRawResource(R.raw.terms_of_use);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int count = 0;
		try {
			/*
			 * read the file data
			 */
			while ((count = stream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			
			/* 
			 * close the streams
			 */
			outputStream.close();
			stream.close();
			
			// Bytes are decoded only after all are read, so a multi-byte character split across
			// 1024-byte chunks stays intact.
			result = new String(outputStream.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
