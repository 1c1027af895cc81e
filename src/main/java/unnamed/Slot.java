/*
 * Holds one slot's state: it starts with index, last index and coordinates at -1, inactive and not
 * done, with the start time taken at creation.
 */
package unnamed;

public final class Slot {
	public int index;
	public Point coord;
	public boolean active;
	public boolean done;
	public long startTime;
	public int lastIndex;

	protected Slot() {
		this.index = -1;
		this.coord = new Point(-1, -1);
		this.active = false;
		this.done = false;
		this.startTime = System.currentTimeMillis();
		this.lastIndex = -1;
	}
}
