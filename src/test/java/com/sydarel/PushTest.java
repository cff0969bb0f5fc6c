/*
 * Drives the app's push handling end to end. push broadcasts a receive intent carrying a
 * notification id and optional place and promotion ids, waits for the notification the app posts,
 * and returns it. tap starts the notification's saved content intent as NotificationActivity, and
 * each test then follows the chain of activities with next. The three tests cover a general
 * message, a message about a place, and two promotion messages for one place, ending with
 * notifications switched off, when no notification appears.
 */
package com.sydarel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sydarel.activities.DonnaNotificationActivity;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.ItemActivity;
import com.sydarel.activities.NotificationActivity;
import com.sydarel.activities.SplashActivity;
import com.sydarel.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /**
     * Returns the notification posted under tag "Message" with the given id, or null when none
     * appears. The id goes out as a string extra, and the lookup uses the same number as an int,
     * so each push maps to its own notification.
     */
    private Notification push(int id, String locationId, String promotionId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("notification_id", String.valueOf(id));
        if (locationId != null) intent.putExtra("location_id", locationId);
        if (promotionId != null) intent.putExtra("promotion_id", promotionId);
        intent.putExtra("from", "480112358132");
        context.sendBroadcast(intent);
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The wait also ends once notifications are switched off in SharedPrefs, so the last push
        // of the third test returns null instead of waiting for a notification that is never
        // posted.
        waitFor(() -> manager.getNotification("Message", id) != null || !SharedPrefs.hasNotification(context));
        return manager.getNotification("Message", id);
    }

    /** The tap on a notification: its content intent, started. */
    private static NotificationActivity tap(Notification notification) {
        // shadowOf on the PendingIntent gives back the intent it wraps, which is then started
        // directly rather than sent.
        return start(NotificationActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static String promotionTitle(ItemActivity place) {
        // Reads the title inside the place screen's promotion view; it throws when that view is
        // absent, so callers wait for the view first.
        return ((TextView) place.findViewById(R.id.view_item_promotion).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String text(Notification notification) {
        // EXTRA_TEXT holds the body line under the title, which the tests compare with the English
        // texts.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aGeneralMessageStartsTheAppAndHomeShowsIt() {
        Notification notification = push(1, null, null);
        assertEquals("You have a new message", text(notification));
        // A saved language lets the splash move on without showing its language buttons, as
        // StartTest's second test checks; the start count is saved along with it before the tap.
        SharedPrefs.setLanguage(context, "en");
        SharedPrefs.setStarts(context, 5);
        NotificationActivity tapped = tap(notification);
        // With the app not yet open, the tap goes through splash and home before the message
        // screen, and each step waits until the previous activity has started the next one.
        SplashActivity splash = next(tapped, SplashActivity.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivityNew home = next(splash, HomeActivityNew.class);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        DonnaNotificationActivity message = next(home, DonnaNotificationActivity.class);
        // The description is filled in later, so the test waits until it is non-empty before
        // comparing.
        waitFor(() -> ((TextView) message.findViewById(R.id.tv_description)).getText().length() > 0);
        assertEquals("New places and promotions are waiting for you.", ((TextView) message.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("Welcome", ((TextView) message.findViewById(R.id.textView)).getText().toString());
        // Closing the message finishes its activity.
        message.findViewById(R.id.btn_close).performClick();
        assertEquals(true, message.isFinishing());
    }

    @Test
    public void aPlacesMessageWhileRunningOpensThePlaceWithTheMessage() {
        // Home is opened first, so the tap goes straight to the place screen instead of through
        // splash.
        openHome();
        Notification notification = push(2, "1", null);
        assertEquals("You have a new message from Happy Garden Restaurant", text(notification));
        ItemActivity place = next(tap(notification), ItemActivity.class);
        waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        DonnaNotificationActivity message = next(place, DonnaNotificationActivity.class);
        waitFor(() -> ((TextView) message.findViewById(R.id.tv_description)).getText().toString().equals("Tonight: live music."));
    }

    @Test
    public void aPromotionsMessageOpensThePlaceWithThePromotionAndNothingWhenSwitchedOff() {
        openHome();
        // Two promotions of the same place are pushed under ids 3 and 5, so both notifications
        // stay posted at once.
        Notification notification = push(3, "4", "41");
        Notification later = push(5, "4", "42");
        assertEquals("Fashion Point", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // each notification opens its own promotion, the older one too
        ItemActivity place = next(tap(notification), ItemActivity.class);
        waitFor(() -> place.findViewById(R.id.view_item_promotion) != null);
        assertEquals("Winter sale", promotionTitle(place));

        // over the open place, the later one reloads it and opens its promotion, once each
        place.onBackPressed();
        android.view.ViewGroup images = (android.view.ViewGroup) place.findViewById(R.id.ll_images);
        // The gallery size and marker count taken around the second tap check that reloading the
        // place does not add its images or its map marker a second time.
        int gallery = images.getChildCount();
        tap(later);
        waitFor(() -> place.findViewById(R.id.view_item_promotion) != null);
        assertEquals("Spring collection", promotionTitle(place));
        assertEquals(gallery, images.getChildCount());
        assertEquals(1, ((com.google.android.gms.maps.MapView) place.findViewById(R.id.mapView)).getMap().getMarkers().size());

        SharedPrefs.setNotification(context, false);
        // With notifications off, push returns null, so nothing was posted for id 4.
        assertNull(push(4, null, null));
    }
}
