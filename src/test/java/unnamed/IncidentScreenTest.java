/*
 * Drives IncidentScreen two ways and reads back the pop-up overlays it adds to the root. In the
 * first test the screen fetches the incident list through ServerClient. The rows are then compared
 * with the stub file, and the second incident's details are opened by key presses. The second test
 * feeds handleResponse detail records written with DataOutputStream, covering tag stripping, a
 * long point list, an empty record and an empty reply. top and text read the results back, relying
 * on overlays being root children in stacking order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class IncidentScreenTest
{
    /** The topmost overlay on the screen, and the text of an overlay's text row (null if none). */
    static MapOverlay top()
    {
        // Walks the root's children from last to first, so the most recently added overlay wins;
        // children of other kinds are skipped.
        for (int i = Command.getRoot().children.size() - 1; i >= 0; i--)
            if (Command.getRoot().children.elementAt(i) instanceof MapOverlay) return (MapOverlay) Command.getRoot().children.elementAt(i);
        return null;
    }

    static String text(Command popup) throws Exception
    {
        // TextLabel keeps its text in a private field, so it is read by reflection; only the first
        // TextLabel child counts, and null means the popup has none.
        Field text = TextLabel.class.getDeclaredField("text");
        text.setAccessible(true);
        for (int i = 0; i < popup.children.size(); i++)
            if (popup.children.elementAt(i) instanceof TextLabel) return (String) text.get(popup.children.elementAt(i));
        return null;
    }

    static IncidentScreen screen(MapOverlay page) throws Exception
    {
        TrafficTVApp app = Emulator.start();
        return new IncidentScreen(app, page, app.canvas.getMapScreen());
    }

    @Test
    public void listFromTheServerAndDetailsOfTheTappedIncident() throws Exception
    {
        MapOverlay page = new MapOverlay(UiPainter.getBaseBounds(), 4, true, true, true, null, null, 300);
        final IncidentScreen screen = screen(page);
        ServerClient client = ServerClient.getInstance();
        client.addListener(28, screen);
        // The screen both listens to the client and holds the pending request; the wait below ends
        // when the screen sets dataRequest back to null after handling the reply.
        screen.dataRequest = client.getIncidents(ServerClient.newMessage(true, true, false).toByteArray(), screen);
        page.show();
        Emulator.waitFor(() -> null == screen.dataRequest);

        List<String[]> incidents = new ArrayList<String[]>();
        // Lines starting with # are skipped; the rest are split on pipes with surrounding spaces
        // dropped, field 0 being the id and field 6 the details.
        for (String line : Files.readAllLines(Paths.get("stubs/data/incidents.txt")))
            if (!line.startsWith("#")) incidents.add(line.split("\\s*\\|\\s*"));
        assertEquals(incidents.size(), page.children.size());
        for (int i = 0; i < incidents.size(); i++)
            assertEquals(incidents.get(i)[0].hashCode(), ((FocusableItem) page.children.elementAt(i)).getId());

        Emulator.press(-2);                                  // down to the second row, then select
        Emulator.press(-5);
        Emulator.waitFor(() -> top() != page);
        MapOverlay popup = top();
        assertTrue(popup.children.firstElement() instanceof ImageItem);
        // br becomes a newline before the other tags are removed, otherwise the general tag
        // pattern would strip it too: "<b>Crash</b> on<br>the <i>M1</i>" becomes "Crash on\nthe
        // M1".
        assertEquals(incidents.get(1)[6].replaceAll("<br>", "\n").replaceAll("<[^>]*>", ""), text(popup));
        popup.close();
        assertEquals(page, top());
        page.close();
    }

    @Test
    public void detailsLoseTheirTagsAndMissingOnesSayUnavailable() throws Exception
    {
        IncidentScreen screen = screen(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record is laid out as a UTF string and two ints, the details text, a byte count of
        // points followed by that many int pairs, then a final byte.
        out.writeUTF("X"); out.writeInt(0); out.writeInt(0);
        out.writeUTF("<b>Crash</b> on<br>the <i>M1</i>");
        out.writeByte(1); out.writeInt(100); out.writeInt(200); out.writeByte(20);
        screen.handleResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 30, bytes.size());
        MapOverlay popup = top();
        assertEquals("Crash on\nthe M1", text(popup));
        Rect box = PanelUtil.createBox();
        // The pop-up's image is half as tall as the standard box.
        assertEquals(box.height / 2, ((ImageItem) popup.children.firstElement()).image.getHeight());
        popup.close();

        bytes.reset();                                       // 200 points
        out.writeUTF("X"); out.writeInt(0); out.writeInt(0); out.writeUTF("Queue"); out.writeByte(200);
        // x runs from 100 to 299 with y fixed at 200; only the text is checked, showing the
        // details still come out with a long point list.
        for (int i = 0; i < 200; i++) { out.writeInt(100 + i); out.writeInt(200); }
        out.writeByte(20);
        screen.handleResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 30, bytes.size());
        assertEquals("Queue", text(top()));
        top().close();

        bytes.reset();
        // Empty details and no points, without the final byte, give a popup whose text starts with
        // the unavailable line.
        out.writeUTF("X"); out.writeInt(0); out.writeInt(0); out.writeUTF(""); out.writeByte(0);
        screen.handleResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 30, bytes.size());
        assertTrue(text(top()).startsWith("Incident unavailable\n"));
        top().close();

        // An empty stream with length 0 gives a different, fixed message.
        screen.handleResponse(new DataInputStream(new ByteArrayInputStream(new byte[0])), 20, 0);
        assertEquals("Incident information not available!", text(top()));
        top().close();
    }
}
