/*
 * Holds a cell's position, right and bottom edges, content, labels and link as public fields that
 * callers set.
 */
package unnamed;

public final class Cell {
	public int cellX;
	public int cellY;
	public int cellRight;
	public int cellBottom;
	public Content cellContent;
	public LabelList cellLabels;
	public Link cellLink;

	private Cell(byte marker) {
	}

	public Cell() {
		this((byte) 0);
	}
}
