/*
 * Checks how a request's callbacks and message handlers interleave, using a local HTTP server on a
 * free port. The test object is its own Callback and MessageHandler and appends every event to
 * log, so one string shows the order: onOpened, then each dispatched id with its first body byte,
 * then onRequestDone, which keeps its job in result. post enqueues one BinaryPacket on a new queue
 * between onCanvasShown and onCanvasHidden and waits for the end mark.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

// A request's events reach its listener and the message handlers in order, on the app's UI thread.
public class RequestEventsTest implements Callback, MessageHandler
{
    /**
     * One server serves every test and is stopped after the last one; port 0 lets the system pick
     * a free port.
     */
    private static HttpServer server;
    /**
     * JUnit makes a new instance for each test, so each log starts empty.
     */
    private final StringBuffer log = new StringBuffer();
    private Job result;

    @BeforeClass
    public static void start() throws Exception
    {
        Emulator.start();
        // Answers /ok with messages 5 {7} and 6 {8}, anything else with HTTP 500.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = {0, 0, 0, 5, 0, 0, 0, 1, 7, 0, 0, 0, 6, 0, 0, 0, 1, 8};
            boolean ok = ex.getRequestURI().getPath().equals("/ok");
            ex.sendResponseHeaders(ok ? 200 : 500, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop()
    {
        server.stop(0);
    }

    public void onOpened(Object request) { log.append("start "); }
    public void onRequestDone(Object request, Job job) { result = job; log.append("end"); }

    public boolean handleResponse(DataInputStream in, int id, int length) throws IOException
    {
        // Reads only the first body byte, so message 40 with body {3} logs "40:3 ".
        log.append(id).append(':').append(in.readByte()).append(' ');
        return false;
    }

    private void post(String path) throws Exception
    {
        HttpRequestQueue queue = new HttpRequestQueue();
        queue.onCanvasShown();
        queue.enqueue("http://127.0.0.1:" + server.getAddress().getPort() + path, new BinaryPacket(queue, this,
                ServerClient.getInstance(), true, new byte[] {1}, false, (byte) 0, "Test"));
        // onRequestDone appends "end" last, so this wait returns only after every other event has
        // been logged.
        Emulator.waitFor(() -> log.toString().endsWith("end"));
        queue.onCanvasHidden();
    }

    @Test
    public void messagesComeBetweenStartAndEnd() throws Exception
    {
        ServerClient.getInstance().addListener(5, this);
        ServerClient.getInstance().addListener(6, this);
        post("/ok");
        assertEquals("start 5:7 6:8 end", log.toString());
        // A 200 answer hands onRequestDone a null job.
        assertNull(result);
    }

    @Test
    public void failedRequestEndsWithItsStatus() throws Exception
    {
        post("/missing");
        assertEquals("start end", log.toString());
        // An HTTP 500 answer dispatches no messages and ends with a job whose status is 2.
        assertEquals(2, result.status);
    }

    @Test
    public void aRefreshTellsItsListener() throws Exception
    {
        ServerClient.getInstance().refresh(ServerClient.newMessage(true, true, false).toByteArray(), this);
        Emulator.waitFor(() -> log.toString().endsWith("end"));
        assertEquals("start end", log.toString());
        assertNull(result);
    }

    @Test
    public void handlersAreAddedOncePerIdAndRemoved()
    {
        ServerClient client = ServerClient.getInstance();
        assertTrue(client.addListener(40, this));
        // A second add of the same handler for the same id returns false, and so does a second
        // remove.
        assertFalse(client.addListener(40, this));
        client.dispatch(40, new byte[] {3});
        assertTrue(client.removeListener(40, this));
        assertFalse(client.removeListener(40, this));
        client.dispatch(40, new byte[] {4});
        // Only the dispatch made while the handler was registered is logged.
        assertEquals("40:3 ", log.toString());
    }
}
