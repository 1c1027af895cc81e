package unnamed;

/**
 * The fields of one record as a reader gets them; build() makes the PageRecord.
 */
final class RecordData {
	String name;
	int priority;
	int count;
	byte iconId;
	String description;
	Point[] points = new Point[0];

	RecordData(String name, int priority, int count, byte iconId) {
		this.name = name;
		this.priority = priority;
		this.count = count;
		this.iconId = iconId;
	}

	PageRecord build() {
		return new PageRecord(this);
	}
}
