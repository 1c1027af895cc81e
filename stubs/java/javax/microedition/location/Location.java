// Stand-in for JSR-179 javax.microedition.location.Location: one fix of the track file read by the
// LocationProvider stand-in, taken now, with a 10 m horizontal accuracy.
package javax.microedition.location;

public class Location {
	private final QualifiedCoordinates coordinates;
	private final float course;
	private final float speed;
	private final long timestamp = System.currentTimeMillis();

	Location(double latitude, double longitude, float course, float speed) {
		coordinates = new QualifiedCoordinates(latitude, longitude, 10);
		this.course = course;
		this.speed = speed;
	}

	public boolean isValid() {
		return true;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public float getCourse() {
		return course;
	}

	public float getSpeed() {
		return speed;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
