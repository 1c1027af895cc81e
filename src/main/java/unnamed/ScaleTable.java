package unnamed;

/**
 * Ground metres per 100 map units at a Mercator y: 100 * cos(latitude) = 100 / cosh(y / R).
 */
public final class ScaleTable
{
	public static int getScale(int mapY)
	{
		double t = mapY / 6378137.0;
		double term = 1.0;
		double cosh = 1.0;
		for (int n = 2; n < 60; n += 2)
		{
			term = term * t * t / ((n - 1) * n);
			cosh += term;
		}
		return Math.max(1, (int) (100.0 / cosh + 0.5));
	}
}
