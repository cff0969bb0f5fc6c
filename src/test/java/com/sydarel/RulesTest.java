/*
 * Checks rules of the data layer without the UI. It covers Params' lenient JSON getters, how
 * NotificationItem picks a type from the ids in an intent, and how PlaceItem reads a place from
 * server JSON and writes it to a Parcel. It also checks how ApiCalls hands a failed request to its
 * listener. The last test uses the test server, first asking for an unknown id and then calling
 * after the server is stopped.
 */
package com.sydarel;

import android.content.Intent;
import android.os.Parcel;

import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void paramsGiveMinusOneOrNullForMissingNullAndWrongValues() throws Exception {
        // One value of each kind: a whole number, a decimal, a string, a JSON null, an object, and
        // an array holding a string and an object.
        JSONObject json = new JSONObject("{\"n\": 5, \"d\": 1.5, \"s\": \"x\", \"nothing\": null, \"o\": {}, \"a\": [\"y\", {}]}");
        assertEquals(5, Params.getInt("n", json));
        // A missing key, a JSON null and a string asked for as a number all give -1, and a null
        // object does too; the getters never convert between types.
        assertEquals(-1, Params.getInt("missing", json));
        assertEquals(-1, Params.getInt("nothing", json));
        assertEquals(-1, Params.getInt("s", json));
        assertEquals(-1, Params.getDouble("o", json), 0);
        assertEquals(1.5, Params.getDouble("d", json), 0);
        // getString on a number gives null rather than its text, and an object or array asked for
        // as the other kind gives null.
        assertNull(Params.getString("n", json));
        assertNull(Params.getString("nothing", json));
        assertNull(Params.getJSON("a", json));
        assertNull(Params.getJSONArray("o", json));
        assertEquals(-1, Params.getInt("n", null));
        JSONArray array = Params.getJSONArray("a", json);
        // The array getters follow the same rule by index: a wrong kind, an index past the end and
        // a null array all give null.
        assertEquals("y", Params.getString(array, 0));
        assertNull(Params.getString(array, 1));
        assertNull(Params.getJSON(array, 0));
        assertNull(Params.getJSON(array, 5));
        assertNull(Params.getString(null, 0));
    }

    @Test
    public void aNotificationsTypeFollowsItsIds() {
        // The type depends on the place id first. Without location_id it stays DONNA even when a
        // promotion id is present. With location_id, a promotion id chooses PROMOTION and its
        // absence chooses OBJECT.
        Intent intent = new Intent().putExtra("notification_id", "1");
        assertEquals(NotificationItem.NotificationType.DONNA, new NotificationItem(intent).getType());
        intent.putExtra("promotion_id", "41");
        assertEquals(NotificationItem.NotificationType.DONNA, new NotificationItem(intent).getType());
        intent.putExtra("location_id", "4");
        assertEquals(NotificationItem.NotificationType.PROMOTION, new NotificationItem(intent).getType());
        intent.removeExtra("promotion_id");
        assertEquals(NotificationItem.NotificationType.OBJECT, new NotificationItem(intent).getType());
    }

    @Test
    public void aPlaceIsReadFromJsonAndSurvivesAParcel() throws Exception {
        // The place sits under key "0", with "followed" beside it at the top level. A lat and lng
        // of 0 count as no location, and the category id is the first of the two listed.
        PlaceItem place = new PlaceItem(new JSONObject("{\"followed\": 1, \"0\": {\"id\": 4, \"parent_id\": 3, \"name\": \"Fashion Point\","
                + " \"lat\": 0, \"lng\": 0, \"categories\": [{\"id\": 5}, {\"id\": 6}], \"logo\": {\"url\": \"http://h/logo.png\"},"
                + " \"images\": {\"1\": {\"url\": \"http://h/a.png\"}}, \"has_promotion\": 1, \"unicredit_promotion\": \"15\","
                + " \"promotions\": {\"41\": {\"title\": \"Winter sale\", \"ends\": \"2027-02-28 23:59:59\", \"image\": {\"url\": \"http://h/p.png\"}}},"
                + " \"address\": {\"street\": \"100 Bulgaria Blvd\"}, \"work_time_friday\": {\"from\": 10, \"to\": 22}}}"));
        assertTrue(place.hasFollowed());
        assertEquals(5, place.getCategoryId());
        assertFalse(place.hasLocation());
        assertFalse(place.hasDistance());
        assertEquals("http://h/logo.png", place.getCoverImage());
        assertEquals("http://h/a.png", place.getImages().get(0));
        assertEquals(41, place.getPromotions().get(0).getId());
        assertEquals("http://h/p.png", place.getPromotions().get(0).getImage());
        // Index 4 is Friday here, so work times count days from Monday as 0; a day with no entry
        // gives null.
        assertEquals("10:22", place.getWorkTimeAt(4));
        assertNull(place.getWorkTimeAt(0));

        // The place goes through a Parcel and back; setDataPosition(0) rewinds before reading. The
        // copy holds all seven days even though the JSON names only one.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(place, 0);
        parcel.setDataPosition(0);
        PlaceItem copy = parcel.readParcelable(PlaceItem.class.getClassLoader());
        assertEquals("Fashion Point", copy.getName());
        assertEquals(3, copy.getParentId());
        assertTrue(copy.withPromotion());
        assertEquals("100 Bulgaria Blvd", copy.getAddress().getAsString());
        assertEquals("Winter sale", copy.getPromotions().get(0).getTitle());
        assertEquals("2027-02-28 23:59:59", copy.getPromotions().get(0).getEnds());
        assertEquals("10:22", copy.getWorkTimeAt(4));
        assertEquals(7, copy.getWorkTimes().size());

        // an empty promotions object is a place without promotions
        assertEquals(0, new PlaceItem(new JSONObject("{\"id\": 2, \"promotions\": {}}")).getPromotions().size());
    }

    @Test
    public void aFailedCallReachesItsListenerWithAnErrorAndToastsIt() {
        // A one-element array lets the lambda store the result, since a lambda may capture only
        // effectively final locals.
        JSONRequest[] answer = new JSONRequest[1];
        ApiCallTask.OnApiCallFinishListener listener = result -> answer[0] = (JSONRequest) result;
        // The test server knows no notification 99, so the call ends with its 404 as the error and
        // no response.
        ApiCalls.getNotification(context, null, 99, 1, listener);
        waitFor(() -> answer[0] != null);
        assertEquals("Server error 404", answer[0].getError());
        assertNull(answer[0].getResponse());

        // With the server stopped the call cannot connect; the listener still receives a request
        // carrying an error, and a toast tells the user.
        server.stop();
        answer[0] = null;
        ApiCalls.getCities(context, null, listener);
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].hasError());
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
    }
}
