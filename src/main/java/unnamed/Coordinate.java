package unnamed;

/**
 * Position of a GPS fix in degrees: x is the latitude, y the longitude.
 */
public final class Coordinate
{
	public final double x;
	public final double y;

	public Coordinate(double latitude, double longitude)
	{
		x = latitude;
		y = longitude;
	}
}
