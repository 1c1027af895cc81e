/*
 * Opens the camera page over the map, then taps each camera in view in turn, checking its feed's
 * title and image against the files under stubs/data and that its bookmark button saves it under
 * the next free slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class CctvPageTest
{
    /**
     * Reads only the top-left pixel of an image, as one ARGB int; the tests compare images by this
     * value.
     */
    static int pixel(Image image)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    @Test
    public void eachCameraInViewOpensItsOwnFeedWhichCanBeBookmarked() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapScreen map = app.canvas.getMapScreen();
        final MapOverlay page = new MapOverlay(UiPainter.getBaseBounds(), 4, true, true, true, null, null, 300);
        CctvPage cctv = new CctvPage(app, map, page);
        Emulator.waitFor(() -> IncidentScreenTest.top() == page);

        List<String[]> inView = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs/data/cameras.txt")))
        {
            // Columns are split at '|' with the spaces around it: 0 is the id, 1 the name, 4 is
            // 'no' for a camera that is off, 5 and 6 the position and 7 the image file.
            String[] c = line.split("\\s*\\|\\s*");
            // The '#' test comes first in the condition, so comment lines are never parsed as
            // numbers.
            if (!line.startsWith("#") && map.getViewport().contains(new Point(Integer.parseInt(c[5]), Integer.parseInt(c[6])))) inView.add(c);
        }
        assertTrue(inView.size() > 2);
        // The page holds one child per camera in view, in the file's order, which the loop relies
        // on when it taps child i for line i.
        assertEquals(inView.size(), page.children.size());
        for (int i = 0; i < inView.size(); i++)
        {
            String[] c = inView.get(i);
            ConfirmDialog2Test.tap(page, (Command) page.children.elementAt(i));
            Emulator.waitFor(() -> IncidentScreenTest.top() instanceof CctvFeedForm);
            final MapOverlay feed = IncidentScreenTest.top();
            assertEquals(c[1], IncidentScreenTest.text(feed));
            if ("no".equals(c[4]))
            {
                // No image comes for a camera that is off
                Emulator.waitFor(() -> IncidentScreenTest.top() instanceof ConfirmDialog2);
                assertEquals("Camera image not available!", IncidentScreenTest.text(IncidentScreenTest.top()));
                IncidentScreenTest.top().close();
                continue;
            }
            Emulator.waitFor(() -> 4 == feed.children.size());        // title, image, bookmark button, close
            byte[] png = Files.readAllBytes(Paths.get("stubs/data", c[7]));
            assertEquals(pixel(Image.createImage(png, 0, png.length)), pixel(((ImageItem) feed.children.elementAt(1)).image));

            // The slot is read before the tap because Ok stores the bookmark under the next free
            // id, where find looks for it afterwards.
            int slot = BookmarkRegistry.getInstance().nextFreeId();
            ConfirmDialog2Test.tap(feed, (Command) feed.children.elementAt(2));
            MapOverlay form = IncidentScreenTest.top();
            Command buttons = (Command) form.children.lastElement();
            ConfirmDialog2Test.tap(form, (Command) buttons.children.firstElement());   // Ok
            CameraBookmark bookmark = (CameraBookmark) BookmarkRegistry.getInstance().find(slot);
            assertEquals(c[1], bookmark.getName());
            assertEquals(Integer.parseInt(c[0]), bookmark.getCameraId());
            feed.close();
        }
        page.close();
    }
}
