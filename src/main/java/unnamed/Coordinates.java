package unnamed;

/**
 * One alert point of message 1; only its map position is used.
 */
public final class Coordinates {
	public final int x;
	public final int y;

	Coordinates(int a, int b, int heading, int x, int y) {
		this.x = x;
		this.y = y;
	}
}
