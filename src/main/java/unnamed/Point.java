/*
 * Mutable pair of integer coordinates starting at 0,0; the copy constructor needs a non-null
 * Point, and set replaces both values at once.
 */
package unnamed;

public final class Point
{
    //--------------------------------------------------------------------------
	public int x = 0;
        public int y = 0;

    // =========================================================================
    public Point()
    {

    } // Point()

    //--------------------------------------------------------------------------
    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    } // Point(int, int)

    //--------------------------------------------------------------------------
    public Point(Point copy)
    {
        this.x = copy.x;
        this.y = copy.y;
    } // Point(Point);

    //--------------------------------------------------------------------------
    public final void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    } // set(int, int)
} // Point
// FINE
