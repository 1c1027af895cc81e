package unnamed;

/**
 * Told by GpsService of the GPS going on or off, of errors (2 permission refused, any other code
 * unavailable), of the provider going out of service and back, and of every fix.
 */
public interface GpsListener
{
	void onGpsOn();

	void onGpsOff();

	void onGpsError(int error);

	void onSuspend();

	void onResume();

	void onLocation(GpsFix location);
}
