package unnamed;

public final class Size {
    public String title;
    String name;
    public int width;
    public int height;

    /**
     * The first and last arguments are not stored. name stays null, so isUnnamed() returns true.
     */
    public Size(int unused1, int width, int height, int unused2)
    {
        this.width  = width;
        this.height = height;
    }

    /**
     * width and height stay 0 here.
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

    /** Returns the width. */
    public final int getWidth()
    {
        return width;
    }

    /** Returns the height. */
    public final int getHeight()
    {
        return height;
    }
}
