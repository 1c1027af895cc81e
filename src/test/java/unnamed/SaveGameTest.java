/*
 * Round-trips a SaveGame through writeState and readState to check every stored field, and checks
 * the one-week session expiry. The written state also carries the map's current zoom and centre
 * and the bookmarks held in BookmarkRegistry. So progress.index and coord come back from the
 * running map, not from values set here, and the bookmark is expected to be in the registry after
 * reading.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class SaveGameTest
{
    @Test
    public void everyStoredFieldSurvivesWriteThenRead() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        SaveGame saved = new SaveGame();
        saved.info.accountId = "id";
        saved.info.accountCode = "code";
        saved.info.accountName = "2.3";
        saved.info.versionMajor = 4;
        saved.info.status = 5;
        saved.info.versionMinor = 6;
        saved.info.createdTime = "7";
        saved.options.nightMode = true;
        saved.options.showRoads = false;
        saved.options.gpsTracking = true;
        saved.options.refreshInterval = 600000;
        saved.mapData.data = new byte[] {1, 2, 3};
        saved.progress.active = true;
        saved.progress.done = true;
        saved.progress.startTime = 1234L;
        saved.progress.lastIndex = 8;
        // The bookmark is held by the registry singleton, not by saved, yet writeState is expected
        // to include it.
        BookmarkRegistry.getInstance().addBookmark(new SlotRecord("Nine", 400, new Point(10, 20), 9));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.writeState(new DataOutputStream(bytes));
        SaveGame loaded = new SaveGame();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        loaded.readState(in);
        // No bytes may remain after readState, so every field written has to be read back.
        assertEquals(0, in.available());

        assertEquals("id", loaded.info.accountId);
        assertEquals("code", loaded.info.accountCode);
        assertEquals("2.3", loaded.info.accountName);
        assertEquals(4, loaded.info.versionMajor);
        assertEquals(5, loaded.info.status);
        assertEquals(6, loaded.info.versionMinor);
        assertEquals("7", loaded.info.createdTime);
        assertTrue(loaded.options.nightMode);
        assertFalse(loaded.options.showRoads);
        assertTrue(loaded.options.gpsTracking);
        assertEquals(600000, loaded.options.refreshInterval);
        assertArrayEquals(new byte[] {1, 2, 3}, loaded.mapData.data);
        // The view written is the one on the map.
        assertEquals(app.canvas.getMapScreen().getZoomLevel(), loaded.progress.index);
        assertEquals(app.canvas.getMapScreen().getCenter().x, loaded.progress.coord.x);
        assertTrue(loaded.progress.active);
        assertTrue(loaded.progress.done);
        assertEquals(1234L, loaded.progress.startTime);
        assertEquals(8, loaded.progress.lastIndex);
        assertEquals("Nine", BookmarkRegistry.getInstance().find(9).getName());
    }

    @Test
    public void aSessionOlderThanAWeekIsExpired() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        long started = app.getSession().startTime;
        try
        {
            // Six days (518,400,000 ms) is inside a week and eight days is outside it.
            app.getSession().startTime = System.currentTimeMillis() - 6L * 24 * 3600 * 1000;
            assertFalse(app.isExpired());
            app.getSession().startTime = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
            assertTrue(app.isExpired());
        }
        finally
        {
            // Restores the shared app's session start, so that later tests see the original value.
            app.getSession().startTime = started;
        }
    }
}
