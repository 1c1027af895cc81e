package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class MainScreenTest
{
    /** A selectable row 20 high. */
    static final class Row extends Command
    {
        protected void layout(int width) { bounds.width = width; bounds.height = 20; }
        protected boolean isSelectable() { return true; }
    }

    private int drawnX;

    /** Draws nothing but notes where an image went; microemu's base Graphics reports every call as unimplemented. */
    private final Graphics g = new Graphics() {
        public int getClipX() { return 0; }  public int getClipY() { return 0; }
        public int getClipWidth() { return 100; }  public int getClipHeight() { return 100; }
        public void clipRect(int x, int y, int w, int h) {}  public void setClip(int x, int y, int w, int h) {}
        public void setColor(int rgb) {}  public void drawRect(int x, int y, int w, int h) {}
        public void drawImage(Image i, int x, int y, int anchor) { drawnX = x; }
    };
    private GameLoop keys;
    private MainScreen screen;
    private Row[] rows = new Row[10];

    /** Ten rows of 20 (200 in all) in a menu 100 high: rows 0-4 are in view, row 0 has the focus. */
    @Before
    public void showTenRows()
    {
        ConfirmDialog2Test.installDevice();
        keys = new GameLoop();
        screen = new MainScreen(0, 300) {};
        for (int i = 0; i < rows.length; ++i) screen.addChild(rows[i] = new Row());
        screen.layout(new Rect(0, 0, 100, 100), false);
        screen.scrollToStart();
        screen.paintChildren(g);
    }

    /** One frame with the key down, one with it up, each followed by a paint. */
    private void press(int deviceKey)
    {
        keys.keyPressed(deviceKey);
        frame();
        keys.keyReleased(deviceKey);
        frame();
    }

    private void frame()
    {
        keys.updateFrame(20);
        screen.handleKey(keys, 20);
        screen.paintChildren(g);
    }

    private int focused()
    {
        int at = -1;
        for (int i = 0; i < rows.length; ++i)
        {
            if (rows[i].isSelected())
            {
                assertEquals("a second row is selected", -1, at);
                at = i;
            }
        }
        return at;
    }

    /** Runs frames for 700 ms, past the end of a 500 ms scroll; returns the scroll the rows were painted with. */
    private int scrolled() throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 700; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            AnimationScheduler.step();
            screen.paintChildren(g);
        }
        return rows[0].bounds.scrollOffset;
    }

    @Test
    public void downAndUpMoveTheFocusRowByRowWithoutScrollingWhileItStaysInView()
    {
        assertEquals(0, focused());
        press(-1);
        assertEquals(0, focused());
        for (int i = 1; i <= 4; ++i)
        {
            press(-2);
            assertEquals(i, focused());
        }
        press(-1);
        assertEquals(3, focused());
        assertEquals(0, rows[0].bounds.scrollOffset);
    }

    @Test
    public void downAtTheLastRowInViewScrollsHalfAPageAndTheFocusStopsAtTheEnd() throws Exception
    {
        for (int i = 0; i < 4; ++i) press(-2);
        press(-2);
        assertEquals(50, scrolled());
        assertEquals(4, focused());                 // still in view, so it keeps the focus
        for (int i = 5; i <= 7; ++i)
        {
            press(-2);
            assertEquals(i, focused());
        }
        press(-2);
        assertEquals(100, scrolled());             // clamped to 200 - 100
        press(-2);
        press(-2);
        assertEquals(9, focused());
        press(-2);
        assertEquals(9, focused());
        press(-1);
        assertEquals(8, focused());
    }

    @Test
    public void aRowSelectedOutOfViewIsScrolledIntoView() throws Exception
    {
        rows[6].setSelected(true);
        assertEquals(6, focused());
        screen.refresh(false);
        assertEquals(100, scrolled());             // its top, clamped to the end
        assertTrue("the focus is on a row in view", focused() >= 5);
    }

    @Test
    public void aRemovedRowIsSkippedByTheFocus()
    {
        screen.removeItem(rows[1]);
        press(-2);
        assertEquals(2, focused());
    }

    @Test
    public void rectanglesSharingAColumnIntersectAndTheOverlapIsWrittenOut()
    {
        Rect out = new Rect();
        assertTrue(new Rect(0, 0, 10, 10).intersect(new Rect(5, 2, 10, 4), out));
        assertEquals("5 2 5 4", out.x + " " + out.y + " " + out.width + " " + out.height);
        assertTrue(new Rect(0, 0, 10, 10).intersect(new Rect(9, 0, 10, 10), null));  // column 9
        assertFalse(new Rect(0, 0, 10, 10).intersect(new Rect(10, 0, 10, 10), null)); // edges touch
    }

    @Test
    public void animationsDrawTheirFrameMapAndStopAfterTheirLoops()
    {
        // Three frames 10 wide side by side; frame n is drawn with the sheet shifted left by 10 n.
        TileSheet sheet = new TileSheet(new Image() { public int getWidth() { return 30; } }, 10, 10, 3);
        FrameAnimation mapped = new FrameAnimation(0, FrameAnimation.unlimited, sheet, new int[] {2, 0, 1});
        mapped.layout(10);
        mapped.paint(g);
        assertEquals(-20, drawnX);

        FrameAnimation once = new FrameAnimation(0, 0, sheet, null);
        once.layout(10);
        for (int i = 0; i < 3; ++i) once.onTimer();
        assertFalse(AnimationScheduler.isScheduled(once));
        once.layout(10);                           // shown again after its loops ran out
        for (int i = 0; i < 3; ++i) once.onTimer();
        assertFalse(AnimationScheduler.isScheduled(once));
        AnimationScheduler.cancel(mapped);
    }
}
