/*
 * Follows a mall picked from Home's list. It checks the mall's first page of places and its Load
 * more row, a subcategory filter chosen through the title's picker, and opening one of the mall's
 * places. Both the mall page and the opened place are started from the intents their parents
 * recorded.
 */
package com.sydarel;

import android.widget.ListView;

import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.ItemActivity;
import com.sydarel.activities.MallsActivity;
import com.sydarel.models.PlaceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTestBase {

    @Test
    public void aMallListsItsPlacesPagesFiltersAndOpensThem() {
        HomeActivityNew home = openHome();
        ListView homeList = (ListView) home.findViewById(R.id.listView);
        // Row 3 of Home's first page is Central Mall. Tapping a mall starts MallsActivity, not
        // ItemActivity.
        homeList.getAdapter().getView(3, null, homeList).performClick();
        MallsActivity mall = next(home, MallsActivity.class);
        waitFor(() -> rows(mall, R.id.listView).size() == 5);
        assertEquals(Arrays.asList("Fashion Point", "Tech World", "Sport Zone", "Phone Center", "Load more"), rows(mall, R.id.listView));

        ListView list = (ListView) mall.findViewById(R.id.listView);
        list.getAdapter().getView(4, null, list).performClick();
        // Load more works as on Home. One place, Shoe Box, is appended, the Load more row goes,
        // and the count stays at five.
        waitFor(() -> rows(mall, R.id.listView).size() == 5 && rows(mall, R.id.listView).get(4).equals("Shoe Box"));

        mall.findViewById(R.id.btn_title).performClick();
        android.view.ViewGroup parent = (android.view.ViewGroup) mall.findViewById(R.id.parent);
        // The picker is added as the last child of the parent layout, so its category list is
        // found there.
        ListView categories = (ListView) parent.getChildAt(parent.getChildCount() - 1).findViewById(R.id.listView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        categories.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ListView) categories.getChildAt(2).findViewById(R.id.listView)).getChildAt(1).performClick();
        assertEquals("Clothes", ((android.widget.Button) mall.findViewById(R.id.btn_title)).getText().toString());
        waitFor(() -> rows(mall, R.id.listView).equals(Arrays.asList("Fashion Point", "Sport Zone", "Shoe Box")));

        list.getAdapter().getView(0, null, list).performClick();
        ItemActivity item = next(mall, ItemActivity.class);
        // A place opened from a mall carries is_mall set to true, and its own coordinates in the
        // place extra.
        assertTrue(item.getIntent().getBooleanExtra("is_mall", false));
        PlaceItem place = item.getIntent().getParcelableExtra("place");
        assertEquals(42.688, place.getLatitude(), 1e-9);
    }
}
