package unnamed;

public final class SegmentInfo { 
	public int count;
	public int alert;
	public int speed;

	public Coordinate source;
	public long timestamp;

	/**
	 * Output looks like " a=1 s=2 c=3t=4". There is no space before "t=", and source is not
	 * printed.
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		{
			buffer.append(" a=").append(this.alert);
			buffer.append(" s=").append(this.speed);
			buffer.append(" c=").append(this.count);
			buffer.append("t=").append(this.timestamp);
		}

		return buffer.toString();
	}
}
