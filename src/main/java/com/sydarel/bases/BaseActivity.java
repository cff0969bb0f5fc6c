/*
 * Base for plain activities: each one is locked to portrait when created, and a process-wide
 * foreground flag is cleared before the superclass pause and set again after the superclass
 * resume.
 */
package com.sydarel.bases;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    public static boolean isAppRunning = false;
    /**
     * Shared with the fragment and sliding base activities, which write this same static field, so
     * it reflects whichever activity paused or resumed last.
     */
    public static boolean isAppForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        isAppForeground = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isAppForeground = true;
    }
}
