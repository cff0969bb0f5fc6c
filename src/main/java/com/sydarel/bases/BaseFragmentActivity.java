/*
 * Fragment-capable counterpart of BaseActivity: it forces portrait on creation and writes the
 * shared static BaseActivity.isAppForeground flag, clearing it before the superclass pause and
 * setting it after the superclass resume.
 */
package com.sydarel.bases;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        BaseActivity.isAppForeground = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.isAppForeground = true;
    }

}
