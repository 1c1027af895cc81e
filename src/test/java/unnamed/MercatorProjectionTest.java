package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MercatorProjectionTest
{
    @Test
    public void degreesBecomeWorldMercatorMetres()
    {
        double[] origin = MercatorProjection.latLonToMercator(0, 0);
        assertEquals(0, origin[0], 1e-6);
        assertEquals(0, origin[1], 1e-6);
        // The ellipsoid's (WGS 84) northing of 45 degrees, and the equator's length over four
        double[] p = MercatorProjection.latLonToMercator(45, 90);
        assertEquals(6378137 * Math.PI / 2, p[0], 1e-6);
        assertEquals(5591295.92, p[1], 0.01);
        assertEquals(-5591295.92, MercatorProjection.latLonToMercator(-45, 0)[1], 0.01);
        // Far south as far north
        assertEquals(19929239.11, MercatorProjection.latLonToMercator(85, 0)[1], 0.01);
        assertEquals(-19929239.11, MercatorProjection.latLonToMercator(-85, 0)[1], 0.01);
        // The map's places: Carrowmore is at 16000, 18000
        p = MercatorProjection.latLonToMercator(0.162786, 0.143730);
        assertEquals(16000, p[0], 1);
        assertEquals(18000, p[1], 1);
    }
}
