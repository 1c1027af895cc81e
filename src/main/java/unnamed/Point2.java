package unnamed;

// Class to represent a point on the Map
public final class Point2 {
    protected double x, y;

    /**
     * The map argument is not stored; only the coordinates are kept.
     */
    protected Point2(MapCanvas map, double x, double y) {
        this.x = x;
        this.y = y;
    }
}
