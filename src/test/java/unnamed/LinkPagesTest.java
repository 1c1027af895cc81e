package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import com.teldera.traffictv.TrafficTVApp;

/** Help, Local info and Settings opened from the main menu of the running app. */
public class LinkPagesTest
{
    private TrafficTVApp app;
    private Command root;
    private Vector shown;
    private MicroEmulator host;
    private MIDletContext context;
    private final Vector opened = new Vector();

    @Before
    public void start() throws Exception
    {
        app = started();
        root = Command.getRoot();
        shown = (Vector) root.children.clone();
        host = MIDletBridge.getMicroEmulator();
        context = MIDletBridge.getMIDletContext(app);
        // URLs are recorded instead of opened, and the app's exit leaves the emulator running
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, (proxy, m, args) -> "platformRequest".equals(m.getName())
                        ? Boolean.valueOf(!opened.add(args[0])) : m.getName().contains("estroy") ? null : m.invoke(host, args)));
    }

    @After
    public void restore() throws Exception
    {
        ui(() -> {
            Command.setCurrent(root);
            for (int i = root.children.size() - 1; i >= 0; i--)
                if (!shown.contains(root.children.elementAt(i))) root.removeChild((Command) root.children.elementAt(i));
            for (int i = 0; i < shown.size(); i++) root.addChild((Command) shown.elementAt(i));
        });
        MIDletBridge.setMicroEmulator(host);
        MIDletBridge.registerMIDletContext(context);
    }

    @Test
    public void helpLinkAsksThenOpensTheHelpUrlWithTheVersion() throws Exception
    {
        Command link = open("Help");
        ui(() -> { activate(link); answer(1); });
        assertTrue(opened.isEmpty() && Command.getRoot().contains(link));
        ui(() -> { activate(link); answer(0); });
        assertEquals("http://127.0.0.1:" + Emulator.PORT + "/help?v=1.0", opened.firstElement());
    }

    @Test
    public void localInfoLinkOpensTheUrlOfTheAccountAndMapCentre() throws Exception
    {
        Command link = open("Local Info");
        Point centre = app.canvas.getMapScreen().getCenter();
        ui(() -> { activate(link); answer(0); });
        assertEquals("http://127.0.0.1:" + Emulator.PORT + "/local?name=353000000000001&lat=" + centre.y + "&lon=" + centre.x,
                opened.firstElement());
    }

    @Test
    public void chosenIntervalIsSavedAndDrivesTheMapRefresh() throws Exception
    {
        MapScreen map = app.canvas.getMapScreen();
        // Rows: title, Off, On Startup, Every 5/10/15/30 Minutes. Data 5 minutes old, two ticks:
        // a sent refresh is answered (the age starts again), no refresh leaves 5.
        for (int row : new int[] { 1, 3 })
        {
            open("Settings");
            ui(() -> {
                activate((Command) ((Command) Command.getRoot().children.lastElement()).children.elementAt(row));
                map.resetTimer(System.currentTimeMillis() - 301000);
                map.tick();
                map.tick();
            });
            assertEquals(1 == row ? 0 : 300000, app.getSettings().refreshInterval);
            if (1 == row) Emulator.pause(1000);
            else Emulator.waitFor(() -> 0 == map.getMinutes());
            assertEquals(1 == row, 5 == map.getMinutes());
        }
        Emulator.waitFor(() -> 0 == map.getMinutes());
        SaveGame saved = new SaveGame();
        saved.load();
        assertEquals(300000, saved.options.refreshInterval);
    }

    /** The running app once its map, menu and push handler are up. */
    static TrafficTVApp started() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        Emulator.waitFor(() -> null != app.canvas.getMainMenu());
        return app;
    }

    /** Runs a main-menu entry; returns the link of the page it opened, if any. */
    Command open(String entry) throws Exception
    {
        ui(() -> {
            Method select = MainMenuController.class.getDeclaredMethod("select", String.class);
            select.setAccessible(true);
            select.invoke(app.canvas.getMainMenu(), entry);
        });
        Vector rows = ((Command) Command.getRoot().children.lastElement()).children;
        for (int i = 0; i < rows.size(); i++)
            if (rows.elementAt(i) instanceof WrappedTextItem) return (Command) rows.elementAt(i);
        return null;
    }

    /** Selects the widget and presses the select key on it. */
    static void activate(Command widget)
    {
        GameLoop input = new GameLoop();
        input.keyPressed(input.getKeyCode(14));
        input.updateFrame(20);
        widget.setSelected(true);
        widget.handleKey(input, 20);
    }

    /** Presses a button of the topmost dialog: 0 Yes, 1 No. */
    static void answer(int button)
    {
        Command dialog = (Command) Command.getRoot().children.lastElement();
        activate((Command) ((Command) dialog.children.lastElement()).children.elementAt(button));
    }

    interface Step { void run() throws Exception; }

    /** Runs the step on the app's frame thread (as a one-off animation) and waits for it. */
    static void ui(Step step) throws Exception
    {
        Throwable[] result = new Throwable[1];
        boolean[] done = new boolean[1];
        AnimationScheduler.schedule(new Animatable() {
            public void onTimer()
            {
                AnimationScheduler.cancel(this);
                try { step.run(); } catch (Throwable t) { result[0] = t; }
                done[0] = true;
            }
        }, 0);
        Emulator.waitFor(() -> done[0]);
        if (null != result[0]) throw new AssertionError(result[0]);
    }
}
