/*
 * Checks local storage: DBOperations saving, reading and updating a place, and the image cache
 * kept by StaticData. LoadImageTask fills the cache from the test server, and the cache is trimmed
 * by size. The cache tests work in the app's private images folder, which loadImages reads into
 * mItemFiles and mItemImages.
 */
package com.sydarel;

import com.sydarel.database.DBOperations;
import com.sydarel.models.PlaceItem;
import com.sydarel.tasks.LoadImageTask;
import com.sydarel.utils.StaticData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTestBase {

    @Test
    public void placesAreKeptAndUpdatedInTheLocalStore() throws Exception {
        // A null Sunday work time still yields a day entry, marked as not working.
        PlaceItem place = new PlaceItem(new JSONObject("{\"id\": 7, \"parent_id\": 0, \"name\": \"Old Town Tavern\", \"lat\": 42.15, \"lng\": 24.751,"
                + " \"is_mall\": 1, \"phone\": \"+359 32 555 777\", \"address\": {\"street\": \"5 Saborna St\", \"city\": \"Plovdiv\"},"
                + " \"work_time_monday\": {\"from\": 9, \"to\": 18}, \"work_time_sunday\": null}"));
        DBOperations store = DBOperations.getDBOperation(context);
        // addPlace returns the new row's local id, which is positive on success.
        int localId = store.addPlace(place);
        assertTrue(localId > 0);

        ArrayList<PlaceItem> places = store.getPlaces();
        assertEquals(1, places.size());
        PlaceItem stored = places.get(0);
        assertEquals(localId, stored.getLocalId());
        assertEquals("Old Town Tavern", stored.getName());
        assertEquals(24.751, stored.getLongitude(), 1e-9);
        assertTrue(stored.hasMall());
        assertEquals("5 Saborna St, Plovdiv", stored.getAddress().getAsString());
        // Monday is index 0 and Sunday index 6, with each day's number matching its index.
        assertEquals("9:18", stored.getWorkTimeAt(0));
        assertEquals(6, stored.getWorkTimes().get(6).getDay());
        assertFalse(stored.getWorkTimes().get(6).hasWorking());

        stored.setName("Old Town Tavern and Grill");
        // updatePlace returns the same local id and changes that row, so the store still holds one
        // place.
        assertEquals(localId, store.updatePlace(stored));
        places = store.getPlaces();
        assertEquals(1, places.size());
        assertEquals("Old Town Tavern and Grill", places.get(0).getName());
    }

    @Test
    public void imagesAreDownloadedKeptAndTrimmedPast20MB() throws Exception {
        File folder = context.getDir("images", android.content.Context.MODE_PRIVATE);
        // Four 7 MB files make 28 MB, over the 20 MB limit; their modification times rise with i,
        // which makes old0 the oldest.
        File[] old = new File[4];
        for (int i = 0; i < old.length; i++) {
            old[i] = new File(folder, "old" + i + ".png");
            try (RandomAccessFile file = new RandomAccessFile(old[i], "rw")) {
                file.setLength(7L * 1024 * 1024);
            }
            old[i].setLastModified(1000000L * (i + 1));
        }
        StaticData.loadImages(context);
        // mItemFiles lists files oldest first.
        assertEquals(old[0], StaticData.mItemFiles.get(0));

        // The link uses the port of the configured API URL, so it reaches the test server.
        String link = "http://127.0.0.1:" + new java.net.URL(context.getString(R.string.api_url)).getPort() + "/images/place_1.png";
        LoadImageTask task = new LoadImageTask(context);
        task.execute(link);
        waitFor(() -> StaticData.mItemImages.get(com.sydarel.utils.Utils.getFileName(link)) != null);
        File image = StaticData.mItemImages.get(com.sydarel.utils.Utils.getFileName(link));
        assertEquals(folder, image.getParentFile());
        assertTrue(image.length() > 0);

        // the newest files up to 20 MB stay; the oldest goes
        assertFalse(old[0].exists());
        assertNull(StaticData.mItemImages.get("old0.png"));
        assertTrue(old[1].exists());
        assertEquals(4, StaticData.mItemFiles.size());

        // Clearing and reloading from disk finds the downloaded image under its file name, and
        // old1 is now the oldest.
        StaticData.onClear();
        StaticData.loadImages(context);
        assertEquals(image, StaticData.mItemImages.get(image.getName()));
        assertEquals(old[1], StaticData.mItemFiles.get(0));
    }

    @Test
    public void aFailedDownloadIsTriedAgain() throws Exception {
        int port = new java.net.URL(context.getString(R.string.api_url)).getPort();
        String link = "http://127.0.0.1:" + port + "/images/place_2.png";
        // With the server stopped the first download fails. The second, against a server restarted
        // on the same port, must still fetch the image, so a failure leaves no entry behind.
        server.stop();
        LoadImageTask failed = new LoadImageTask(context);
        failed.execute(link);
        waitFor(() -> failed.getStatus() == android.os.AsyncTask.Status.FINISHED);

        server = apiserver.ApiServer.start(port);
        new LoadImageTask(context).execute(link);
        waitFor(() -> StaticData.mItemImages.get(com.sydarel.utils.Utils.getFileName(link)) != null);
    }
}
