/*
 * Exercises pushed pages and account handling in the started app. The first test builds a message
 * 8 body (title, text, link count, then a label and URL for each link), dispatches it and
 * activates every text row of the opened page, expecting the web, phone and SMS questions in that
 * order. The second captures standard output to see the text the SMS link sends. The third waits
 * for a refresh to store the server's account code, checks that it was saved, and reads back the
 * blocks that newMessage builds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

/** Pushed pages, their links, the SMS path and the account blocks, in the running app. */
public class PushAccountTest
{
    @Test
    public void pushedPageOpensAndEachLinkAsksItsQuestion() throws Exception
    {
        LinkPagesTest.started();
        // The SMS URL carries the number and the message text, separated by a bar.
        String[] urls = { "http://127.0.0.1/news", "tel:1747", "sms://50100|STOP" };
        String[] questions = { "Do you wish to launch the browser? The application will then shutdown.",
                "Press 'Yes' to begin the phonecall.", "Do you wish to send an SMS? This may incur a charge." };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("Road works");
        out.writeUTF("Closed tonight.");
        out.writeByte(urls.length);
        for (int i = 0; i < urls.length; i++)
        {
            out.writeUTF("Link " + i);
            out.writeUTF(urls[i]);
        }
        LinkPagesTest.ui(() -> {
            ServerClient.getInstance().dispatch(8, bytes.toByteArray());
            Command page = (Command) Command.getRoot().children.lastElement();
            // The loop runs over a copy, so changes to the page's children while dialogs open and
            // close cannot shift it.
            Vector rows = (Vector) page.children.clone();
            int links = 0;
            for (int i = 0; i < rows.size(); i++)
            {
                // Only WrappedTextItem rows count as links and the other rows are skipped, so
                // links counts the three URLs in order and indexes questions.
                if (!(rows.elementAt(i) instanceof WrappedTextItem)) continue;
                LinkPagesTest.activate((Command) rows.elementAt(i));
                assertEquals(questions[links++], ((ConfirmDialog2) Command.getRoot().children.lastElement()).getTitle());
                // Answer 0 accepts, as the SMS test shows, so 1 dismisses each dialog without
                // acting and the page stays open for the next link.
                LinkPagesTest.answer(1);
            }
            assertTrue(page instanceof FormPage && 3 == links && Command.getRoot().contains(page));
            page.close();
        });
    }

    @Test
    public void yesOnAnSmsLinkSendsTheTextThroughTheSmsConnection() throws Exception
    {
        LinkPagesTest.started();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The SMS connection prints what it sends, so standard output is swapped for a buffer; the
        // finally block restores it even if the wait fails.
        System.setOut(new PrintStream(printed, true));
        try
        {
            LinkPagesTest.ui(() -> {
                // Matching the SMS URL opens its confirmation dialog, and answer 0 accepts it.
                new LaunchConfirmHandler().matches("sms://50100|STOP");
                LinkPagesTest.answer(0);
            });
            // The text is expected to be printed later, so the captured output is polled instead
            // of checked once.
            Emulator.waitFor(() -> printed.toString().contains("SMS to 50100: STOP"));
        }
        finally
        {
            System.setOut(console);
        }
    }

    @Test
    public void requestsCarryTheAccountAndTheServersKeyIsSaved() throws Exception
    {
        TrafficTVApp app = LinkPagesTest.started();
        // A refresh (the menu's) is answered with message 9 (the key the stand-in has for the serial number) and 99
        app.canvas.getMapScreen().requestData();
        // Both the account code and non-empty map data must have arrived before the saved state is
        // checked.
        Emulator.waitFor(() -> "K-1001".equals(app.getProfile().accountCode) && 0 < app.getState().mapData.data.length);
        SaveGame saved = new SaveGame();
        saved.load();
        assertEquals("K-1001", saved.info.accountCode);

        // Expected block order: a first int of 14, an int, the account code, the serial number,
        // two ints, the id 99, then a length-prefixed session body equal to the saved map data.
        DataInputStream blocks = new DataInputStream(new ByteArrayInputStream(ServerClient.newMessage(true, true, true).toByteArray()));
        assertEquals(14, blocks.readInt());
        blocks.readInt();
        assertEquals("K-1001", blocks.readUTF());
        assertEquals("353000000000001", blocks.readUTF());
        blocks.readInt();
        blocks.readInt();
        assertEquals(99, blocks.readInt());
        byte[] session = new byte[blocks.readInt()];
        blocks.readFully(session);
        assertTrue(new String(session, "UTF-8").startsWith("session K-1001"));
        assertArrayEquals(saved.mapData.data, session);
    }
}
