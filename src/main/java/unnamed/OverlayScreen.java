/*
 * Shows at most one overlay over the content area. create builds it and attaches it to the root,
 * and destroy closes and drops it. While open, it draws the overlay and an endlessly looping
 * activity animation centred vertically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Single overlay screen showing an animated activity image over the content area.
 */
public final class OverlayScreen extends Command
{
  private static OverlayScreen instance;
  private static Command arrow;


  /**
   * Returns true only for the call that built the instance.
   */
  public static synchronized boolean create()
  {
    boolean isCreating = false;
    if (null == instance)
    {
      instance = new OverlayScreen();
      isCreating = true;
    }
    return isCreating;
  }


  public static synchronized boolean destroy()
  {
    boolean isDestroying = false;
    if (null != instance)
    {
      instance.close();
      instance = null;
      isDestroying = true;
    }
    return isDestroying;
  }


  private OverlayScreen() {
    getRoot().addChild(this);
    TileSheet ts = UiPainter.getActivityImage();
    arrow = new OffsetAnimation(100L, OffsetAnimation.unlimited, ts, null);
    // Must run after arrow exists, since layout moves it.
    layout(UiPainter.getContentBounds().width);
    addChild(arrow);
  }


  @Override
  protected final void layout(final int screenWidth)
  {
    Rect bounds = UiPainter.getContentBounds();
    this.bounds.copyFrom(bounds);
    arrow.layout(screenWidth);
    TileSheet ts = UiPainter.getActivityImage();
    // Centres the image vertically: with bounds.y 0, height 100 and frame height 20, y becomes 40.
    arrow.bounds.y = bounds.y + ((bounds.height - ts.frameHeight) >> 1);
  }


  /**
   * Returns true even when the parent did not handle the key, so input is swallowed while the
   * overlay is up.
   */
  @Override
  public final boolean handleKey(GameLoop currentLoop, final int timeStep)
  {
    boolean b = super.handleKey(currentLoop, timeStep);
    if (b)
      return b;
    return true;
  }


  @Override
  public final void paint(Graphics g)
  {
    UiPainter.drawOverlay(g);
    super.paint(g);
  }


  /**
   * Works on the static instance, so it does nothing after destroy.
   */
  @Override
  public final void onResize(int width, int height)
  {
    if (null != instance)
      instance.layout(width);
  }


  @Override
  protected final boolean isOpaque()
  {
    return true;
  }
}
