/*
 * Base async task that can show a progress dialog from the moment it is constructed and dismisses
 * it when the task finishes or is cancelled. Subclasses supply doInBackground, and any subclass
 * overriding onPostExecute must call super so that the dialog is taken down.
 */
package com.sydarel.bases;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Object, Void, Object> {
    private Context mContext;
    private ProgressDialog mProgressDialog;

    public BaseAsyncTask(Context context) {
        this.mContext = context;
    }

    public BaseAsyncTask(Context context, String progressDialogMessage) {
        this.mContext = context;
        // A null message means no dialog, so mProgressDialog stays null and both finishing
        // callbacks skip dismissal.
        if (progressDialogMessage != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(progressDialogMessage);
            // A failure to show is only printed; construction completes and the task can still be
            // executed.
            try {
                mProgressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled(Object result) {
        // A cancelled task skips onPostExecute, so its dialog is dismissed here.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns the context given to the constructor, so subclasses can reach it from their
     * callbacks.
     */
    public Context getContext() {
        return this.mContext;
    }
}
