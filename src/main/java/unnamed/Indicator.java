/*
 * Shows one image pinned to the position UiPainter reports for popups and turns a tap on it into a
 * command for its listener. onResize places and sizes the bounds, paint draws the image clipped to
 * those bounds, and handleKey tries the inherited handling before checking for a tap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class that implements a simple indicator image that accepts tap input.
 */
public final class Indicator extends ImageItem
{
	//---------------------------------------------------------------	
    public Indicator(Image image, CommandListener listener) 
    {        
        super(image, listener);
    } // Indicator(Image, CommandListener)
	
    //---------------------------------------------------------------
    public final void paint(Graphics g) 
    {
        UiPainter.drawImageClipped(g, image, this.bounds);
    } // paint(Graphics)

    //---------------------------------------------------------------
    public final void onResize(int w, int h) 
    {
        Point cornerPos;
        
        // The width and height passed in do not matter; the position comes from UiPainter and the
        // size from the image.
        cornerPos = UiPainter.getPopupPosition();
        bounds.x = cornerPos.x;
        bounds.width = image.getWidth();
        bounds.y = cornerPos.y;
        bounds.height = image.getHeight();
    } // onResize(int, int)
    
    //---------------------------------------------------------------
    public final boolean handleKey(GameLoop input, int delta) 
    {
        CommandListener listener;
        
        boolean isConsumed = super.handleKey(input, delta);
        
        if(isConsumed) 
        {
            return isConsumed;
        } // fi (if)

        // The listener is read under this object's lock and then used from the local copy, so
        // handleCommand runs outside the lock.
        synchronized (this) {
            listener = this.target;
        } // nozinis (synch)

        if (null == listener) {
            return false;
        } else {
            TouchTracker tt = input.getTouch();

            // Needs a completed tap, as TouchTracker.isTap decides, that lies inside this item
            // according to contains.
            if (tt != null && tt.isTap() && contains(tt)) 
            {
                return listener.handleCommand(this);
            } // fi (if)
        } // fi (else)
        
        return false;
    } // handleKey(GameLoop, int)    
} // Indicator
// FINE
