package unnamed;

/**
 * The fields of one record as a reader gets them; build() makes the PageRecord.
 */
final class RecordData {
	String name;
	int x;
	int y;
	byte iconId;
	String description;
	Point[] points = new Point[0];

	RecordData(String name, int x, int y, byte iconId) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.iconId = iconId;
	}

	PageRecord build() {
		return new PageRecord(this);
	}
}
