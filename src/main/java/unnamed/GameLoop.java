package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Input of one frame. The device's key and pointer callbacks are collected as they come and
 * latched by updateFrame, so every widget sees the same state during a frame. Keys are the
 * app's own codes: 0-9 digits, 11 and 60 zoom out/in, 14 select, 15-18 up/down/left/right,
 * 19 clear, 21/22/23 left/right/middle soft key, 24-49 letters a-z, 50 space, 64 '.',
 * 75 backspace.
 */
public class GameLoop extends Canvas
{
    //--------------------------------------------------------------------------
    private static final int KEYS = 128;

    /** Pairs of device key code and app key code. */
    private static final int[] DEVICE_KEYS = {
        KEY_STAR, 60, KEY_POUND, 11, ' ', 50, '.', 64, 8, 75,
        -1, 15, -2, 16, -3, 17, -4, 18, -5, 14, -6, 21, -7, 22, -8, 19 };

    // collected from the callbacks
    private final boolean[] heldNow = new boolean[KEYS];
    private final boolean[] pressedNow = new boolean[KEYS];
    private final boolean[] repeatedNow = new boolean[KEYS];
    private final boolean[] releasedNow = new boolean[KEYS];
    private boolean touchStarted;
    private boolean touchEnded;
    private int touchX;
    private int touchY;

    // state of the current frame
    private final boolean[] held = new boolean[KEYS];
    private final boolean[] pressed = new boolean[KEYS];
    private final boolean[] repeated = new boolean[KEYS];
    private final boolean[] released = new boolean[KEYS];
    private TouchTracker touch;

    //--------------------------------------------------------------------------
    public GameLoop()
    {
    } // GameLoop()

    //--------------------------------------------------------------------------
    protected void paint(Graphics g)
    {
    } // paint(Graphics)

    //--------------------------------------------------------------------------
    /** Latches the input collected since the last frame; ms is the length of the frame. */
    public synchronized void updateFrame(int ms)
    {
        for (int i = 0; i < KEYS; ++i)
        {
            held[i] = heldNow[i];
            pressed[i] = pressedNow[i];
            repeated[i] = repeatedNow[i];
            released[i] = releasedNow[i];
            pressedNow[i] = repeatedNow[i] = releasedNow[i] = false;
        } // rof (for)

        // A touch stays one more frame after its release, so the release can be seen as a tap.
        if (null != touch && !touch.pressed)
        {
            touch = null;
        } // fi (if)
        if (touchStarted)
        {
            touch = new TouchTracker(touchX, touchY);
            touchStarted = false;
        } else if (null != touch) {
            touch.update(touchX, touchY, ms);
        } // fi (else)
        if (touchEnded && null != touch)
        {
            touch.pressed = false;
        } // fi (if)
        touchEnded = false;
    } // updateFrame(int)

    //--------------------------------------------------------------------------
    /** Pressed this frame, auto-repeats included. */
    public synchronized boolean isKeyPressed(int key)
    {
        return 0 <= key && key < KEYS && pressed[key];
    } // isKeyPressed(int)

    //--------------------------------------------------------------------------
    /** The press of this frame is an auto-repeat of a held key. */
    public synchronized boolean isKeyRepeated(int key)
    {
        return 0 <= key && key < KEYS && repeated[key];
    } // isKeyRepeated(int)

    //--------------------------------------------------------------------------
    public synchronized boolean isKeyDown(int key)
    {
        return 0 <= key && key < KEYS && held[key];
    } // isKeyDown(int)

    //--------------------------------------------------------------------------
    public synchronized boolean isKeyReleased(int key)
    {
        return 0 <= key && key < KEYS && released[key];
    } // isKeyReleased(int)

    //--------------------------------------------------------------------------
    /** The touch of this frame, or null when the screen is not touched. */
    public synchronized TouchTracker getTouch()
    {
        return touch;
    } // getTouch()

    //--------------------------------------------------------------------------
    // Device callbacks
    //--------------------------------------------------------------------------
    protected synchronized void keyPressed(int keyCode)
    {
        int key = toAppKey(keyCode);
        if (0 <= key)
        {
            heldNow[key] = true;
            pressedNow[key] = true;
        } // fi (if)
    } // keyPressed(int)

    //--------------------------------------------------------------------------
    protected synchronized void keyRepeated(int keyCode)
    {
        int key = toAppKey(keyCode);
        if (0 <= key)
        {
            pressedNow[key] = true;
            repeatedNow[key] = true;
        } // fi (if)
    } // keyRepeated(int)

    //--------------------------------------------------------------------------
    protected synchronized void keyReleased(int keyCode)
    {
        int key = toAppKey(keyCode);
        if (0 <= key)
        {
            heldNow[key] = false;
            releasedNow[key] = true;
        } // fi (if)
    } // keyReleased(int)

    //--------------------------------------------------------------------------
    protected synchronized void pointerPressed(int x, int y)
    {
        touchStarted = true;
        touchEnded = false;
        touchX = x;
        touchY = y;
    } // pointerPressed(int, int)

    //--------------------------------------------------------------------------
    protected synchronized void pointerDragged(int x, int y)
    {
        touchX = x;
        touchY = y;
    } // pointerDragged(int, int)

    //--------------------------------------------------------------------------
    protected synchronized void pointerReleased(int x, int y)
    {
        touchEnded = true;
        touchX = x;
        touchY = y;
    } // pointerReleased(int, int)

    //--------------------------------------------------------------------------
    // Key codes
    //--------------------------------------------------------------------------
    /** Device key code of an app key: the inverse of what keyPressed maps. */
    public int getKeyCode(int key)
    {
        if (0 <= key && key <= 9)
        {
            return '0' + key;
        } // fi (if)
        if (24 <= key && key <= 49)
        {
            return keyToChar(key);
        } // fi (if)
        for (int i = 0; i < DEVICE_KEYS.length; i += 2)
        {
            if (DEVICE_KEYS[i + 1] == key)
            {
                return DEVICE_KEYS[i];
            } // fi (if)
        } // rof (for)
        return 0;
    } // getKeyCode(int)

    //--------------------------------------------------------------------------
    private int toAppKey(int keyCode)
    {
        if ('0' <= keyCode && keyCode <= '9')
        {
            return keyCode - '0';
        } // fi (if)
        if ('a' <= keyCode && keyCode <= 'z')
        {
            return 24 + keyCode - 'a';
        } // fi (if)
        if ('A' <= keyCode && keyCode <= 'Z')
        {
            return 24 + keyCode - 'A';
        } // fi (if)
        for (int i = 0; i < DEVICE_KEYS.length; i += 2)
        {
            if (DEVICE_KEYS[i] == keyCode)
            {
                return DEVICE_KEYS[i + 1];
            } // fi (if)
        } // rof (for)
        // Devices with other codes for the navigation keys still name their game actions.
        try
        {
            switch (getGameAction(keyCode))
            {
                case UP: return 15;
                case DOWN: return 16;
                case LEFT: return 17;
                case RIGHT: return 18;
                case FIRE: return 14;
            } // hctiws (switch)
        } catch (Exception e) {
        } // try (catch)
        return -1;
    } // toAppKey(int)

    //--------------------------------------------------------------------------
    /** Letter of an app key 24-49. */
    public static char keyToChar(int key)
    {
        return (char) ('a' + key - 24);
    } // keyToChar(int)

    //--------------------------------------------------------------------------
    /**
     * True when the screen is wider than high (the screen's own, or the running canvas's when
     * screen is null): then letters come from a full keyboard rather than by multi-tap.
     */
    public static boolean isLandscape(LogoScreen screen)
    {
        if (null == screen)
        {
            screen = LogoScreen.instance;
        } // fi (if)
        return null != screen && screen.landscape;
    } // isLandscape(LogoScreen)

} // GameLoop
