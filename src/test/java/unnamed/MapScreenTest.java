package unnamed;

import static org.junit.Assert.assertEquals;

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
}
