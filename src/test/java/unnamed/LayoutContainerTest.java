/*
 * Checks how LayoutContainer places its children side by side. They may share the width equally,
 * or take fixed weights with an unweighted last child taking the remainder. Shorter children can
 * also be centred vertically, and the shift must survive later moves of the row. Box children take
 * whatever width they are given and a fixed height, so every position follows from the container
 * alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LayoutContainerTest
{
    /** A child of a fixed height that takes the width it is given. */
    static final class Box extends Command
    {
        private final int height;

        Box(int height) { this.height = height; }

        protected void layout(int width)
        {
            bounds.width = width;
            bounds.height = height;
        }
    }

    /**
     * Places the row at x, y and adds one Box per height, in order.
     */
    private static LayoutContainer row(LayoutContainer row, int x, int y, int[] heights)
    {
        row.bounds.x = x;
        row.bounds.y = y;
        for (int i = 0; i < heights.length; ++i) row.addChild(new Box(heights[i]));
        return row;
    }

    private static Rect child(LayoutContainer row, int i)
    {
        return ((Command) row.children.elementAt(i)).bounds;
    }

    @Test
    public void childrenShareTheWidthEvenlyOrTakeTheirWeightsWithTheLastUnweightedTakingTheRest()
    {
        LayoutContainer even = row(new LayoutContainer(), 5, 0, new int[] {8, 8, 8});
        // 90 split three ways is 30 each, offset by the row's x of 5, giving 5, 35 and 65.
        even.onResize(90, 0);
        for (int i = 0; i < 3; ++i)
        {
            assertEquals(5 + 30 * i, child(even, i).x);
            assertEquals(30, child(even, i).width);
        }

        LayoutContainer weighted = row(new LayoutContainer(), 0, 0, new int[] {8, 12, 8});
        // The first two take 30 and 50; the last has weight 0 and gets the rest, 120 - 80 = 40,
        // starting at 80.
        weighted.setChildWeights(new short[] {30, 50, 0});
        weighted.onResize(120, 0);
        assertEquals(30, child(weighted, 0).width);
        assertEquals(50, child(weighted, 1).width);
        assertEquals(80, child(weighted, 2).x);
        assertEquals(40, child(weighted, 2).width);
        assertEquals(120, weighted.bounds.width);
        assertEquals(12, weighted.bounds.height); // the tallest child
    }

    @Test
    public void centredRowsShiftShorterChildrenByHalfTheGapAlsoAfterTheRowMoves()
    {
        LayoutContainer top = row(new LayoutContainer(), 0, 10, new int[] {16, 10});
        top.onResize(100, 0);
        assertEquals(10, child(top, 1).y);

        LayoutContainer centred = row(new LayoutContainer(), 0, 10, new int[] {16, 10, 12});
        // The tallest child is 16, so the 10-high child moves down by (16 - 10) / 2 = 3 and the
        // 12-high one by 2.
        centred.setAlignCenter(1);
        centred.onResize(100, 0);
        assertEquals(10, child(centred, 0).y);
        assertEquals(13, child(centred, 1).y);
        assertEquals(12, child(centred, 2).y);

        // A scrolled row moves its children along, keeping the shift, however often it is synced.
        centred.bounds.y = 50;
        // Synced twice to show the shift is applied from the row's top each time rather than added
        // again.
        centred.syncChildBounds();
        centred.syncChildBounds();
        assertEquals(50, child(centred, 0).y);
        assertEquals(53, child(centred, 1).y);
        assertEquals(52, child(centred, 2).y);

        // The constructor taking 0 centres too, as the shift of 3 shows.
        LayoutContainer byCtor = row(new LayoutContainer(0), 0, 0, new int[] {16, 10});
        byCtor.onResize(100, 0);
        assertEquals(3, child(byCtor, 1).y);
    }
}
