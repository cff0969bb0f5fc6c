/*
 * Checks the city picker opened from Home: the order of its list, its search filter, the city it
 * returns, and Home's reload with that city. The list puts two cities first, then lettered section
 * headers, each followed by its cities. rows() reads a header row as text like any other row.
 */
package com.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sydarel.activities.CitiesActivity;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.models.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitiesTest extends AppTestBase {

    @Test
    public void pinnedCitiesThenLetteredSectionsFilterAndPickReloadsHome() {
        HomeActivityNew home = openHome();
        home.findViewById(R.id.btn_city).performClick();
        CitiesActivity cities = next(home, CitiesActivity.class);
        waitFor(() -> rows(cities, R.id.listView).size() > 0);
        // Eleven rows in all: Sofia and Plovdiv first, then the headers B, P, R and V with their
        // cities.
        assertEquals(Arrays.asList("Sofia", "Plovdiv", "B", "Burgas", "Blagoevgrad", "P", "Pleven", "R", "Ruse", "V", "Varna"),
                rows(cities, R.id.listView));

        EditText search = (EditText) cities.findViewById(R.id.et_search);
        search.setText("ar");
        // "ar" matches inside a name, not only at its start. Varna is left, and its V header is
        // dropped with the other sections.
        waitFor(() -> rows(cities, R.id.listView).equals(Arrays.asList("Varna")));
        search.setText("");
        waitFor(() -> rows(cities, R.id.listView).size() == 11);
        // a letter typed over another is matched against every city, not the last matches
        search.setText("b");
        waitFor(() -> rows(cities, R.id.listView).equals(Arrays.asList("B", "Burgas", "Blagoevgrad")));
        search.setText("p");
        // With "p", Plovdiv stays among the first rows and Pleven appears under the P header.
        // Sofia and Burgas go.
        waitFor(() -> rows(cities, R.id.listView).equals(Arrays.asList("Plovdiv", "P", "Pleven")));

        android.widget.ListView list = (android.widget.ListView) cities.findViewById(R.id.listView);
        // Position 0 is now Plovdiv. The click sets RESULT_OK and returns the city as the CityItem
        // extra.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("Plovdiv", ((CityItem) result.getParcelableExtra("CityItem")).getName());

        // picking a city drops the category filter: places of every category come back
        shadowOf(home).receiveResult(cities.getIntent(), Activity.RESULT_OK, result);
        // receiveResult hands the picker's result to Home as if the picker had returned. The test
        // then polls until the reloaded list starts with Old Town Tavern.
        waitFor(() -> rows(home, R.id.listView).size() > 0 && rows(home, R.id.listView).get(0).equals("Old Town Tavern"));
    }
}
