package unnamed;

/**
 * Metrics of one character of an image font: its advance width and its origin in the font
 * image (-1, -1 for a space, which draws nothing).
 */
final class Glyph {
	public final int width;
	public final int x;
	public final int y;

	// The owning font is not kept.
	Glyph(Object owner, int width, int x, int y) {
		this.width = width;
		this.x = x;
		this.y = y;
	}
}
