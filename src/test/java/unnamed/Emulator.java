package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

import com.teldera.traffictv.TrafficTVApp;

/**
 * Test helper: the back-end stand-in started as a process on a test port, and the app started in
 * MicroEmulator (headless, memory RMS) in this JVM with the project's JAD pointed at that port.
 * Started once for all tests; start() returns when the map is up.
 */
final class Emulator
{
    /** A free port of this machine, so that test runs side by side don't meet. */
    static final int PORT = freePort();

    private static TrafficTVApp app;

    static synchronized TrafficTVApp start() throws Exception
    {
        if (null == app) boot();
        // Each test starts on the map: pages an earlier test left open are closed.
        for (Object child : Command.getRoot().children.toArray())
        {
            if (child instanceof MapOverlay) ((MapOverlay) child).close();
        }
        return app;
    }

    private static void boot() throws Exception
    {
        Process server = new ProcessBuilder("java", "stubs/server/BackendStub.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/backend-stub-" + PORT + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        waitFor(() -> { try (Socket s = new Socket("127.0.0.1", PORT)) { return true; } catch (Exception e) { return false; } });

        File jad = new File("target/test-" + PORT + ".jad");
        String text = new String(Files.readAllBytes(Paths.get("src/main/jad/app.jad")), StandardCharsets.UTF_8);
        Files.write(jad.toPath(), text.replace("127.0.0.1:8642", "127.0.0.1:" + PORT).getBytes(StandardCharsets.UTF_8));
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(),
                TrafficTVApp.class.getName()});
        waitFor(() -> null != AppConfig.getInstance());
        app = (TrafficTVApp) AppConfig.getInstance();
        // First run: accept the licence agreement with the select key.
        waitFor(() -> null != app.canvas);
        waitFor(() -> { if (null == app.canvas.getMapScreen()) press(-5); return null != app.canvas.getMapScreen(); });
    }

    private static int freePort()
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Presses and releases a device key, a frame apart. */
    static void press(int deviceKey)
    {
        app.canvas.keyPressed(deviceKey);
        pause(100);
        app.canvas.keyReleased(deviceKey);
        pause(100);
    }

    interface Condition { boolean holds() throws Exception; }

    static void waitFor(Condition condition) throws Exception
    {
        for (long end = System.currentTimeMillis() + 30000; !condition.holds(); pause(100))
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }
}
