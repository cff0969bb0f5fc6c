package com.sydarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.SplashActivity;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server replacement at the address the app's setting names, and puts the device
 * in central Sofia.
 */
public abstract class AppTestBase {
    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ApiServer.start(new URL(context.getString(R.string.api_url)).getPort());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(42.6977);
        location.setLongitude(23.3219);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void stopServer() {
        server.stop();
        // The app's process ends between runs: its static state goes with it.
        StaticData.onClear();
        com.sydarel.bases.BaseActivity.isAppRunning = false;
        com.sydarel.bases.BaseActivity.isAppForeground = false;
        com.sydarel.activities.ItemActivity.mPlaceId = -1;
    }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, started in turn. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /**
     * Starts the app as a returning user would (language saved, info overlay seen five times):
     * the splash logs in and opens Home, which loads the places around the device.
     */
    protected HomeActivityNew openHome() {
        SharedPrefs.setLanguage(context, "en");
        SharedPrefs.setStarts(context, 5);
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivityNew home = next(splash, HomeActivityNew.class);
        waitFor(() -> rows(home, R.id.listView).size() > 0 && StaticData.mCategories.size() > 1);
        return home;
    }

    /** Taps the place in Home's list row and waits until its screen has loaded it. */
    protected static com.sydarel.activities.ItemActivity openPlace(HomeActivityNew home, int row) {
        android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.listView);
        list.getAdapter().getView(row, null, list).performClick();
        com.sydarel.activities.ItemActivity item = next(home, com.sydarel.activities.ItemActivity.class);
        waitFor(() -> ((android.widget.TextView) item.findViewById(R.id.tv_title)).getText().length() > 0);
        return item;
    }

    /** The texts of a list's rows, as its adapter draws them. */
    protected static java.util.List<String> rows(Activity activity, int listId) {
        return texts((android.widget.ListView) activity.findViewById(listId), R.id.tv_title, R.id.textView);
    }

    /** Each row's text from the first of the given views that the row holds. */
    protected static java.util.List<String> texts(android.widget.ListView list, int... textIds) {
        java.util.List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View text = null;
            for (int id : textIds) {
                text = text == null ? row.findViewById(id) : text;
            }
            rows.add(((android.widget.TextView) text).getText().toString());
        }
        return rows;
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
