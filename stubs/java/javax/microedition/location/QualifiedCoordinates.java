// Stand-in for JSR-179 javax.microedition.location.QualifiedCoordinates (see LocationProvider here);
// getLatitude/getLongitude are inherited from Coordinates in the real API.
package javax.microedition.location;

public class QualifiedCoordinates {
	private final double latitude;
	private final double longitude;
	private final float horizontalAccuracy;

	QualifiedCoordinates(double latitude, double longitude, float horizontalAccuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.horizontalAccuracy = horizontalAccuracy;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getHorizontalAccuracy() {
		return horizontalAccuracy;
	}
}
