/*
 * Turns a command into a button that forwards activation to a listener. handleKey first lets the
 * parent consume the input, then fires the listener on a touch tap inside the bounds or on key 14
 * while selected. The listener may be swapped at any time through setTarget.
 */
package unnamed;

/**
 * A {@link unnamed.Command Command} which on selection tells its
 * {@link unnamed.CommandListener target} listener to <b>handleCommand</b>().
 */
public abstract class TargetedView
  extends Command
{
  // --------------------------------------------------------------------------
  // CLASS ATTRIBUTES
  // --------------------------------------------------------------------------
  protected CommandListener target;


  // --------------------------------------------------------------------------
  // CONSTRUCTION OPERATIONS
  // --------------------------------------------------------------------------
  public TargetedView()
  {
    super();
  }


  public TargetedView(final CommandListener target)
  {
    super();
    setTarget(target);
  }


  // --------------------------------------------------------------------------
  // REDEFINITION OF Command
  // --------------------------------------------------------------------------
  @Override
  public boolean handleKey(GameLoop loopReference, int elapsed)
  {
    boolean handledByParent = super.handleKey(loopReference, elapsed);
    if (handledByParent)
    {
      return handledByParent;
    }
    CommandListener target;
    // The listener is read once under the same lock setTarget takes, so one call uses a single
    // consistent value even if another thread swaps it.
    synchronized (this)
    {
      target = this.target;
    }
    boolean tappedByTouch = false;
    TouchTracker tt = loopReference.getTouch();
    if (tt != null && tt.isTap() && contains(tt))
    {
      tappedByTouch = true;
    }
    // A tap selects the view first, so the tap and the selection take effect in the same call.
    if (!selected && tappedByTouch)
    {
      setSelected(true);
    }
    // Without a listener nothing fires and the input is reported as not handled.
    if (null != target)
    {
      return (selected && loopReference.isKeyPressed(14)) || tappedByTouch
        ? target.handleCommand(this)
        : false;
    }
    return false;
  }


  public void onResize(int width, int height)
  {
    super.onResize(width, height);
    layout(width);
  }


  // --------------------------------------------------------------------------
  // ACCESSOR OPERATIONS
  // --------------------------------------------------------------------------
  public final synchronized void setTarget(final CommandListener target)
  {
    this.target = target;
  }


  @Override
  protected final boolean isOpaque()
  {
    return true;
  }
}
