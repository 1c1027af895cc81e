// Stand-in for the phone's GPS (JSR-179 javax.microedition.location.LocationProvider), with only the
// members the app calls. No location API is served for MIDP. getInstance gives a provider only when
// the system property location.track names a track file: lines "lat lon [course speed]" in degrees
// (course) and m/s (speed); the listener gets one fix from it a second, the first after a second, and
// from the top again after the last.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class LocationProvider implements Runnable {
	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	private final Vector fixes = new Vector();
	private LocationListener listener;
	private volatile Thread thread;

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		String track = System.getProperty("location.track");
		if (null == track) return null;
		LocationProvider provider = new LocationProvider();
		try {
			BufferedReader in = new BufferedReader(new FileReader(track));
			for (String line; null != (line = in.readLine());) {
				StringTokenizer t = new StringTokenizer(line);
				if (t.countTokens() < 2) continue;
				double[] fix = new double[4];
				for (int i = 0; i < 4 && t.hasMoreTokens(); i++) fix[i] = Double.parseDouble(t.nextToken());
				provider.fixes.addElement(fix);
			}
			in.close();
		} catch (Exception e) {
			throw new LocationException("cannot read " + track + ": " + e);
		}
		return provider;
	}

	public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
		thread = null;
		if (null == listener) return;
		this.listener = listener;
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		for (int i = 0;; i = (i + 1) % fixes.size()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (Thread.currentThread() != thread) return;
			double[] fix = (double[]) fixes.elementAt(i);
			listener.locationUpdated(this, new Location(fix[0], fix[1], (float) fix[2], (float) fix[3]));
		}
	}
}
