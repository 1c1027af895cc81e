/*
 * Checks GPS handling on the running app: GPS is available only while the location.track property
 * names a track file, the map centres on the track's first fix, and a fix moves the map only when
 * it is accurate enough and fresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class GpsServiceTest
{
    /**
     * Builds a fix with the given accuracy whose timestamp lies age ms in the past, so each call
     * can choose how fresh the fix is.
     */
    static GpsFix fix(int accuracy, long age)
    {
        GpsFix fix = new GpsFix();
        fix.accuracy = accuracy;
        fix.timestamp = System.currentTimeMillis() - age;
        fix.source = new Coordinate(0.162786, 0.143730);    // Carrowmore, 16000, 18000
        return fix;
    }

    @Test
    public void theTracksFirstFixComesThroughTheLocationApiAndCentresTheMapOnIt() throws Exception
    {
        final MapScreen map = Emulator.start().canvas.getMapScreen();
        String[] first = Files.readAllLines(Paths.get("stubs/data/track.txt")).get(0).split(" ");
        // The first track line holds latitude, longitude and bearing; the map centre is compared
        // with the projected point cut to int.
        final double[] at = MercatorProjection.latLonToMercator(Double.parseDouble(first[0]), Double.parseDouble(first[1]));
        System.setProperty("location.track", "stubs/data/track.txt");
        map.setZoom(25);
        GpsService.addListener(map);
        GpsService.start();
        assertEquals(1, map.getState());        // finding
        Emulator.waitFor(() -> map.getCenter().x == (int) at[0] && map.getCenter().y == (int) at[1]);
        assertEquals(Double.parseDouble(first[2]), map.getLastBearing(), 0);
        GpsService.stop();
        GpsService.removeListener(map);
        assertEquals(0, map.getState());
    }

    @Test
    public void withoutATrackThePhoneHasNoGpsAndGoToLocationOffersNoFindMe() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        System.clearProperty("location.track");
        assertFalse(GpsService.isAvailable());
        MapOverlay page = new MapOverlay(UiPainter.getBaseBounds(), 4, true, true, true, null, null, 300);
        new PlaceSearcher(app, page, app.canvas.getMapScreen(), app.canvas.getMainMenu());
        assertEquals(2, page.children.size());      // title and text field
        // The property is set again because all tests share the one running app, and later tests
        // still need GPS available.
        System.setProperty("location.track", "stubs/data/track.txt");
        assertTrue(GpsService.isAvailable());
    }

    @Test
    public void onlyAFreshFixWithinFiveHundredMetresMovesTheMap() throws Exception
    {
        MapScreen map = Emulator.start().canvas.getMapScreen();
        map.setZoom(25);
        map.panTo(0, 0);
        int position = map.getGpsPosition().x;
        map.onLocation(fix(500, 0));
        // Accuracy 500 is rejected: neither the position marker nor the centre moves, while 499
        // below is accepted.
        assertEquals(position, map.getGpsPosition().x);
        assertEquals(0, map.getCenter().x);
        // A fix older than 10 s moves the position marker but not the map
        map.onLocation(fix(499, 20000));
        assertEquals(16000, map.getGpsPosition().x, 1);
        assertEquals(0, map.getCenter().x);
        // Only a fix that is both fresh and under 500 in accuracy moves the centre, here to 16000,
        // 18000 within 1.
        map.onLocation(fix(499, 0));
        assertEquals(16000, map.getCenter().x, 1);
        assertEquals(18000, map.getCenter().y, 1);
    }
}
