package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Admin camera list row
 */
public final class CameraToggleItem extends LayoutContainer
{

    /** Camera. */
    private CameraEntry camera;

    /** Camera management page. */
    private CctvPage cctvPage;


    /**
     * Constructs a new camera toggle row.
     * @param index general selection index
     * @param camera camera entry
     * @param cctvPage cctv admin page
     */
    public CameraToggleItem(int index, CameraEntry camera, CctvPage cctvPage)
    {
        super(1);
        this.camera = camera;
        this.cctvPage = cctvPage;
        String id = Integer.toString(index);
        addChild(new TextLabel(Settings.bodyFont, id, Graphics.BASELINE | Graphics.HCENTER));

        try
        {
            // Load camera state icons
            Image imgOn = Image.createImage("/camOn.png");
            Image imgOff = Image.createImage("/camOff.png");
            int width = Math.max(imgOn.getWidth(), imgOff.getWidth());
            setChildWeights(new short[]{(short) (Settings.bodyFont.stringWidth(id) + 8), (short) (width + 8), 0});

            if (camera.isActive())
            {
                addChild(new ImageItem(imgOn));
            }
            else
            {
                addChild(new ImageItem(imgOff));
            }
        }
        catch (Exception e)
        {
            // Ignore
        }

        addChild(new TextLabel(Settings.bodyFont, camera.getName(), Graphics.BASELINE | Graphics.LEFT));
    }

    protected boolean isSelectable()
    {
        return true;
    }

    public boolean handleKey(GameLoop event, int state)
    {
        boolean handled = super.handleKey(event, state);

        if (handled) return handled;

        boolean contains = false;
        TouchTracker focus = event.getTouch();
        if (focus != null && focus.isTap() && contains(focus)) contains = true;

        // set pending if it is not already focused
        if (!isSelected() && contains) setSelected(true);

        // if it is focused or being touched..
        if (isSelected() && (event.isKeyPressed(14) || contains))
        {
            if (cctvPage != null)
            {
                cctvPage.openFeed(camera);
            }
            return true;
        }
        return false;
    }

    public void paint(Graphics g)
    {
        PanelUtil.drawBox(g, bounds);
        super.paint(g);
    }
}
