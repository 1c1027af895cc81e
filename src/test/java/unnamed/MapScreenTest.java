package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class MapScreenTest
{
    @Test
    public void zoomAndPanKeysStopAtTheScaleEndsAndTheDataExtent() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapCanvas map = app.canvas.getRenderer().getMapView();
        for (int i = 0; i < 8 && map.getScale() > 25; i++) Emulator.press('*');
        assertEquals(25, map.getScale());
        Emulator.press('*');
        assertEquals(25, map.getScale());
        for (int i = 0; i < 8 && map.getScale() < 2500; i++) Emulator.press('#');
        assertEquals(2500, map.getScale());
        Emulator.press('#');
        assertEquals(2500, map.getScale());

        // At scale 2500 the view is narrower than the 560 km extent: panning left stops at its edge.
        map.setScale(2500);
        map.setCenter(0, 0);
        for (int i = 0; i < 10; i++) Emulator.press(-3);
        assertEquals(-280000 + 2500 * map.bounds.width / 2, map.getViewCenter().x);
    }

    /** The alert icon the map paints at that scale and centre, left of the status box, told by its colour. */
    static String indicator(MapCanvas map, int scale, int x, int y) throws Exception
    {
        Image image = Image.createImage(map.bounds.width, map.bounds.height);
        LinkPagesTest.ui(() -> { map.setScale(scale); map.setCenter(x, y); map.paint(image.getGraphics()); });
        int[] row = new int[map.bounds.width / 2];
        image.getRGB(row, 0, row.length, 0, map.bounds.height - 5, row.length, 1);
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
        MapCanvas map = app.canvas.getRenderer().getMapView();
        app.canvas.getRenderer().requestData();
        // The stand-in's first alert (alerts.txt) is in
        Emulator.waitFor(() -> { Coordinates first = BinaryPayload.getInstance().toResource().readRecord(); return null != first && -12000 == first.x; });
        assertEquals("all clear", indicator(map, 25, 0, 0));
        assertEquals("none", indicator(map, 25, -12000, -1000));
        assertEquals("incident", indicator(map, 200, -12000, -1000));
    }
}
