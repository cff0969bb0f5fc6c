/*
 * Drives Home's category picker and its settings menu against the API server replacement. Each
 * test checks the rows shown and the places Home reloads afterwards. Both tests start from
 * openHome, so places are listed and more than one category is known before the first tap.
 */
package com.sydarel;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarel.activities.HomeActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoriesMenuTest extends AppTestBase {

    @Test
    public void aSubcategoryReloadsThePlacesAndTitlesTheScreen() {
        HomeActivityNew home = openHome();
        home.findViewById(R.id.btn_title_list).performClick();
        // Home's place list also uses the id listView, so the lookup starts from the back button's
        // parent to reach the picker's own list.
        ListView categories = (ListView) ((View) home.findViewById(R.id.btn_back).getParent()).findViewById(R.id.listView);
        assertEquals(Arrays.asList("All categories", "Food and drinks", "Shopping", "Health and beauty"), texts(categories, R.id.tv_category));

        // Idling lays the list out. Without it getChildAt has no row views to return.
        idle();
        categories.getChildAt(1).performClick();
        idle();
        // The subcategories are a list nested inside the tapped category row, and they become
        // visible only after that tap.
        ListView subcategories = (ListView) categories.getChildAt(1).findViewById(R.id.listView);
        assertEquals(View.VISIBLE, subcategories.getVisibility());
        assertEquals(Arrays.asList("All", "Restaurants", "Cafés"), texts(subcategories, R.id.tv_category));

        subcategories.getChildAt(1).performClick();
        // Picking a subcategory closes the picker, which takes its back button out of the view
        // tree, and the title button shows the subcategory's name.
        assertNull(home.findViewById(R.id.btn_back));
        assertEquals("Restaurants", ((Button) home.findViewById(R.id.btn_title_list)).getText().toString());
        waitFor(() -> rows(home, R.id.listView).equals(Arrays.asList("Happy Garden Restaurant", "Old Town Tavern")));
    }

    @Test
    public void menuFiltersAreOneAtATimeAndSearchApplies() {
        HomeActivityNew home = openHome();
        home.findViewById(R.id.btn_settings_list).performClick();
        ListView menu = (ListView) home.findViewById(R.id.lv_settings);
        // No view is passed. Position 1 and id 1 pick the second menu entry, which narrows the
        // places to the two restaurants.
        menu.performItemClick(null, 1, 1);
        waitFor(() -> rows(home, R.id.listView).equals(Arrays.asList("Happy Garden Restaurant", "Old Town Tavern")));
        // The active filter's row is drawn in rgb(251, 133, 46). Once entry 3 is chosen, row 1
        // turns black again, so only one filter holds at a time.
        assertEquals(Color.rgb(251, 133, 46), ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.textView)).getCurrentTextColor());

        home.findViewById(R.id.btn_settings_list).performClick();
        menu.performItemClick(null, 3, 3);
        waitFor(() -> rows(home, R.id.listView).equals(Arrays.asList("Central Mall")));
        assertEquals(Color.BLACK, ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.textView)).getCurrentTextColor());

        home.findViewById(R.id.btn_settings_list).performClick();
        // Tapping entry 3 a second time clears it, and the list returns to five rows: four places
        // plus Load more.
        menu.performItemClick(null, 3, 3);
        waitFor(() -> rows(home, R.id.listView).size() == 5);

        home.findViewById(R.id.btn_settings_list).performClick();
        EditText search = (EditText) home.findViewById(R.id.et_settings_search);
        search.setText("garden");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action closes the menu and filters the places by the typed text.
        assertFalse(shown(menu));
        waitFor(() -> rows(home, R.id.listView).equals(Arrays.asList("Happy Garden Restaurant")));
    }

    /**
     * Runs only what is already due on the main looper, without polling for server answers as
     * waitFor does.
     */
    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
