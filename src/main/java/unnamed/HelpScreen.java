/*
 * Builds the help screen as rows added to the given root container: a title, an optional
 * subscription notice, icon-and-label rows for map symbols, GPS states and controls, and a link to
 * the help web page. Selecting the link calls matches, which asks for confirmation in a dialog. A
 * confirming close of that dialog opens the versioned help URL and shuts the application down.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen implements StringPredicate, StateListener
{
	/**
	 * Gives access to the canvas zoom flags, the version numbers and exit.
	 */
	private TrafficTVApp	m_app;

	private WrappedTextItem	m_webSiteItem;
	private Command		m_rootContainer;

	private String			m_helpUrl;
	private ConfirmDialog2		m_alertDialog;

	public HelpScreen(TrafficTVApp app, Command rootContainer)
	{
		m_app = app;
		m_rootContainer = rootContainer;

		m_rootContainer.addChild(new TextLabel(Settings.titleFont, "Help", Graphics.HCENTER | Graphics.TOP));

		String eula = AppConfig.getProperty("userMustAcceptEULA");
		String appName = AppConfig.getProperty("appName");
		// The notice is shown only when the configuration value is exactly "yes".
		if ("yes".equals(eula))
		{
			m_rootContainer.addChild(new TextLabel(Settings.textFont, appName
				+ " is free for the first month and then charged at £4 per month on a rolling subscription plus connection charges. To cancel subscription "
				+ StartupController.getTapLabel() + " on the 'My Account' menu option.\n\n", Graphics.HCENTER | Graphics.TOP));
		}

		addHelpItem(Settings.textFont, "/1.png", "No reported traffic problems");
		addHelpItem(Settings.textFont, "/13.png", "Traffic incidents - select menu to view");

		// The GPS sheet holds five 24 by 24 frames, indexes 0 to 4, one per row below.
		TileSheet gpsicons = createGpsIcons();
		// One 24 by 24 image is cleared to white and redrawn for each frame. addHelpItemWithImage
		// keeps an immutable copy, so every row keeps its own frame.
		Image help = Image.createImage(24, 24);
		Graphics g = help.getGraphics();
		g.setColor(0xFFFFFF);

		m_rootContainer.addChild(new TextLabel(Settings.titleFont, "Location", Graphics.HCENTER | Graphics.TOP));

		// The first frame needs no clearing, because a newly created mutable image is all white.
		gpsicons.drawFrame(g, 0, 0, 0);
		addHelpItemWithImage(Settings.textFont, help, "GPS tracking is turned off");

		g.fillRect(0, 0, 24, 24);
		gpsicons.drawFrame(g, 1, 0, 0);
		addHelpItemWithImage(Settings.textFont, help, "GPS finding current location");

		g.fillRect(0, 0, 24, 24);
		gpsicons.drawFrame(g, 2, 0, 0);
		addHelpItemWithImage(Settings.textFont, help, "GPS location found and location in view");

		g.fillRect(0, 0, 24, 24);
		gpsicons.drawFrame(g, 3, 0, 0);
		addHelpItemWithImage(Settings.textFont, help, "GPS location found and location out of view");

		g.fillRect(0, 0, 24, 24);
		gpsicons.drawFrame(g, 4, 0, 0);
		addHelpItemWithImage(Settings.textFont, help, "GPS out of service");

		m_rootContainer.addChild(new TextLabel(Settings.titleFont,"Controls",Graphics.HCENTER | Graphics.TOP));
		// A nonzero flag value selects the tap-on-icon help row. Otherwise the plain zoom row is
		// used.
		if((0 != m_app.canvas.getZoomOutFlags()))
		{
			NetworkService.ensureStarted();
			addHelpItem(Settings.textFont,"/zoom-out-help-icon.png", "Tap on the zoom out icon to zoom out");
		}
		else
		{
			addHelpItem(Settings.textFont, "/6.png", "Zoom out");
		}
		
		if((0 != m_app.canvas.getZoomInFlags()))
		{
			NetworkService.ensureStarted();
			addHelpItem(Settings.textFont,"/zoom-in-help-icon.png", "Tap on the zoom in icon to zoom in");
		}
		else
		{
			addHelpItem(Settings.textFont, "/7.png", "Zoom in");
		}

		NetworkService.ensureStarted();
		addHelpItem(Settings.textFont, "/14.png", "Pan map, tap screen to show and hide menubar");

		m_rootContainer.addChild(new TextLabel(Settings.textFont, "For more help and instructions", Graphics.HCENTER | Graphics.TOP));

		m_helpUrl = AppConfig.getProperty("helpURL");

		StringBuffer url = new StringBuffer();
		// For major 2 and minor 1 the version text is "2.1".
		String versionText = new StringBuffer().append(m_app.getMajorVersion()).append(".").append(m_app.getMinorVersion()).toString();
		String template = m_helpUrl;
		int begin;

		// the version replaces the "{0}" placeholder of the configured help URL
		if (-1 != (begin = template.indexOf("{0}")))
		{
			// Only the first "{0}" is replaced. For example, "help-{0}.html" becomes
			// "help-2.1.html".
			url.append(template.substring(0, begin));
			url.append(versionText);
			// Adding 3 skips the three characters of "{0}".
			url.append(template.substring(begin + 3));
		}
		else
		{
			url.append(template);
		}

		m_helpUrl = url.toString();
		// Passing this as the predicate makes the link call matches when selected.
		m_webSiteItem = new WrappedTextItem(Settings.linkFont, Settings.linkFocusFont, new StringBuffer().append(StartupController.getTapLabel()).append(" here")
			.toString(), m_helpUrl, Graphics.HCENTER | Graphics.TOP, this);
		m_rootContainer.addChild(m_webSiteItem);

		m_rootContainer.show();
	}

	/**
	 * Loads the icon from a resource path and adds an icon-and-label row with weights 30 and 0. If
	 * anything fails, such as a missing image, the row is dropped without notice.
	 */
	private void addHelpItem(TextFont font, String iconLocation, String label)
	{
		LayoutContainer item = new LayoutContainer();

		Image iconData;
		try
		{
			iconData = Image.createImage(iconLocation);
			ImageItem icon = new ImageItem(iconData);

			item.addChild(icon);
			item.addChild(new TextLabel(font, label, Graphics.LEFT | Graphics.TOP));

			short[] weights = new short[2];
			weights[0] = 30;
			weights[1] = 0;
			item.setChildWeights(weights);

			m_rootContainer.addChild(item);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Same row layout as addHelpItem, but built from an image already in memory.
	 */
	private void addHelpItemWithImage(TextFont font, Image iconData, String label)
	{
		LayoutContainer item = new LayoutContainer();

		try
		{
			ImageItem icon = new ImageItem(Image.createImage(iconData));

			item.addChild(icon);
			item.addChild(new TextLabel(font, label, Graphics.LEFT | Graphics.TOP));

			short[] weights = new short[2];
			weights[0] = 30;
			weights[1] = 0;
			item.setChildWeights(weights);

			m_rootContainer.addChild(item);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The label is not examined. Every call opens the confirmation dialog and reports a match.
	 */
	public final boolean matches(String label)
	{
		m_alertDialog = new ConfirmDialog2("Launch the browser and shut down the application?",
			65, (byte) 6, false, Settings.textFont, Settings.buttonFont, this, 300);
		m_alertDialog.show();
		return true;
	}

	public final void onDialogShown(ConfirmDialog2 sender)
	{
	}

	/**
	 * Only a flags value of 2 proceeds. The URL is opened before the root command is closed and
	 * the current command cleared, and exit comes last.
	 */
	public final void onDialogClosed(ConfirmDialog2 sender, byte flags)
	{
		if (2 == flags)
		{
			SystemTimer.openUrl(m_helpUrl);

			// Shut down 
			Command.getRoot().close();
			Command.setCurrent(null);

			m_app.exit();
		}
	}

	/**
	 * Cuts the GPS icon image into five 24 by 24 tiles. Returns null if the image cannot be
	 * loaded.
	 */
	private static TileSheet createGpsIcons()
	{
		TileSheet tiles = null;
		try
		{
			Image icons = Image.createImage("/gpsicons24x24.png");
			tiles = new TileSheet(icons, 24, 24, 5);
		}
		catch (Exception sorry)
		{
		}

		return tiles;
	}
}
