/*
 * Lays out child commands as a vertical list inside menuRect, scrolls it with an animated offset
 * and moves focus between the children on screen. layout stacks visible children and totals their
 * height; handleKey turns keys, key holds and touch drags into focus steps or half-page scrolls;
 * scrollTo starts scrollTween, whose step callbacks update scrollOffset. paintChildren shifts each
 * child by scrollOffset only while drawing, paints those inside menuRect and fills
 * visibleFocusable, so focus steps work on what the last paint showed. forceRefresh makes the next
 * paint rebuild that list and pick a new focus when the old one is off screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for scrolling menus. This implementation provides some basic 
 * functionality such as basic drawing, scrolling and selecting of menu entries.
 */
public abstract class MainScreen extends Command implements TweenListener
{
    //--------------------------------------------------------------------------
    private int scrollOffset = 0;
    /**
     * Height of all visible children plus spacing, rebuilt by layout; the largest scroll offset is
     * totalHeight minus menuRect.height, so 500 and 200 allow offsets up to 300.
     */
    private int totalHeight = 0;
    /**
     * Gap added below each visible child that asks for spacing, except below the last element of
     * children.
     */
    private int space = 0;
    /**
     * Animates scrollOffset; this object is its listener, so onTweenStep and onTweenFinished
     * receive its progress.
     */
    private Tween scrollTween = new Tween();
    
    //--------------------------------------------------------------------------
    private Rect menuRect = new Rect();
    /**
     * Time each of keys 17, 18, 15 and 16 has been held since its last fresh press, summed from
     * the delta values handleKey receives and compared with holdTime.
     */
    private int holdKey17;
    private int holdKey18;
    private int holdKey15;
    private int holdKey16;
    private int holdTime;
    
    //--------------------------------------------------------------------------
    private Vector visibleFocusable = new Vector();
    private boolean focusMoved = false;   
    /**
     * When true, the next paintChildren empties visibleFocusable first and afterwards picks a
     * visible focus if the current one was not found.
     */
    private boolean forceRefresh = false;        
    private Command focus = null;
    /**
     * Chooses which end of visibleFocusable gets focus after a forced refresh: the first element
     * after scrolling down or refresh, the last after scrolling up.
     */
    private boolean lastFocusedFirst = true;
    
    //--------------------------------------------------------------------------
    private static TileSheet arrows;
    
    //--------------------------------------------------------------------------
    private int dragX = 0;
    private int dragY = 0;
    
    //--------------------------------------------------------------------------
    static
    {
        try {
            arrows = new TileSheet(Image.createImage("/arrowhead.png"), 10, 5, 4);
        } catch (Exception e) {
            arrows = null;
        } // try (catch)
    } // static
    
    //--------------------------------------------------------------------------
    public MainScreen(int space, int holdTime)
    {
        this.space = space;
        this.holdTime = holdTime;
    } // MainScreen(int, int)    
           	
    //--------------------------------------------------------------------------
    private boolean canScroll(boolean down)
    {
        // Downward scrolling needs the offset to be below totalHeight minus the menu height, so
        // content shorter than the menu never scrolls down; upward needs a positive offset.
        if(down) 
        {
            if(scrollOffset < (totalHeight - menuRect.height)) {
                return true;
            } else {
                return false;
            } // fi (else)            
        } else {
            if(0 < scrollOffset) {
                return true;
            } else {
                return false;
            } // fi (else)
        } // fi (else)
    } // canScroll(boolean)

    //--------------------------------------------------------------------------
    private boolean moveFocus(boolean strict, boolean fwd) 
    {
        Command first;
        Command last;
        
        // A false result here, or below, lets handleKey fall back to scrolling for keys 15 and 16.
        if(null == focus || visibleFocusable.isEmpty())
        {
            return false;
        } // if (if)

        first = (Command)visibleFocusable.firstElement();
        last = (Command)visibleFocusable.lastElement();
         
        // Steps to the neighbour in paint order unless the focus already sits at the end being
        // moved towards or AppConfig reports a lock.
        if (!(focus == (fwd ? last : first)) && !AppConfig.isLocked()) 
        {            
            int pos = visibleFocusable.indexOf(focus);
            Command newFocus = (Command)visibleFocusable.elementAt(pos + (fwd ? 1 : -1));
            // In strict mode the neighbour can refuse focus from the current command through
            // canFocusFrom, and nothing changes.
            if(strict && !newFocus.canFocusFrom(focus)) {
                return false;
            } // fi (if)

            focus.setSelected(false, false);
            this.focus = newFocus;
            focus.setSelected(true, false);

            relayout();

            return true;
        } // fi (if)

        return false;
    } // moveFocus(boolean, boolean)    
	
    //--------------------------------------------------------------------------
    public void layout(Rect parentArea, boolean fillsScreen) 
    {        
        Command child;

        // copyFrom ignores a copy onto itself, so refresh and layout(int) can pass menuRect back
        // in and keep the current area.
        this.menuRect.copyFrom(parentArea);

        if(fillsScreen) 
        {
            // A full-screen menu keeps 8 pixels at each side and 24 at top and bottom, the same
            // inset getContentArea applies.
            this.menuRect.inset(8, 24);
        } // if (if)
 
        totalHeight = 0;

        if(children.size() > 0) 
        {
            Command last = (Command)children.lastElement();

            for(int i2 = 0, children_size = children.size(); i2 < children_size; ++i2) {
                child = (Command)children.elementAt(i2);
                // Every child gets its position in children as its index, visible or not, while
                // only visible children take space.
                child.setIndex(i2);
                if (child.isVisible()) {
                    child.bounds.x = this.menuRect.x;
                    // Positions exclude the scroll offset; paintChildren and paintFocused shift
                    // them only while drawing.
                    child.bounds.y = this.menuRect.y + totalHeight;
                    child.layout(this.menuRect.width);
                    totalHeight += child.bounds.height;
                    if(child.needsSpacing() && child != last) {
                        totalHeight += space;
                    } // fi (if)
                } // fi (if)                
            } // rof (for)
        } // fi (if)
    } // layout(Rect, boolean)			        
    
    //--------------------------------------------------------------------------
    public boolean handleKey(GameLoop input, int delta) 
    {	
        boolean isKeyLeftDone;
        boolean isKeyRightDone;
        boolean isKeyUpDone;
        boolean isKeyDownDone;
        boolean isConsumed;
        TouchTracker touch;
        
        isKeyLeftDone = false;
        isKeyRightDone = false;
        isKeyUpDone = false;
        isKeyDownDone = false;
        
        // When the inherited handling consumes the input, no focus or scroll step happens this
        // frame.
        isConsumed = super.handleKey(input, delta);
        
        if(isConsumed) 
        {
            return isConsumed;
        } // fi (if)

        touch = input.getTouch();

        if (touch != null && touch.pressed) 
        {
            this.dragX += touch.dx;
            this.dragY += touch.dy;
        } // fi (if)

        // Keys are read only while no scroll animation runs; drags still accumulate and their sums
        // are still reset below.
        if (!scrollTween.isRunning()) 
        {          
                        
            // A fresh press or a drag past 15 pixels triggers once and restarts the hold timer; a
            // held key adds delta each frame and, once past holdTime, triggers on every frame
            // until the next fresh press. With holdTime 300 and delta 50 the seventh held frame,
            // at 350, is the first repeat.
            isKeyLeftDone = (input.isKeyPressed(17) || this.dragX < -15);            

            if (isKeyLeftDone && !input.isKeyRepeated(17)) 
            {
                this.holdKey17 = 0;
            } else if (input.isKeyDown(17)) {
                this.holdKey17 += delta;
                if(this.holdKey17 > holdTime) {
                    isKeyLeftDone = true;
                } // if (if)
            } // fi (if)
            
            isKeyRightDone = (input.isKeyPressed(18) || this.dragX > 15);                                

            if (isKeyRightDone && !input.isKeyRepeated(18)) 
            {
                this.holdKey18 = 0;
            } else if (input.isKeyDown(18)) {
                this.holdKey18 += delta;
                if(this.holdKey18 > holdTime) {
                    isKeyRightDone = true;
                } // fi (if)
            } // fi (if)
            
            // Key 15 pairs with dragY above 15, and key 16 below pairs with dragY below -15.
            isKeyUpDone = (input.isKeyPressed(15) || this.dragY > 15);          
            
            if (isKeyUpDone && !input.isKeyRepeated(15)) 
            {
                this.holdKey15 = 0;
            } else if (input.isKeyDown(15)) {
                this.holdKey15 += delta;
                if(this.holdKey15 > holdTime) {
                    isKeyUpDone = true;
                } // fi (if)
            } // fi (if)
            
            isKeyDownDone = (input.isKeyPressed(16) || this.dragY < -15);           
            
            if (isKeyDownDone && !input.isKeyRepeated(16)) 
            {
                this.holdKey16 = 0;
            } else if (input.isKeyDown(16)) {
                this.holdKey16 += delta;
                if(this.holdKey16 > holdTime) {
                isKeyDownDone = true;
                } // if (if)
            } // fi (if)
            
            // Keys 17 and 18 only move focus, in strict mode, and never scroll.
            if (isKeyLeftDone) 
            {
                moveFocus(true, false);
            } // if (if)

            if (isKeyRightDone) 
            {
                moveFocus(true, true);
            } // if (if)

            // Keys 15 and 16 first try a non-strict focus step and scroll by half the menu height
            // only when that fails and room remains; a 200 pixel menu scrolls 100 pixels per step.
            if (isKeyUpDone && !moveFocus(false, false) && canScroll(false)) 
            {
                this.lastFocusedFirst = false;
                scrollTo(scrollOffset - (menuRect.height >> 1));
            } // if (if)

            if (isKeyDownDone && !moveFocus(false, true) && canScroll(true)) 
            {
                this.lastFocusedFirst = true;
                scrollTo(scrollOffset + (menuRect.height >> 1));
            } // if (if)
        } // fi (if)

        // A drag sum beyond 15 has been used as a step, or dropped while animating, so it restarts
        // from 0.
        if(Math.abs(dragX) > 15) 
        {
            this.dragX = 0;
        } // if (if)

        if(Math.abs(dragY) > 15) 
        {
            this.dragY = 0;
        } // if (if)

        // True when any direction triggered, even if the focus step or scroll then did nothing.
        if (isKeyLeftDone || isKeyRightDone || isKeyUpDone || isKeyDownDone) 
        {
            return true;
        } else {
            return false;
        } // fi (else)
    } // handleKey(GameLoop, int)   
	
    //--------------------------------------------------------------------------
    public final void scrollToStart() 
    {
        // Leaves scrollOffset unchanged; it lays out again and forces the next paint to rebuild
        // the focus list.
        refresh(true);
    } // scrollToStart()
	
    //--------------------------------------------------------------------------
    public final void refresh(boolean doScrollToStart) 
    {
        Rect focusRect;
        
        // Lays out again in the current menuRect without adding the full-screen inset, which
        // menuRect already holds.
        layout(menuRect, false);
        
        // Only when unscrolled and the focus changed since the last refresh: a focused command
        // outside menuRect makes the list scroll towards its top edge, clamped by scrollTo.
        if (scrollOffset == 0 && focusMoved) 
        {
            focusMoved = false;

            if (null != focus) 
            {
                focusRect = new Rect(focus.bounds);
                focusRect.y = focusRect.y - scrollOffset;

                if(!this.menuRect.intersect(focusRect, null)) 
                {
                    scrollTo(focusRect.y + scrollOffset);
                } // fi (if)
            } // fi (if)
        } // fi (if)

        lastFocusedFirst = true;
        
        if(doScrollToStart) 
        {
            // The next paint then rebuilds visibleFocusable and, if the focus is gone from it,
            // selects the first visible command.
            this.forceRefresh = true;
        } // fi (if)

        relayout();
    } // refresh(boolean) 
	
    //--------------------------------------------------------------------------
    protected final void layout(int width) 
    {
        // The width argument is not used; the list is laid out again in menuRect.
        layout(menuRect, false);
    } // layout(int)	
   
    //--------------------------------------------------------------------------
    protected final void onFocusChanged(Command source) 
    {        
        // Keeps focus on the child that most recently reported itself selected, deselecting the
        // previous one; a deselect from a child that is not the focus changes nothing.
        if (source.isSelected()) 
        {
            if (source != this.focus) 
            {
                if (null != this.focus) 
                {
                    this.focus.setSelected(false);
                } // fi (if)

                this.focus = source;        
                this.focusMoved = true;
            } // fi (if)
        } else if (source == this.focus) {
            this.focus = null;
            this.focusMoved = false;            
        } // fi (else if)
    } // onFocusChanged(Command)    
	
    //--------------------------------------------------------------------------
    public void onTweenFinished(Animation comp) {
        if (scrollTween == comp) {
            // At the final offset other commands may be visible, so the next paint rebuilds the
            // focus list.
            forceRefresh = true;
            relayout();
        } // fi (if)
    } // onTweenFinished(Animation)

    //--------------------------------------------------------------------------
    public void onTweenStep(Animation comp, int[] value) {
        if (scrollTween == comp) {
            // value[0] carries the offset interpolated between the start and end arrays given in
            // scrollTo.
            scrollOffset = value[0];
            relayout();
        } // fi (if)
    } // onTweenStep(Animation, int[])    
	
    //--------------------------------------------------------------------------
    public final void paintChildren(Graphics g) 
    {
        int x;
        int y;
        int w;
        int h;
        int i;
        int count;
        Command newFocus;
        
        synchronized (visibleFocusable) 
        {        
            // The caller's clip is saved here and restored after painting, so the narrower clip
            // does not leak out.
            x = g.getClipX();
            y = g.getClipY();
            w = g.getClipWidth();            
            h = g.getClipHeight();
            
            // clipRect narrows the current clip to menuRect grown by 5 pixels on each side.
            g.clipRect(menuRect.x - 5, this.menuRect.y - 5, 
                    this.menuRect.width + 10, this.menuRect.height + 10);
            
            if(this.forceRefresh) 
            {                
                // Without a forced refresh the list is only extended, with contains preventing
                // duplicates, so commands that scrolled away stay in it.
                resetFocusList(false);
            } // fi (if)
        
            count = children.size();

            for (i = 0; i < count; ++i) 
            {
                Command cmp = (Command)children.elementAt(i);

                if (cmp.isVisible()) 
                {
                    // bounds holds the unscrolled layout position. It is shifted up only while
                    // painting and restored right after.
                    cmp.bounds.y -= this.scrollOffset;
                    cmp.bounds.scrollOffset = this.scrollOffset;
                    cmp.syncChildBounds();

                    // Only children overlapping menuRect are painted or collected for focus.
                    if (this.menuRect.intersect(cmp.bounds, null)) 
                    {
                        cmp.paint(g);
                        
                        newFocus = null;
                        
                        // A selectable command newly added to the list, or the focus inside a
                        // container that does not already hold the current focus, becomes the
                        // focus only if it already reports itself selected.
                        if(cmp.isSelectable()) 
                        {
                            if(!visibleFocusable.contains(cmp)) {
                                newFocus = cmp;
                                visibleFocusable.addElement(cmp);                                
                            } // fi (if)
                        } // fi (if)                        
                        
                        if(cmp.isContainer()) 
                        {
                            if (!cmp.contains(this.focus)) 
                            {
                                newFocus = cmp.getContainedFocus();
                            } // fi (if)                                
                            
                            cmp.collectFocusable(visibleFocusable);           
                        } // fi (if)

                        if (null != newFocus && focus != newFocus && newFocus.isSelected()) 
                        {
                            this.focus = newFocus;
                        } // fi (if)
                    } // fi (if)

                    // Restores the layout position; scrollOffset on bounds keeps the last value.
                    cmp.bounds.y += this.scrollOffset;
                    cmp.syncChildBounds();
                } // fi (if)
            } // rof (for)
            
            // With nothing focusable on screen the focus is dropped; with the old focus off
            // screen, the first or last visible command is selected according to lastFocusedFirst.
            if(forceRefresh) 
            {
                if (null != focus && visibleFocusable.isEmpty()) 
                {
                    focus.setSelected(false, false);
                    this.focus = null;                    
                } // fi (if)
                
                if (!visibleFocusable.isEmpty() && visibleFocusable.indexOf(focus) == -1) 
                {
                    if(this.focus != null) {
                        this.focus.setSelected(false, false);
                    } // fi (if)

                    this.focus = (Command)(this.lastFocusedFirst ? visibleFocusable.firstElement() 
                            : visibleFocusable.lastElement());
                    this.focus.setSelected(true, false);
                } // fi (if)
            } // fi (if)            
            
            // The focused command is painted again after all children, so its focused look is
            // drawn on top.
            paintFocused(g);                
    
            this.forceRefresh = false;
            g.setClip(x, y, w, h);           
        } // noznis (synch)
        
        if(null != arrows) 
        {
            // The subtraction happens before the shift, so with menuRect.x 0 and width 200 the 10
            // pixel wide arrow starts at 95.
            x = this.menuRect.x + (this.menuRect.width - 10 >> 1);
            h = 0;
            w = 1;            
            
            // Frames 0 and 1 are used while idle and 2 and 3 while scrolling; the first of each
            // pair sits 14 pixels above menuRect, the second 10 pixels below its bottom edge.
            if (scrollTween.isRunning()) 
            {
                h += 2;
                w += 2;
            } // fi (if)
            
            if(canScroll(false)) 
            {
                arrows.drawFrame(g, h, x, this.menuRect.y - 14);         
            } // fi (if)
            
            if(canScroll(true)) 
            {
                arrows.drawFrame(g, w, x, this.menuRect.getBottom() + 24 - 14);                
            } // fi (if)
        } // fi (if)        
    } // paintChildren(Graphics)       
    
    //--------------------------------------------------------------------------
    public final void paintFocused(Graphics g)
    {
        if(null != focus) 
        {
            // Shifts the focused command by the scroll offset only for this call, as paintChildren
            // does for each child.
            focus.bounds.y -= this.scrollOffset;
            focus.paintFocused(g);
            focus.bounds.y += this.scrollOffset;
        } // fi (if)        
    } // paintFocused(Graphics)

    //--------------------------------------------------------------------------
    public final boolean removeItem(Command cmp) 
    {
        boolean isRemove = false;
        
        // Returns false and changes nothing when cmp is not a direct child.
        if(children.contains(cmp)) 
        {
            children.removeElement(cmp);            
            
            // The command is deselected and taken out of visibleFocusable, along with its
            // focusables when it is a container, so focus steps cannot reach it.
            if(cmp.isSelectable() && cmp.isSelected()) 
            {
                cmp.setSelected(false);
            } // fi (if)
            
            visibleFocusable.removeElement(cmp);

            if(cmp.isContainer()) 
            {
                cmp.removeFrom(visibleFocusable);
            } // fi (if)

            cmp.onHidden(this);
            // parent is cleared only after onHidden, so the callback can still reach it.
            cmp.parent = null;            
            
            isRemove = true;
        } // fi (if)
        
        return isRemove;
    } // removeItem(Command)	
	
    //--------------------------------------------------------------------------
    private void resetFocusList(boolean clearOldFocus) 
    {
        Rect focusRect;
        
        // The list is refilled by the next paint; with clearOldFocus the focus is also deselected
        // and dropped, otherwise it is kept.
        visibleFocusable.removeAllElements();
        
        if (null != focus) 
        {
            focusRect = new Rect(focus.bounds);
            focusRect.y = focusRect.y - scrollOffset;
            
            if(clearOldFocus) 
            {
                focus.setSelected(false, false);
                focus = null;
            } // fi (if)            
        } // fi (if)
    } // resetFocusList(boolean)   
 
    //--------------------------------------------------------------------------
    protected final void resetFocusList() 
    {
        resetFocusList(false);
    } // resetFocusList()
    
    //--------------------------------------------------------------------------
    public final void clearFocus() 
    {
        resetFocusList(true);
    } // clearFocus()
	
    //--------------------------------------------------------------------------
    public final void resetScroll() 
    {
        // Jumps without animation; a tween still running overwrites the value at its next step
        // unless stopAnimation is called.
        scrollOffset = 0;
    } // resetScroll()
	
    //--------------------------------------------------------------------------
    private void scrollTo(int yPos) 
    {
        int[] endYPos;
        int[] startYPost;
        
        // Stopping the running scroll keeps its steps from moving scrollOffset; the new animation
        // starts from the current offset.
        scrollTween.stop();        
        
        endYPos = new int[1];        
        startYPost = new int[1];
        
        // The upper clamp runs before the lower one, so content shorter than the menu ends at 0:
        // totalHeight 150 and height 200 give -50, then 0.
        if((totalHeight - this.menuRect.height) < yPos) 
        {
            yPos = totalHeight - this.menuRect.height;
        } // fi (else)
        
        if(yPos < 0) 
        {
            yPos = 0;
        } // fi (else)
        
        startYPost[0] = scrollOffset;
        endYPos[0] = yPos;
        
        scrollTween.start(startYPost, endYPos, 500L, 20L, (byte)1, this);
    } // scrollTo(int)
	
    //--------------------------------------------------------------------------
    protected final void setSpacing(int space) 
    {
        // Takes effect at the next layout.
        this.space = space;
    } // setSpacing(int)
	
    //--------------------------------------------------------------------------
    public final void invalidate() {
        // The focus list is rebuilt during the next paintChildren.
        forceRefresh = true;
    } // invalidate()    
	
    //--------------------------------------------------------------------------
    public final void stopAnimation() 
    {
        scrollTween.stop();
    } // stopAnimation()
	
    //--------------------------------------------------------------------------
    protected boolean isSelectable() 
    {
        return true;
    } // isSelectable()
	
    //--------------------------------------------------------------------------
    public final Rect getContentArea() 
    {
        // Works on a copy, so bounds itself is not changed.
        Rect r = new Rect(bounds);
        // Same margins as the full-screen case in layout, applied to this command's bounds instead
        // of menuRect.
        r.inset(8, 24);
        return r;
    } // getContentArea()
	
} // MainScreen
// FINE
