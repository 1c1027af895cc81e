/*
 * Starts the app in the emulator, attaches a PlaceSearcher to a new MapOverlay and types one
 * letter into its text field. After the search delay the overlay gains two result rows after the
 * rows it had; tapping the second one recentres the map on that place and removes the overlay from
 * the root.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class PlaceSearcherTest
{
    @Test
    public void typedLettersListTheMatchingPlacesAndPickingOneCentresTheMapOnIt() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        MapScreen map = app.canvas.getMapScreen();
        final MapOverlay page = new MapOverlay(UiPainter.getBaseBounds(), 4, true, true, true, null, null, 300);
        new PlaceSearcher(app, page, map, app.canvas.getMainMenu());
        page.show();
        final int rows = page.children.size();     // title, Find Me, text field
        // A paint gives the field the focus on the screen
        ((Command) page.children.lastElement()).setSelected(true);
        Emulator.press('b');
        // The search starts a second after the last key
        Emulator.waitFor(() -> rows + 2 == page.children.size());
        // Results are appended after the rows counted before typing, so rows and rows + 1 index
        // the first and second match.
        Command bellview = (Command) page.children.elementAt(rows + 1);
        assertEquals("Ballyhale", IncidentScreenTest.text((Command) page.children.elementAt(rows)));
        assertEquals("Bellview", IncidentScreenTest.text(bellview));

        ConfirmDialog2Test.tap(page, bellview);
        // The map centre is expected at the picked place's coordinates.
        assertEquals(-18000, map.getCenter().x);
        assertEquals(12000, map.getCenter().y);
        assertFalse(Command.getRoot().contains(page));
    }
}
