package unnamed;

/**
 * User settings stored with the saved state (SaveGame).
 */
public final class Options
{
	public boolean soundEnabled;
	public boolean vibrationEnabled;
	public boolean notificationsEnabled;
	public boolean fullScreen;
	public boolean showLabels = true;
	public boolean autoRefresh;
	public boolean highContrast;
	public boolean showTraffic = true;
	public boolean nightMode;
	// Refresh period in ms: 0 off, 1 on start-up only, else the polling interval.
	public int refreshInterval = 300000;

	public boolean gpsTracking;
	public boolean kilometres;
	public boolean hideMenu;
	public boolean keepScreenOn;
	public boolean detectNetwork;
	public boolean displayOption;
	public boolean optionC = true;
	public boolean showIncidents = true;
	public boolean showRoads = true;
	public boolean showStatus = true;
}
