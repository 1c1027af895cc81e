/*
 * Plain record of one position fix: course, accuracy, speed, source coordinate and timestamp, with
 * a short text form.
 */
package unnamed;

public final class GpsFix { 
	public int course;
	public int accuracy;
	public int speed;

	public Coordinate source;
	public long timestamp;

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		{
			// The text leaves out source and has no space before the timestamp, for example " a=5
			// s=0 c=90t=1000".
			buffer.append(" a=").append(this.accuracy);
			buffer.append(" s=").append(this.speed);
			buffer.append(" c=").append(this.course);
			buffer.append("t=").append(this.timestamp);
		}

		return buffer.toString();
	}
}
