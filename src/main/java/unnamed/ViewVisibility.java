package unnamed;

import java.util.Vector;

/**
 * The app's canvas: frame input (GameLoop), frame clock, and the listeners told when the
 * canvas is shown (onCanvasShown) or hidden (onCanvasHidden).
 */
public abstract class ViewVisibility extends GameLoop
{
    //--------------------------------------------------------------------------
    public int frameCount;
    public long elapsedTime;
    public int frameSkip;
    public int frameTime;
    /** True while the canvas is hidden; the frame clock stands still. */
    public boolean paused;

    private Vector listeners = new Vector();
    private boolean wasShown;

    //--------------------------------------------------------------------------
    public final void addListener(VisibilityListener listener)
    {
        listeners.addElement(listener);
        // A listener added while the canvas is already shown is told at once.
        if (wasShown)
        {
            listener.onCanvasShown();
        } // fi (if)
    } // addListener(VisibilityListener)

    //--------------------------------------------------------------------------
    protected void showNotify()
    {
        wasShown = true;
        paused = false;
        for (int i = 0; i < listeners.size(); ++i)
        {
            ((VisibilityListener) listeners.elementAt(i)).onCanvasShown();
        } // rof (for)
    } // showNotify()

    //--------------------------------------------------------------------------
    protected void hideNotify()
    {
        wasShown = false;
        paused = true;
        for (int i = 0; i < listeners.size(); ++i)
        {
            ((VisibilityListener) listeners.elementAt(i)).onCanvasHidden();
        } // rof (for)
    } // hideNotify()

    //--------------------------------------------------------------------------
    /** Checked every frame, for devices that miss a show or hide notification. */
    public final void updateVisibility()
    {
        boolean shown = isShown();
        if (shown != wasShown)
        {
            if (shown)
            {
                showNotify();
            } else {
                hideNotify();
            } // fi (else)
        } // fi (if)
    } // updateVisibility()

    //--------------------------------------------------------------------------
    /** Latches the frame's input and advances the frame clock by ms. */
    public synchronized void updateFrame(int ms)
    {
        super.updateFrame(ms);
        if (!paused)
        {
            frameCount++;
            elapsedTime += ms;
            frameTime = ms;
        } // fi (if)
    } // updateFrame(int)

    //--------------------------------------------------------------------------
    public final void resetClock()
    {
        frameCount = 0;
        elapsedTime = 0;
        frameTime = 0;
    } // resetClock()

    //--------------------------------------------------------------------------
    /**
     * Where the soft key is shown on the screen when the device is touched rather than keyed:
     * 4 left edge, 8 right edge, 1 middle, with 0x20 for an on-screen control; 0 on a device
     * without pointer.
     */
    public final int getKeyFlags(int key, boolean landscape)
    {
        if (!hasPointerEvents())
        {
            return 0;
        } // fi (if)
        switch (key)
        {
            case 21: return 0x20 | 4;
            case 22: return 0x20 | 8;
            case 23: return 0x20 | 1;
        } // hctiws (switch)
        return 0;
    } // getKeyFlags(int, boolean)

} // ViewVisibility
