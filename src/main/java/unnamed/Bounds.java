package unnamed;

/**
 * Box in map units with inclusive edges; top is the smaller y.
 */
public class Bounds
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Bounds()
	{
	}

	public Bounds(Bounds copy)
	{
		left = copy.left;
		top = copy.top;
		right = copy.right;
		bottom = copy.bottom;
	}

	/**
	 * The edges may come in either order (map y grows upwards); they are stored smaller first.
	 */
	public void setBounds(int top, int left, int bottom, int right)
	{
		this.left = Math.min(left, right);
		this.right = Math.max(left, right);
		this.top = Math.min(top, bottom);
		this.bottom = Math.max(top, bottom);
	}

	public boolean contains(Point point)
	{
		return point.x >= left && point.x <= right && point.y >= top && point.y <= bottom;
	}
}
