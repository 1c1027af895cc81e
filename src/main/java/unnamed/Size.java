/*
 * Holds either a font point size and style, or a size name; isUnnamed tells which constructor
 * filled it.
 */
package unnamed;

public final class Size {
    public String title;
    String name;
    public int pointSize;
    public int style;

    /**
     * Leaves name null, so isUnnamed returns true; the first and last arguments are not stored.
     */
    public Size(int unused1, int pointSize, int style, int unused2)
    {
        this.pointSize = pointSize;
        this.style = style;
    }

    /**
     * pointSize and style stay 0 here.
     */
    public Size(String size) {
        this.name = size;
    }

    public final boolean isUnnamed() {
        if (name == null) {
            return true;
        }
        return false;
    }

    /** Returns the point size. */
    public final int getPointSize()
    {
        return pointSize;
    }

    /** Returns the font style. */
    public final int getStyle()
    {
        return style;
    }
}
