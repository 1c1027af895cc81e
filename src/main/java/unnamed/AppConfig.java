package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base of the application: starts the UI once, reads the application properties, passes
 * the MIDlet life cycle on to the Lifecycle listener and exits.
 */
public abstract class AppConfig extends MIDlet
{
	private static AppConfig instance;

	private static boolean locked;
	private static boolean dirty;

	private Lifecycle lifecycle;

	public static AppConfig getInstance()
	{
		return instance;
	}

	// Application property from the JAD or the manifest, null when not defined.
	public static String getProperty(String key)
	{
		return instance.getAppProperty(key);
	}

	public static boolean isLocked()
	{
		return locked;
	}

	public static void setDirty(boolean dirty)
	{
		AppConfig.dirty = dirty;
	}

	public abstract void startUi();

	protected final void initialize(Lifecycle lifecycle)
	{
		this.lifecycle = lifecycle;
		lifecycle.onStart();
	}

	protected void startApp()
	{
		if (null == instance)
		{
			instance = this;
			startUi();
		}
		else if (null != lifecycle)
		{
			lifecycle.onResume();
		}
	}

	protected void pauseApp()
	{
		if (null != lifecycle) lifecycle.onPause();
	}

	protected void destroyApp(boolean unconditional)
	{
		if (null != lifecycle) lifecycle.onStop();
	}

	public final void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	public String getTitle()
	{
		return getAppProperty("MIDlet-Name");
	}

	public final int getMajorVersion()
	{
		return getVersionPart(0);
	}

	public final int getMinorVersion()
	{
		return getVersionPart(1);
	}

	// Number at the given dot-separated position of MIDlet-Version, 0 when absent.
	private int getVersionPart(int part)
	{
		String version = getAppProperty("MIDlet-Version");
		int start = 0;
		for (int i = 0; null != version && i < part; i++)
		{
			start = version.indexOf('.', start) + 1;
			if (0 == start) return 0;
		}
		if (null == version) return 0;
		int end = version.indexOf('.', start);
		return Integer.parseInt(version.substring(start, -1 == end ? version.length() : end).trim());
	}

	public String getDescription()
	{
		return getTitle() + " " + getMajorVersion() + "." + getMinorVersion();
	}

	public final String getUpgradeUrl()
	{
		return getAppProperty("upgradeURL");
	}

	// Asks the server for an upgrade notice; the notice hands itself to the checker once read.
	public final void checkForUpgrade(HttpRequestQueue queue, UpgradeChecker checker, String url)
	{
		queue.enqueue(url, new UpdateNotice(checker));
	}
}
