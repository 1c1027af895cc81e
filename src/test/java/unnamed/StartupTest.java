/*
 * Checks the app's state after the emulator's first start: the main menu exists, the map view is
 * on the root, the account id is seeded with the serial number, and the session is active. The app
 * is also ready and not expired. A second test checks that ResourceUtil.readLines keeps empty
 * lines.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class StartupTest
{
    @Test
    public void firstStartSeedsTheAccountAcceptsTheLicenceAndShowsTheMap() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        assertNotNull(app.canvas.getMainMenu());
        assertTrue(Command.getRoot().contains(app.canvas.getMapScreen().getMapView()));
        assertEquals("353000000000001", app.getProfile().accountId);
        assertTrue(app.getSession().active);
        // The version of this run is stored; it differs from the none stored before.
        assertEquals("1.0", app.getProfile().accountName);
        assertTrue(app.ready);
        assertFalse(app.isExpired());
    }

    @Test
    public void resourceLinesKeepEmptyLines() throws Exception
    {
        // What the start's text resources (/offsets, /colorschemes) are read with.
        String[] lines = ResourceUtil.readLines(new DataInputStream(
                new ByteArrayInputStream("\n1\n\n2\n".getBytes("UTF-8"))));
        // Empty lines at the start and in the middle are kept, and the final newline adds no empty
        // line at the end.
        assertArrayEquals(new String[] { "", "1", "", "2" }, lines);
    }
}
