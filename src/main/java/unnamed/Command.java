package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the widget tree: a rectangle, its children and its parent. One static root is painted
 * by the canvas and gets the input of every frame.
 */
public class Command
{
    //--------------------------------------------------------------------------
    public Rect bounds = new Rect();
    public Vector children = new Vector();
    public Command parent;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean selected;
    /** Told through onSelectionChanged whenever this widget gains or loses the selection. */
    public Command focusListener;
    /** Position among the parent's children, set by the parent's layout. */
    protected int index;

    private static Command root;

    //--------------------------------------------------------------------------
    public Command()
    {
    } // Command()

    //--------------------------------------------------------------------------
    public static synchronized Command getRoot()
    {
        if (null == root)
        {
            root = new Command();
        } // fi (if)
        return root;
    } // getRoot()

    //--------------------------------------------------------------------------
    public static synchronized void setCurrent(Command current)
    {
        root = current;
    } // setCurrent(Command)

    //--------------------------------------------------------------------------
    // Children
    //--------------------------------------------------------------------------
    /** Adds on top of the other children; false when it already is a child. */
    public boolean addChild(Command child)
    {
        return insertChild(child, children.size());
    } // addChild(Command)

    //--------------------------------------------------------------------------
    public boolean insertChild(Command child, int at)
    {
        if (children.contains(child))
        {
            return false;
        } // fi (if)
        children.insertElementAt(child, at);
        child.parent = this;
        return true;
    } // insertChild(Command, int)

    //--------------------------------------------------------------------------
    /** The removed child is told through onHidden before its parent is cleared. */
    public boolean removeChild(Command child)
    {
        if (!children.removeElement(child))
        {
            return false;
        } // fi (if)
        child.onHidden(this);
        child.parent = null;
        return true;
    } // removeChild(Command)

    //--------------------------------------------------------------------------
    public void removeAll()
    {
        while (!children.isEmpty())
        {
            removeChild((Command) children.lastElement());
        } // elihw (while)
    } // removeAll()

    //--------------------------------------------------------------------------
    /** True when cmp lies anywhere below this widget. */
    public boolean contains(Command cmp)
    {
        for (Command c = cmp; null != c; c = c.parent)
        {
            if (c.parent == this)
            {
                return true;
            } // fi (if)
        } // rof (for)
        return false;
    } // contains(Command)

    //--------------------------------------------------------------------------
    /** Removes the children and then this widget from its parent. */
    public void close()
    {
        removeAll();
        if (null != parent)
        {
            parent.removeChild(this);
        } // fi (if)
    } // close()

    //--------------------------------------------------------------------------
    /** Puts this widget on top of the root and lays it out. */
    public void show()
    {
        getRoot().addChild(this);
        relayout();
    } // show()

    //--------------------------------------------------------------------------
    // Layout
    //--------------------------------------------------------------------------
    /** Takes the given width and lays the children out in it. */
    protected void layout(int width)
    {
        bounds.width = width;
        for (int i = 0; i < children.size(); ++i)
        {
            ((Command) children.elementAt(i)).layout(width);
        } // rof (for)
    } // layout(int)

    //--------------------------------------------------------------------------
    public void relayout()
    {
        layout(bounds.width);
    } // relayout()

    //--------------------------------------------------------------------------
    /** The screen size changed; passed on to every child. */
    public void onResize(int width, int height)
    {
        Command[] all = snapshot();
        for (int i = 0; i < all.length; ++i)
        {
            all[i].onResize(width, height);
        } // rof (for)
    } // onResize(int, int)

    //--------------------------------------------------------------------------
    public void syncChildBounds()
    {
    } // syncChildBounds()

    //--------------------------------------------------------------------------
    public void propagateHeight(int height)
    {
        bounds.height = height;
    } // propagateHeight(int)

    //--------------------------------------------------------------------------
    public void setIndex(int index)
    {
        this.index = index;
    } // setIndex(int)

    //--------------------------------------------------------------------------
    public boolean needsSpacing()
    {
        return true;
    } // needsSpacing()

    //--------------------------------------------------------------------------
    // Painting
    //--------------------------------------------------------------------------
    /** Paints the visible children in order, the last one on top. */
    public void paint(Graphics g)
    {
        Command[] all = snapshot();
        for (int i = 0; i < all.length; ++i)
        {
            if (all[i].visible)
            {
                all[i].paint(g);
            } // fi (if)
        } // rof (for)
    } // paint(Graphics)

    //--------------------------------------------------------------------------
    /** Marks the selected widget with a frame. */
    public void paintFocused(Graphics g)
    {
        if (selected)
        {
            g.setColor(0x0000ff);
            g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
        } // fi (if)
    } // paintFocused(Graphics)

    //--------------------------------------------------------------------------
    /** Asks for a repaint; passed up to the ancestors. */
    public void invalidate()
    {
        if (null != parent)
        {
            parent.invalidate();
        } // fi (if)
    } // invalidate()

    //--------------------------------------------------------------------------
    // Input
    //--------------------------------------------------------------------------
    /** Offers the frame's input to the children, the topmost first; true when one used it. */
    public boolean handleKey(GameLoop input, int delta)
    {
        Command[] all = snapshot();
        for (int i = all.length - 1; i >= 0; --i)
        {
            if (all[i].visible && all[i].enabled && all[i].handleKey(input, delta))
            {
                return true;
            } // fi (if)
        } // rof (for)
        return false;
    } // handleKey(GameLoop, int)

    //--------------------------------------------------------------------------
    /** Hit test against the bounds as painted, moved up by the scroll of the ancestors. */
    public boolean contains(TouchTracker touch)
    {
        if (null == touch)
        {
            return false;
        } // fi (if)
        int scroll = 0;
        for (Command c = this; null != c; c = c.parent)
        {
            scroll += c.bounds.scrollOffset;
        } // rof (for)
        int y = touch.y + scroll;
        return touch.x >= bounds.x && touch.x < bounds.x + bounds.width
            && y >= bounds.y && y < bounds.y + bounds.height;
    } // contains(TouchTracker)

    //--------------------------------------------------------------------------
    // Selection
    //--------------------------------------------------------------------------
    public boolean isSelected()
    {
        return selected;
    } // isSelected()

    //--------------------------------------------------------------------------
    public void setSelected(boolean on)
    {
        setSelected(on, true);
    } // setSelected(boolean)

    //--------------------------------------------------------------------------
    /** With notify the ancestors are told through onFocusChanged. */
    public void setSelected(boolean on, boolean notify)
    {
        selected = on;
        if (null != focusListener)
        {
            focusListener.onSelectionChanged(this, on);
        } // fi (if)
        if (notify)
        {
            for (Command c = parent; null != c; c = c.parent)
            {
                c.onFocusChanged(this);
            } // rof (for)
        } // fi (if)
        invalidate();
    } // setSelected(boolean, boolean)

    //--------------------------------------------------------------------------
    /** Widgets that take input (opaque to it) can hold the focus. */
    protected boolean isSelectable()
    {
        return isOpaque();
    } // isSelectable()

    //--------------------------------------------------------------------------
    /** Left/right moves stay in a row: true when the two widgets overlap vertically. */
    public boolean canFocusFrom(Command from)
    {
        return from.bounds.y < bounds.y + bounds.height && bounds.y < from.bounds.y + from.bounds.height;
    } // canFocusFrom(Command)

    //--------------------------------------------------------------------------
    public boolean isContainer()
    {
        return !children.isEmpty();
    } // isContainer()

    //--------------------------------------------------------------------------
    /** The selected selectable widget below this one, or null. */
    public Command getContainedFocus()
    {
        for (int i = 0; i < children.size(); ++i)
        {
            Command c = (Command) children.elementAt(i);
            if (c.selected && c.isSelectable())
            {
                return c;
            } // fi (if)
            if (null != (c = c.getContainedFocus()))
            {
                return c;
            } // fi (if)
        } // rof (for)
        return null;
    } // getContainedFocus()

    //--------------------------------------------------------------------------
    /** Adds the visible selectable widgets below this one that are not in the list yet. */
    public void collectFocusable(Vector list)
    {
        for (int i = 0; i < children.size(); ++i)
        {
            Command c = (Command) children.elementAt(i);
            if (c.visible)
            {
                if (c.isSelectable() && !list.contains(c))
                {
                    list.addElement(c);
                } // fi (if)
                c.collectFocusable(list);
            } // fi (if)
        } // rof (for)
    } // collectFocusable(Vector)

    //--------------------------------------------------------------------------
    public void removeFrom(Vector list)
    {
        for (int i = 0; i < children.size(); ++i)
        {
            Command c = (Command) children.elementAt(i);
            list.removeElement(c);
            c.removeFrom(list);
        } // rof (for)
    } // removeFrom(Vector)

    //--------------------------------------------------------------------------
    // Hooks
    //--------------------------------------------------------------------------
    /** A widget below this one gained or lost the selection. */
    protected void onFocusChanged(Command source)
    {
    } // onFocusChanged(Command)

    //--------------------------------------------------------------------------
    /** Called on the focusListener when src gained (true) or lost (false) the selection. */
    public void onSelectionChanged(Command src, boolean gained)
    {
    } // onSelectionChanged(Command, boolean)

    //--------------------------------------------------------------------------
    /** This widget was removed from parent. */
    protected void onHidden(Command parent)
    {
    } // onHidden(Command)

    //--------------------------------------------------------------------------
    protected boolean isOpaque()
    {
        return false;
    } // isOpaque()

    //--------------------------------------------------------------------------
    // State
    //--------------------------------------------------------------------------
    public boolean isVisible()
    {
        return visible;
    } // isVisible()

    //--------------------------------------------------------------------------
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    } // setVisible(boolean)

    //--------------------------------------------------------------------------
    public boolean isEnabled()
    {
        return enabled;
    } // isEnabled()

    //--------------------------------------------------------------------------
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    } // setEnabled(boolean)

    //--------------------------------------------------------------------------
    /** Copy of the children, so a handler may add or remove children while it runs. */
    private Command[] snapshot()
    {
        synchronized (children)
        {
            Command[] all = new Command[children.size()];
            children.copyInto(all);
            return all;
        } // noznis (synch)
    } // snapshot()

} // Command
