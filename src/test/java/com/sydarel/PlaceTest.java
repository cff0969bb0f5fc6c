/*
 * Checks a place's screen opened from Home: its header, the contact and discount tabs, the actions
 * that start other apps or screens, favourites and sharing, the image gallery and promotions. Each
 * test goes through openHome and openPlace, so the place's title has loaded before the first
 * check. Row 1 of Home's list is a place with full data, and row 0 is one without promotions or a
 * discount.
 */
package com.sydarel;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.google.android.gms.maps.MapView;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.ItemActivity;
import com.sydarel.activities.ItemImagesActivity;
import com.sydarel.activities.WebViewActivity;
import com.sydarel.models.FacebookUser;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.views.controls.ItemImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest extends AppTestBase {

    /**
     * Buttons pass through this too, since they are TextViews.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends down, move and up at y = 10, 50 ms apart, so the view sees one horizontal drag from
     * fromX to toX.
     */
    private static void swipe(View view, float fromX, float toX) {
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 100, android.view.MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void aPlaceShowsItsTabsMapAndActions() {
        ItemActivity item = openPlace(openHome(), 1);
        assertEquals("Happy Garden Restaurant", text(item, R.id.tv_title));
        // The strip keeps one other view between each pair of images, so n images make 2n - 1
        // children. Five children give 5 / 2 + 1 = 3 images.
        assertEquals(3, ((LinearLayout) item.findViewById(R.id.ll_images)).getChildCount() / 2 + 1);
        assertTrue(shown(item.findViewById(R.id.tv_subcategory)));
        assertEquals("Food and drinks, Restaurants", text(item, R.id.tv_subcategory));

        item.findViewById(R.id.btn_contact).performClick();
        assertEquals("+359 2 981 1111", text(item, R.id.btn_phone));
        // Working hours read like "10 : 23", and a day without hours shows Closed.
        assertEquals("10 : 23", text(item, R.id.tv_work_monday));
        assertEquals("Closed", text(item, R.id.tv_work_sunday));
        assertTrue(shown(item.findViewById(R.id.tv_work_sunday)));
        assertEquals("12 Vitosha Blvd, Sofia", text(item, R.id.tv_address_data));
        item.findViewById(R.id.btn_discount).performClick();
        assertTrue(text(item, R.id.tv_discount).startsWith("10% discount"));

        assertEquals(1, ((MapView) item.findViewById(R.id.mapView)).getMap().getMarkers().size());
        item.findViewById(R.id.btn_phone).performClick();
        // The phone button starts an intent whose data is a tel: URI of the number as displayed.
        assertEquals("tel:+359 2 981 1111", shadowOf(item).getNextStartedActivity().getData().toString());
        item.findViewById(R.id.tv_email_data).performClick();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(item).getNextStartedActivity().getAction());
        item.findViewById(R.id.btn_direction).performClick();
        // Directions pass the place's coordinates, with six decimals each, as daddr.
        assertTrue(shadowOf(item).getNextStartedActivity().getData().toString().contains("daddr=42.695300,23.325000"));
        item.findViewById(R.id.tv_website_data).performClick();
        Intent web = shadowOf(item).getNextStartedActivity();
        // The website opens inside the app. WebViewActivity gets the link as an extra, puts the
        // place's name in its title and loads the link.
        assertEquals("http://garden.example.com", web.getStringExtra("link"));
        WebViewActivity page = start(WebViewActivity.class, web);
        assertEquals("Happy Garden Restaurant", text(page, R.id.tv_title));
        assertEquals("http://garden.example.com", shadowOf(((android.webkit.WebView) page.findViewById(R.id.webView))).getLastLoadedUrl());
    }

    @Test
    public void noDataTextsForAPlaceWithoutThem() {
        ItemActivity item = openPlace(openHome(), 0);
        item.findViewById(R.id.btn_promotions).performClick();
        // Both tabs share one no-data view, and its text follows the open tab.
        assertEquals("No promotions", text(item, R.id.tv_no_data));
        item.findViewById(R.id.btn_discount).performClick();
        assertEquals("No discount", text(item, R.id.tv_no_data));
        assertTrue(shown(item.findViewById(R.id.rl_no_data)));
    }

    @Test
    public void favouritesFollowTheServerAndShareUsesFacebookWhenSignedIn() {
        ItemActivity item = openPlace(openHome(), 1);
        Button favourite = (Button) item.findViewById(R.id.btn_favourites);
        assertEquals("Add to favourites", favourite.getText().toString());
        favourite.performClick();
        // The label changes only once the server answers, so the test polls for it, and a toast
        // confirms the change.
        waitFor(() -> favourite.getText().toString().equals("Remove from favourites"));
        assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
        // A fresh Home and place screen read the favourite state back from the server, which shows
        // it was stored there and not only on the button.
        ItemActivity again = openPlace((HomeActivityNew) openHome(), 1);
        assertEquals("Remove from favourites", ((Button) again.findViewById(R.id.btn_favourites)).getText().toString());
        // The first screen is used again. Tapping its button removes the favourite.
        favourite.performClick();
        waitFor(() -> favourite.getText().toString().equals("Add to favourites"));
        assertEquals("Removed from your favourites", ShadowToast.getTextOfLatestToast());

        item.findViewById(R.id.btn_share).performClick();
        // With no Facebook id saved, share opens the system chooser with the place's name and
        // discount as its text.
        Intent chooser = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Happy Garden Restaurant: 10% discount"));

        FacebookUser user = SharedPrefs.getUser(item);
        // Once the saved user has a Facebook id, share starts no activity and shares through
        // FacebookDialog instead.
        user.setFacebookId("100200300");
        SharedPrefs.setUser(item, user);
        item.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(item).getNextStartedActivity());
        assertEquals("Happy Garden Restaurant: 10% discount", FacebookDialog.lastShared.name);
    }

    @Test
    public void theGalleryShowsThePlacesImagesFromTheTappedOne() {
        ItemActivity item = openPlace(openHome(), 1);
        LinearLayout images = (LinearLayout) item.findViewById(R.id.ll_images);
        // Because other views sit between images, index 2 is the second image.
        ItemImageView second = (ItemImageView) images.getChildAt(2);
        // The image arrives later, so the test waits for its drawable before tapping it.
        waitFor(() -> second.getDrawable() != null);
        second.performClick();
        ItemImagesActivity gallery = next(item, ItemImagesActivity.class);
        // Positions count from zero, so the second image sends 1.
        assertEquals(1, gallery.getIntent().getIntExtra("position", 0));
        LinearLayout scroll = (LinearLayout) gallery.findViewById(R.id.ll_scroll);
        assertEquals(3, scroll.getChildCount());
        // Each page is as wide as the screen, so one width of scroll moves one image.
        assertEquals(gallery.getResources().getDisplayMetrics().widthPixels, scroll.getChildAt(1).getLayoutParams().width);
        assertNotNull(((ImageView) scroll.getChildAt(1)).getDrawable());

        // a swipe to the next image stays there when the view lays out again
        View pager = gallery.findViewById(R.id.sv_images);
        int width = pager.getWidth();
        // The gallery opens scrolled one page in, at the tapped image.
        assertEquals(width, pager.getScrollX());
        // Dragging from 80% to 20% of the width moves on to the next page.
        swipe(pager, width * 0.8f, width * 0.2f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After the new layout the scroll stays at two widths, which is the third image.
        assertEquals(2 * width, pager.getScrollX());
        gallery.findViewById(R.id.btn_close).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aPromotionOpensAndClosesFromBackAndFromItsHeader() {
        ItemActivity item = openPlace(openHome(), 1);
        item.findViewById(R.id.btn_promotions).performClick();
        ListView promotions = (ListView) item.findViewById(R.id.lv_promotions);
        assertEquals(2, promotions.getAdapter().getCount());
        promotions.performItemClick(null, 0, 0);
        View promotion = item.findViewById(R.id.view_item_promotion);
        assertEquals("Valid to 30 June 2027", ((TextView) promotion.findViewById(R.id.textView)).getText().toString());
        assertEquals("Lunch menu -20%", ((TextView) promotion.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Every weekday from 12 to 15.", ((TextView) promotion.findViewById(R.id.tv_description)).getText().toString());
        // Back closes the open promotion and leaves the place screen running.
        item.onBackPressed();
        assertNull(item.findViewById(R.id.view_item_promotion));
        assertFalse(item.isFinishing());

        promotions.performItemClick(null, 0, 0);
        // The promotion's header close button removes it as well.
        item.findViewById(R.id.view_item_promotion).findViewById(R.id.btn_close).performClick();
        assertNull(item.findViewById(R.id.view_item_promotion));
    }
}
