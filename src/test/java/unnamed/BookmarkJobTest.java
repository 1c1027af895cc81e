/*
 * Drives the running app in the emulator to check that bookmarks survive a save and reload of the
 * app state, and that digit keys on the map use them: the view bookmark in slot 1 restores the
 * centre and zoom, and the camera bookmark in slot 3 opens that camera's feed with its image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class BookmarkJobTest
{
    @Test
    public void aDigitOnTheMapBringsBackTheViewOrOpensTheCameraSavedUnderItAfterTheStateIsReloaded() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapScreen map = app.canvas.getMapScreen();
        map.getMapView().setScale(200);
        map.getMapView().setCenter(3000, -4000);
        Point home = map.getCenter();
        int zoom = map.getZoomLevel();
        // What "Bookmark this view" stores on Ok
        BookmarkRegistry.getInstance().addBookmark(new SlotRecord("Home", zoom, home, 1));
        // What "Set CCTV Bookmark" stores on Ok for camera 102
        BookmarkRegistry.getInstance().addBookmark(new CameraBookmark("Eastbridge", new CameraEntry(102, "M1 Eastbridge Road", 2, 1), 3));
        app.getState().save();
        // Loading four zero bytes empties the registry, so any bookmark found after this can only
        // come from the state saved just before and reloaded on the next line.
        BookmarkRegistry.getInstance().load(new DataInputStream(new ByteArrayInputStream(new byte[4])));
        new SaveGame().load();

        Emulator.press(-3);
        Emulator.press('*');
        // Both the centre and the zoom must now differ from home, so the later check that '1'
        // restores them shows the bookmark did the work.
        assertFalse(home.x == map.getCenter().x || zoom == map.getZoomLevel());
        Emulator.press('1');
        assertEquals(home.x, map.getCenter().x);
        assertEquals(home.y, map.getCenter().y);
        assertEquals(zoom, map.getZoomLevel());

        Emulator.press('3');
        Emulator.waitFor(() -> IncidentScreenTest.top() instanceof CctvFeedForm);
        MapOverlay feed = IncidentScreenTest.top();
        assertEquals("Eastbridge", IncidentScreenTest.text(feed));
        Emulator.waitFor(() -> 4 == feed.children.size());        // the image came
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/cam102.png"));
        // Only the top-left pixel is compared, against the image for camera 102 read from the file
        // under stubs/data.
        assertEquals(CctvPageTest.pixel(Image.createImage(png, 0, png.length)), CctvPageTest.pixel(((ImageItem) feed.children.elementAt(1)).image));
        feed.close();
    }
}
