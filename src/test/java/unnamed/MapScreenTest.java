/*
 * Exercises the map screen of the running app. It covers zoom and pan limits driven by key
 * presses, the alert indicator painted after a refresh, the scale bar label, sub-pixel scrolling
 * through ScrollImageCache, and the retry of a failed refresh. Several tests use LinkPagesTest.ui
 * to make changes on the app's frame thread and Emulator.waitFor to wait for their effects. Tests
 * that change the server URL or refresh interval put them back in finally blocks, so later code
 * sees the usual values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class MapScreenTest
{
    @Test
    public void zoomAndPanKeysStopAtTheScaleEndsAndTheDataExtent() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapCanvas map = app.canvas.getMapScreen().getMapView();
        // At most eight presses of * zoom in; the loop stops once the scale is 25, and the extra
        // press after the check shows 25 is the floor.
        for (int i = 0; i < 8 && map.getScale() > 25; i++) Emulator.press('*');
        assertEquals(25, map.getScale());
        Emulator.press('*');
        assertEquals(25, map.getScale());
        // Likewise # zooms out until 2500, the ceiling.
        for (int i = 0; i < 8 && map.getScale() < 2500; i++) Emulator.press('#');
        assertEquals(2500, map.getScale());
        Emulator.press('#');
        assertEquals(2500, map.getScale());

        // At scale 2500 the view is narrower than the 560 km extent: panning left stops at its edge.
        map.setScale(2500);
        map.setCenter(0, 0);
        // Ten presses of the left key from the origin; the view stops where its left edge meets
        // the data's edge at -280000. The centre then sits half the view width, in scale units, to
        // the right: with a 176-pixel view, -280000 + 2500 * 88 = -60000.
        for (int i = 0; i < 10; i++) Emulator.press(-3);
        assertEquals(-280000 + 2500 * map.bounds.width / 2, map.getViewCenter().x);
    }

    /** The alert icon the map paints at that scale and centre, left of the status box, told by its colour. */
    static String indicator(MapCanvas map, int scale, int x, int y) throws Exception
    {
        // Paints into an off-screen image of the map's size on the frame thread, then scans only
        // the left half of the row 5 pixels above the bottom.
        Image image = Image.createImage(map.bounds.width, map.bounds.height);
        LinkPagesTest.ui(() -> { map.setScale(scale); map.setCenter(x, y); map.paint(image.getGraphics()); });
        int[] row = new int[map.bounds.width / 2];
        image.getRGB(row, 0, row.length, 0, map.bounds.height - 5, row.length, 1);
        // Each icon is told by one colour taken from its image; the first row pixel matching
        // either decides, all clear being checked first at each pixel.
        int allClear = CctvPageTest.pixel(Image.createImage("/allclear16x16.png"));
        int incident = CctvPageTest.pixel(Image.createImage("/incidentred15x15.png"));
        for (int colour : row)
        {
            if (colour == allClear) return "all clear";
            if (colour == incident) return "incident";
        }
        return "none";
    }

    @Test
    public void afterARefreshTheClosestZoomShowsAllClearOnlyWithNoAlertInViewAndTheOthersTheIncidentIcon() throws Exception
    {
        TrafficTVApp app = LinkPagesTest.started();
        MapCanvas map = app.canvas.getMapScreen().getMapView();
        app.canvas.getMapScreen().requestData();
        // The stand-in's first alert (alerts.txt) is in
        Emulator.waitFor(() -> { Coordinates first = AlertPointStore.getInstance().newReader().readRecord(); return null != first && -12000 == first.x; });
        // At scale 25 the view at the origin holds no alert, so all clear shows; centred near the
        // alert there is no icon at all, while at scale 200 the incident icon shows.
        assertEquals("all clear", indicator(map, 25, 0, 0));
        assertEquals("none", indicator(map, 25, -12000, -1000));
        assertEquals("incident", indicator(map, 200, -12000, -1000));
    }

    @Test
    public void theScaleBarIsLabelledWithTheLengthOfItsRuler() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapScreen screen = app.canvas.getMapScreen();
        // 950 to 999 m are about a kilometre
        assertEquals("1km", MapElement.formatDistance(960));
        assertEquals("0.9km", MapElement.formatDistance(900));

        // 176 pixels wide at scale 1600 on the equator: a third is 58 pixels, drawn as 50, which are 80 km
        String[] label = new String[1];
        int[] ruler = new int[1];
        Graphics g = new Graphics() {
            public void setColor(int rgb) {}
            public void fillRect(int x, int y, int w, int h) {}
            public void drawRect(int x, int y, int w, int h) {}
            public void setFont(Font font) {}
            // Only the longest line is kept, so shorter strokes of the bar do not replace the
            // ruler length; the last string drawn is taken as the label.
            public void drawLine(int x1, int y1, int x2, int y2) { ruler[0] = Math.max(ruler[0], x2 - x1 + 1); }
            public void drawString(String text, int x, int y, int anchor) { label[0] = text; }
        };
        new VectorPainter(screen.getStore().getIndex()).drawTile(g, 0, 0, 1600, 176, 208, screen.getStyle(), 4);
        assertEquals(50, ruler[0]);
        assertEquals("80km", label[0]);
    }

    @Test
    public void movesOfLessThanAPixelAddUpOnTheScrolledMap() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapScreen screen = app.canvas.getMapScreen();
        Image scrolled = Image.createImage(176, 208);
        Image drawn = Image.createImage(176, 208);
        ScrollImageCache cache = new ScrollImageCache(new VectorPainter(screen.getStore().getIndex()));
        // Twenty moves of half a pixel at scale 100 come to 10 pixels
        for (int x = 0; x <= 1000; x += 50)
            cache.drawTile(scrolled.getGraphics(), x, 0, 100, 176, 208, screen.getStyle(), 9);
        new VectorPainter(screen.getStore().getIndex()).drawTile(drawn.getGraphics(), 1000, 0, 100, 176, 208, screen.getStyle(), 9);
        int[] expected = new int[176 * 208];
        int[] actual = new int[176 * 208];
        // Both images are read whole with a scan length of 176, so a single pixel of drift makes
        // the arrays differ.
        drawn.getRGB(expected, 0, 176, 0, 0, 176, 208);
        scrolled.getRGB(actual, 0, 176, 0, 0, 176, 208);
        assertArrayEquals(expected, actual);
    }

    @Test
    public void aFailedRefreshIsTriedAgainAfterTheIntervalAndTheAgeStaysCounted() throws Exception
    {
        TrafficTVApp app = LinkPagesTest.started();
        MapScreen screen = app.canvas.getMapScreen();
        // baseUrl is private, so it is swapped by reflection and the served value restored
        // afterwards.
        Field url = ServerClient.class.getDeclaredField("baseUrl");
        url.setAccessible(true);
        String served = (String) url.get(ServerClient.getInstance());
        int interval = app.getSettings().refreshInterval;
        try
        {
            // Nothing answers on port 1: the refresh a second after the last data fails
            LinkPagesTest.ui(() -> {
                url.set(ServerClient.getInstance(), "http://127.0.0.1:1");
                app.getSettings().refreshInterval = 1000;
                // With the timer reset to now and a 1000 ms interval, the next refresh falls due
                // about a second later.
                screen.resetTimer(System.currentTimeMillis());
            });
            Emulator.waitFor(() -> Command.getRoot().children.lastElement() instanceof MessageDialog);
            Object failed = Command.getRoot().children.lastElement();
            // The failure dialog is closed on the frame thread; 200 ms later the data age still
            // reads 0 minutes.
            LinkPagesTest.ui(() -> ((MessageDialog) failed).close());
            Emulator.pause(200);
            assertEquals(0, screen.getMinutes());
            // and is sent again a second later
            Emulator.waitFor(() -> Command.getRoot().children.lastElement() instanceof MessageDialog
                    && failed != Command.getRoot().children.lastElement());
        }
        finally
        {
            // Restored on the frame thread, as they were changed, so later code reaches the served
            // URL at the usual interval.
            LinkPagesTest.ui(() -> {
                url.set(ServerClient.getInstance(), served);
                app.getSettings().refreshInterval = interval;
            });
        }
    }
}
