package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map element base class.
 */
public abstract class MapElement implements Content, TileDrawer
{
    /** Paint flags of the last paint. */
    private int flags;

    /** X-coordinate of the center point. */
    public int x;

    /** Y-coordinate of the center point. */
    public int y;

    /** Map scale. */
    public int scale;

    /** Width of the view. */
    public int width;

    /** Height of the view. */
    public int height;

    /** Origin shifts */
    private int originX,originY;

    public int priority;

    /**
     * Labels placed so far, which new labels must not overlap.
     */
    public LabelList labelList = null;

    /** Data tile the icon belongs to. */
    public GeoDataIndex tile = null;

    /** Style configuration of the last paint */
    public StyleConfig layer;

    public Link icon;

    /** Whether the label list needs a full refresh */
    private boolean dirty = false;

    /**
     * Constructs a map element on the given tile.
     * @param tile Data tile to which the map element belongs
     */
    public MapElement(GeoDataIndex tile)
    {
        this(tile, new LabelList(true));
    }

    /**
     * Constructs a map element on the given tile using the given label list.
     * @param tile Data tile to which the map element belongs
     * @param labelList Label list of the map element
     */
    public MapElement(GeoDataIndex tile, LabelList labelList)
    {
        // Remember the owner tile
        this.tile = tile;

        // Remember the label list
        this.labelList = labelList;

        // Start at the tile's center
        x = tile.getCenter()[0];
        y = tile.getCenter()[1];
    }

    /** {@inheritDoc} */
    public final void drawTile(Graphics g, int centerX, int centerY, int zoom, int viewW, int viewH, StyleConfig config, int c)
    {
        // Get the array of scope being painted from the current config
        Link[] clip = config.getSectionsAt(zoom);
        dirty = dirty ? dirty : scale != zoom || this.layer != config;

        // Refine the label list if necessary
        if (2 == (c & 2))
        {
            int[] active = new int[]
                {
                    centerX - zoom * viewW / 2,
                    centerY - zoom * viewH / 2,
                    centerX + zoom * viewW / 2,
                    centerY + zoom * viewH / 2
            };
            labelList.refine(active, dirty);
            dirty = false;
        }

        // Update
        flags = c;
        x = centerX;
        y = centerY;
        scale = zoom;
        width = viewW;
        height = viewH;
        layer = config;
        originX = centerX - zoom * viewW / 2;
        originY = centerY - zoom * viewH / 2;

        // paint background
        if (8 == (c & 8))
        {
            g.setColor(this.layer.backgroundColor);
            g.fillRect(0, 0, viewW, viewH);
        }

        // update subclass state before painting
        update();

        // then go ahead with painting the icon
        if (0 != (c & 3))
        {
            // Paint item in each layer for each zoom
            for (int j = 0; j < clip.length; j++)
            {
                // skip paint if not available on this index
                if (clip[j] == null)
                {
                    continue;
                }

                // setup key for paining
                Link section = clip[j];
                setZoom(section.zoom);
                if ((section.type == 1 && 2 == (c & 2)) || ((section.type == 2 || section.type == 3 || section.type == 4) &&
                    1 == (c & 1))
                )
                {
                    paintIcon(g, clip[j]);
                }
            }
        }

        // paint overlay if enabled
        if (1 == (flags & 1))
        {
            paintOverlay(g);
        }

        // paint labels if enabled
        if (2 == (flags & 2))
        {
            paintLabels(g);
        }

        // paint badges if enabled and the style has flags set
        if (layer.flags != 0 && 4 == (flags & 4))
        {
            paintBadge(g);
        }
    }

    /**
     * @param aX x coordinate 
     * @return x coordinate in the screen at current scale
     */
    public final int toScreenX(int aX)
    {
        return (aX - originX) / scale;
    }

    /**
     * @param aY coordinate
     * @return y coordinate in the screen at current scale
     */
    public final int toScreenY(int aY)
    {
        return height - (aY - originY) / scale;
    }

    /***
     * Paints the icon into the graphics at the given center coordinates.
     * @param g Graphics object used to paint the icon
     * @param section layer data
     */
    protected abstract void paintIcon(Graphics g, Link section);

    /***
     * Called with each section's zoom value before the section is painted.
     * @param zoom level of zoom
     */
    protected abstract void setZoom(int zoom);

    /**
     * Paints the label into the graphics at the given center coordinates.
     * @param g Graphics object used to paint the icon
     */
    protected abstract void paintLabels(Graphics g);

    /**
     * Paints the overlay into the graphics.
     * @param g Graphics object used to paint the icon
     */
    protected abstract void paintOverlay(Graphics g);

    /**
     * Paints badges into the graphics.
     * @param g Graphics object used to paint the icon
     */
    protected abstract void paintBadge(Graphics g);

    /**
     * Updates state before painting
     */
    protected abstract void update();

    /**
     * rounds an amount in meters to a more friendly presentation
     * @param aDistanceInMeters a distance in meters to print with friendly amount
     * @return a number rounded off to a friendly step
     */
    private static int roundDistance(int aDistanceInMeters)
    {
        if (aDistanceInMeters < 10)
        {
            return aDistanceInMeters;
        }
        else if (aDistanceInMeters < 20)
        {
            return 5 * (((aDistanceInMeters * 2) + 5) / 10);
        }
        else if (aDistanceInMeters < 100)
        {
            return 10 * ((aDistanceInMeters + 5) / 10);
        }
        else if (aDistanceInMeters < 200)
        {
            return 25 * (((aDistanceInMeters * 2) + 25) / 50);
        }
        else if (aDistanceInMeters < 500)
        {
            return 50 * ((aDistanceInMeters + 25) / 50);
        }
        else if (aDistanceInMeters < 1000)
        {
            return 100 * ((aDistanceInMeters + 50) / 100);
        }
        else if (aDistanceInMeters < 2000)
        {
            return 250 * ((aDistanceInMeters + 125) / 250);
        }
        else if (aDistanceInMeters < 10000)
        {
            return 500 * ((aDistanceInMeters + 250) / 500);
        }
        return 1000 * ((aDistanceInMeters + 500) / 1000);
    }

    /**
     * @param aDistanceInMeters distance in meters
     * @return a formatted number of distance
     */
    public static String formatDistance(int aDistanceInMeters)
    {
        // for kilometer request
        int multiplier = 1;
        String units = "m";

        // for decimals of kilometer request
        int inDecimal = 0;
        String fraction = "";

        // properly choose meters or kilometers for friendly amount
        if (aDistanceInMeters >= 900)
        {
            multiplier = 1000;
            units = "km";
        }

        // rounds to a friendly number
        int distance = roundDistance(aDistanceInMeters / multiplier);

        // less than one kilometer: show hundredths of a kilometer as a fraction
        if (distance == 0 && multiplier > 1)
        {
            inDecimal = 1;
            fraction = "0.";
            distance = roundDistance(aDistanceInMeters / ((multiplier / 10 / 10)));
            // 950 to 999 m round up to 100 hundredths, which is one whole kilometer
            if (distance == 100)
            {
                fraction = "";
                distance = 1;
            }
        }

        // removes any un-necessary 0 values 
        String result = fraction + distance;
        while (inDecimal != 0 && (result.endsWith("0")))
        {
            result = result.substring(0, result.length() - 1);
        }

        // to string and return the amount
        result = result + units;
        return result;
    }

}
