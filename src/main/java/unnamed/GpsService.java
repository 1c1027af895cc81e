package unnamed;

import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * The device GPS through the location API (JSR-179). start() asks the provider for a fix every
 * second; every GpsListener added is told of the start and stop, of errors, of the provider's state
 * and of each fix as a GpsFix (accuracy in metres, course in degrees).
 */
public final class GpsService implements LocationListener
{
	//--------------------------------------------------------------------------
	private static final Vector listeners = new Vector();
	private static LocationProvider provider;

	//--------------------------------------------------------------------------
	// The device has the location API and a provider
	public static boolean isAvailable()
	{
		try
		{
			return null != LocationProvider.getInstance(new Criteria());
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	public static void addListener(GpsListener listener)
	{
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	public static void removeListener(GpsListener listener)
	{
		listeners.removeElement(listener);
	}

	// Listeners hear onGpsOn, or onGpsError when no provider can be had
	public static void start()
	{
		if (null == provider)
		{
			try
			{
				provider = LocationProvider.getInstance(new Criteria());
			}
			catch (LocationException e)
			{
			}
			catch (SecurityException e)
			{
				post(2, 2, null);
				return;
			}
			if (null == provider)
			{
				post(2, 1, null);
				return;
			}
			provider.setLocationListener(new GpsService(), 1, -1, -1);
		}
		post(1, 0, null);
	}

	public static void stop()
	{
		if (null != provider) provider.setLocationListener(null, -1, -1, -1);
		provider = null;
		post(0, 0, null);
	}

	//--------------------------------------------------------------------------
	// Tells a copy of the listeners, since they remove themselves when told
	private static void post(int event, int error, GpsFix fix)
	{
		GpsListener[] told = new GpsListener[listeners.size()];
		listeners.copyInto(told);
		for (int i = 0; i < told.length; i++)
		{
			switch (event)
			{
				case 0: told[i].onGpsOff(); break;
				case 1: told[i].onGpsOn(); break;
				case 2: told[i].onGpsError(error); break;
				case 3: told[i].onSuspend(); break;
				case 4: told[i].onResume(); break;
				default: told[i].onLocation(fix); break;
			}
		}
	}

	public void locationUpdated(LocationProvider source, Location location)
	{
		if (!location.isValid()) return;
		QualifiedCoordinates where = location.getQualifiedCoordinates();
		GpsFix fix = new GpsFix();
		fix.source = new Coordinate(where.getLatitude(), where.getLongitude());
		fix.accuracy = (int) where.getHorizontalAccuracy();
		fix.course = (int) location.getCourse();
		fix.speed = (int) location.getSpeed();
		fix.timestamp = location.getTimestamp();
		post(5, 0, fix);
	}

	public void providerStateChanged(LocationProvider source, int state)
	{
		post(LocationProvider.AVAILABLE == state ? 4 : 3, 0, null);
	}
}
