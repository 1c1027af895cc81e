package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * Loads the map data on the worker thread and hands it to the start-up controller, which waits
 * for it in the LOADING state; a failed load hands on null.
 */
public final class MapLoadTask implements Runnable
{
	private final StartupController startup;

	public MapLoadTask(TrafficTVApp app, StartupController startup)
	{
		this.startup = startup;
	}

	public final void run()
	{
		MapData screen = null;
		try
		{
			screen = new MapData();
		}
		catch (Exception e)
		{
		}
		startup.setMapStore(screen);
	}
}
