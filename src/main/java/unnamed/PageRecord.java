package unnamed;

public final class PageRecord extends Incident {
	public Point[] points;

	/**
	 * points is the same array as input.points, not a copy. New records always start disabled.
	 */
	private PageRecord(RecordData input, byte marker) {
		this.name = input.name;
		this.x = input.x;
		this.y = input.y;
		this.description = input.description;
		this.points = input.points;
		this.enabled = false;
		this.iconId = input.iconId;
	}

	PageRecord(RecordData input) {
		this(input, (byte) 0);
	}
}
