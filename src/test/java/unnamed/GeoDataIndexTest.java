/*
 * Loads the shipped map data through GeoDataIndex and checks its bounds, place search by name
 * prefix, and which labels a quad search puts into a cell's label list and in what order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class GeoDataIndexTest
{
    @Test
    public void shippedMapLoadsAndPlaceSearchMatchesNamePrefixes() throws Exception
    {
        GeoDataIndex index = new GeoDataIndex();
        assertArrayEquals(new int[] {-280000, -280000, 280000, 280000}, index.getBounds());

        // Matching ignores case: 'bA' finds only Ballyhale, while 'b' finds two places.
        Vector found = index.searchPlaces("bA", new Link("places", "places", 0, 0, 0, 0, 1, "small", 0, 0, 0));
        assertEquals(1, found.size());
        LabelItem place = (LabelItem) found.elementAt(0);
        assertEquals("Ballyhale", new String(place.getName()));
        assertEquals(-5000, place.getX());
        assertEquals(-8000, place.getY());
        assertEquals(2, index.searchPlaces("b", new Link("places", "places", 0, 0, 0, 0, 1, "small", 0, 0, 0)).size());
    }

    @Test
    public void labelQueryKeepsOnlyLabelsInsideTheCellInRankOrder() throws Exception
    {
        GeoDataIndex index = new GeoDataIndex();
        Tag root = index.findRoot("places");
        Cell cell = new Cell();
        cell.cellX = -20000;
        cell.cellY = -10000;
        cell.cellRight = 10000;
        cell.cellBottom = 15000;
        cell.cellLink = new Link("places", "places", 0, 0, 0, 0, 1, "small", 0, 0, 0);
        SortedLabelList labels = new SortedLabelList(true);
        labels.refine(new int[] {-20000, -10000, 10000, 15000}, true);
        cell.cellLabels = labels;
        // The content draws nothing; it only measures each label as a box from x-10 to x+10 and
        // from y to y+10.
        cell.cellContent = new Content() {
            public void fillDot(int x, int y) {}
            public void setVertexCapacity(int n) {}
            public void moveTo(int x, int y) {}
            public void lineTo(int x, int y) {}
            public void fillPolygon() {}
            public int[] measureLabel(int x, int y, char[] text) { return new int[] {x - 10, y, x + 10, y + 10}; }
        };
        index.searchQuads(cell, root.kind, root.index);

        LabelItem[] placed = labels.toArray();
        String[] names = new String[placed.length];
        for (int i = 0; i < placed.length; i++) names[i] = new String(placed[i].text);
        // Ballyhale, at (-5000, -8000), lies inside the cell yet comes last, so the order follows
        // rank, not the names.
        assertArrayEquals(new String[] {"Ashford", "Bellview", "Kilcullen", "Ballyhale"}, names);
    }
}
