/*
 * Tests whether a point lies within the inherited left, right, top and bottom edges.
 */
package unnamed;

public final class RectRegion
	extends Bounds
{

	// Point containment test
	public final boolean contains (Point point)
	{
		boolean outcome = false;
		int x = point.x;
		int y = point.y;
		// All four edges count as inside.
		if (x >= left
			&& x <= right
			&& y <= bottom
			&& y >= top)
		{
			outcome = true;
		}
		return outcome;
	}
	
	
}
