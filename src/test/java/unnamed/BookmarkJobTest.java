package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class BookmarkJobTest
{
    @Test
    public void aDigitOnTheMapBringsBackTheViewSavedUnderItAfterTheStateIsReloaded() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapScreen map = app.canvas.getRenderer();
        map.getMapView().setScale(200);
        map.getMapView().setCenter(3000, -4000);
        Point home = map.getCenter();
        int zoom = map.getZoomLevel();
        // What "Bookmark this view" stores on Ok
        BookmarkRegistry.getInstance().addBookmark(new SlotRecord("Home", zoom, home, 1));
        app.getState().save();
        BookmarkRegistry.getInstance().load(new DataInputStream(new ByteArrayInputStream(new byte[4])));
        new SaveGame().load();

        Emulator.press(-3);
        Emulator.press('*');
        assertFalse(home.x == map.getCenter().x || zoom == map.getZoomLevel());
        Emulator.press('1');
        assertEquals(home.x, map.getCenter().x);
        assertEquals(home.y, map.getCenter().y);
        assertEquals(zoom, map.getZoomLevel());
    }
}
