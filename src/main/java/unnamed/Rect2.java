package unnamed;

// Axis-aligned rectangle storing x/y/w/h geometry and intersection helpers.
public final class Rect2 {
	/**
	 * intersects treats edges as inclusive, so rectangles that merely touch count as overlapping.
	 */
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int width;
	private int height;

	public Rect2(final int[] bounds) {
		// bounds is laid out as {left, top, right, bottom}. Sizes are absolute values, so {10, 0,
		// 4, 5} gives width 6 while left stays 10 and right stays 4.
		left = bounds[0];
		top = bounds[1];
		right = bounds[2];
		bottom = bounds[3];

		width = Math.abs(right - left);
		height = Math.abs(bottom - top);
	}

	/**
	 * Creates a rectangle from a position and a size
	 *
	 * @param x rectangle x position
	 * @param y rectangle y position
	 * @param w rectangle width
	 * @param h rectangle height
	 */
	public Rect2(final int x, final int y, final int w, final int h) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;

		// For example, (2, 3, 4, 5) gives right 6 and bottom 8.
		this.right = this.left + this.width;
		this.bottom = this.top + this.height;
	}

	/**
	 * Verifies if the bounds intersects with another rectangle
	 *
	 * @param a rectangle bounds to check
	 */
	public final boolean intersects(final Rect2 a) {
		// the horizontal ranges overlap
		return this.left <= a.right && this.right >= a.left
				// and the vertical ranges overlap
				&& this.top <= a.bottom && this.bottom >= a.top;
	}

	// Expands bounds in-place by the provided border amount.
	public static void inflate(int[] bounds, int a) {
		// Uses the same {left, top, right, bottom} layout; a negative amount shrinks the bounds.
		bounds[0] -= a;
		bounds[1] -= a;
		bounds[2] += a;
		bounds[3] += a;
	}

	public final String toString() {
		return (new StringBuffer().append("x:").append(left).append(", y:").append(top).append(", w:").append(width)
				.append(", h:").append(height)).toString();
	}

	public final boolean equals(Object o) {
		if (!(o instanceof Rect2)) {
			return false;
		}
		Rect2 other = (Rect2) o;
		// Compares left, top, width and height only.
		return left == other.left && top == other.top && width == other.width && height == other.height;
	}
}
