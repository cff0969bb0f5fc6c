/* Replacement for SlidingMenu's SlidingActivity (the library is not on Maven Central). */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

public class SlidingActivity extends Activity {
}
