/*
 * Checks the splash screen's two starts. With no saved language it shows its language buttons
 * after a delay, and on a choice it saves the language, registers a user with the server and opens
 * home. With a saved language it goes on to home by itself after a pause, using that language.
 */
package com.sydarel;

import android.view.View;
import android.widget.TextView;

import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.SplashActivity;
import com.sydarel.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksLanguageLogsInAndOpensHome() {
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("Version: 1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        View buttons = splash.findViewById(R.id.ll_buttons);
        assertEquals(View.GONE, buttons.getVisibility());
        // The buttons appear only after a delay, and four seconds of main-looper time passes it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, buttons.getVisibility());

        splash.findViewById(R.id.btn_english).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("en", SharedPrefs.getLanguage(splash));
        // The first registered user gets id 1, which is index 0 in the server's list.
        assertEquals(1, SharedPrefs.getUserId(splash));
        assertTrue(server.getUsers().get(0).get("device_token") != null);
        assertTrue(splash.isFinishing());
        next(splash, HomeActivityNew.class);
    }

    @Test
    public void savedLanguageGoesOnByItself() {
        SharedPrefs.setLanguage(context, "bg");
        SplashActivity splash = start(SplashActivity.class, null);
        // After one second nothing has started yet; the splash waits longer before moving on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("bg", splash.getResources().getConfiguration().locale.getLanguage());
        assertTrue(SharedPrefs.isUserLogged(context));
        next(splash, HomeActivityNew.class);
    }
}
