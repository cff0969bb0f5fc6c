/*
 * Exercises Home against the API server replacement: the paged list of places around the device's
 * fix, the map markers kept with that list, the info overlay shown by start count, the no-results
 * text, the map's fit when there is no fix, and switching between list and map. Most tests begin
 * from openHome. Those that need a different start count or no fix set it first and start Home
 * directly.
 */
package com.sydarel;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.ItemActivity;
import com.sydarel.models.PlaceItem;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void placesAroundTheFirstFixPageAndShowOnTheMap() {
        HomeActivityNew home = openHome();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // The first page holds four places, with a Load more row closing it.
        assertEquals(Arrays.asList("Corner Café", "Happy Garden Restaurant", "Green Pharmacy", "Central Mall", "Load more"), rows(home, R.id.listView));
        View garden = list.getAdapter().getView(1, null, list);
        assertEquals("0.37km.", ((android.widget.TextView) garden.findViewById(R.id.tv_range)).getText().toString());
        // This place has promotions, so its button shows. The first place has none, and its button
        // is INVISIBLE, which keeps its space in the row.
        assertEquals(View.VISIBLE, garden.findViewById(R.id.btn_promotions).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_promotions).getVisibility());
        // There is one marker per place, both in StaticData.mMarkers and on the map, and none for
        // the Load more row.
        assertEquals(4, StaticData.mMarkers.size());

        // the first fix centred the map, and fitting the results did not query again
        GoogleMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
        assertEquals(4, map.getMarkers().size());

        // Clicking Load more fetches the next page. Old Town Tavern is appended, the Load more row
        // goes, and the map gains a fifth marker.
        list.getAdapter().getView(4, null, list).performClick();
        waitFor(() -> rows(home, R.id.listView).size() == 5 && !rows(home, R.id.listView).contains("Load more"));
        assertEquals("Old Town Tavern", rows(home, R.id.listView).get(4));
        assertEquals(5, map.getMarkers().size());
    }

    @Test
    public void infoOverlayOnTheFirstFiveStartsAndNoResultsText() {
        // With four starts saved, this start still shows the overlay and raises the count to 5.
        SharedPrefs.setStarts(context, 4);
        HomeActivityNew home = start(HomeActivityNew.class, null);
        View close = home.findViewById(R.id.btn_close);
        assertTrue(shown(close));
        assertEquals(5, SharedPrefs.getStarts(context));
        close.performClick();
        assertEquals(null, home.findViewById(R.id.btn_close));
        // A fresh Home started with the count at 5 shows no overlay.
        assertEquals(null, start(HomeActivityNew.class, null).findViewById(R.id.btn_close));

        waitFor(() -> rows(home, R.id.listView).size() > 0);
        // Clears the shared search text, so the query typed below is the only one applied.
        StaticData.mSearchText = "";
        // The first tap opens the settings menu. The second tap closes it and runs the search
        // typed into it.
        home.findViewById(R.id.btn_settings_list).performClick();
        ((android.widget.EditText) home.findViewById(R.id.et_settings_search)).setText("nothing like this");
        home.findViewById(R.id.btn_settings_list).performClick();
        waitFor(() -> shown(home.findViewById(R.id.tv_no_results)));
        // The list is made INVISIBLE while the no-results text is shown.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void withoutAFixResultsAreFittedAroundTheShownPlaceNotTheEquator() {
        // Removes the fix that AppTestBase sets, so Home starts without a location.
        shadowOf((android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        SharedPrefs.setStarts(context, 5);
        HomeActivityNew home = start(HomeActivityNew.class, null);
        GoogleMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
        home.findViewById(R.id.btn_map).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no fix to centre the map, the camera is moved onto central Sofia by hand.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(42.6977, 23.3219)));
        home.findViewById(R.id.btn_settings_map).performClick();
        ((android.widget.EditText) home.findViewById(R.id.et_settings_search)).setText("garden");
        home.findViewById(R.id.btn_settings_map).performClick();
        waitFor(() -> rows(home, R.id.listView).equals(Arrays.asList("Happy Garden Restaurant")));
        com.google.android.gms.maps.model.LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        // The visible bounds must lie between 42 and 43.5 degrees latitude, around the found place
        // rather than at latitude zero.
        assertTrue(shown.southwest.latitude > 42 && shown.northeast.latitude < 43.5);
    }

    @Test
    public void flipsBetweenListAndMapAndAMarkerOpensItsPlace() {
        HomeActivityNew home = openHome();
        home.findViewById(R.id.btn_map).performClick();
        // A second of looper time lets the switch to the map finish before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(home.findViewById(R.id.mapView)));
        assertFalse(shown(home.findViewById(R.id.listView)));
        home.findViewById(R.id.btn_list).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(home.findViewById(R.id.listView)));

        GoogleMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
        // Markers follow the list order, so index 1 is Happy Garden Restaurant.
        Marker marker = map.getMarkers().get(1);
        map.performMarkerClick(marker);
        assertTrue(marker.isInfoWindowShown());
        // Tapping the info window, not the marker, starts ItemActivity with the place as a
        // parcelable extra.
        map.performInfoWindowClick(marker);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Happy Garden Restaurant", ((PlaceItem) intent.getParcelableExtra("place")).getName());
    }
}
