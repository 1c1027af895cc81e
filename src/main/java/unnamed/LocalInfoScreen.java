/*
 * Adds a text label and a link item for the configured local-information URL to the given page and
 * shows the page. The link item gets this object as its string predicate; matches opens a
 * confirmation dialog with this object as listener. When the dialog closes with flag 2, the URL's
 * placeholders are filled from the profile account id and the map center, the URL is opened, and
 * the root command is closed before the app exits.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class LocalInfoScreen
	implements StringPredicate, StateListener
{
	private ConfirmDialog2 confirmDialog;
	private MapScreen mapScreen;
	private String localInfoUrl;
	private TrafficTVApp app;
	private WrappedTextItem browserItem;
	private Command page;
	

	// Constructor
	public LocalInfoScreen (TrafficTVApp app, Command page,
		MapScreen mapScreen)
	{
		this.app = app;
		this.page = page;
		this.mapScreen = mapScreen;
		localInfoUrl = AppConfig.getProperty ("localInfoUrl");
		page.addChild
		(
			new TextLabel
			(
				Settings.smallFont,
				"For more local information",
				17
			)
		);
		browserItem = new WrappedTextItem
		(
			Settings.linkFont,
			Settings.linkFocusFont,
			StartupController.getTapLabel () + " here",
			localInfoUrl,
			17,
			this
		);
		page.addChild (browserItem);
		page.show ();
	}

	
	// Ask before opening the browser
	public final boolean matches (String url)
	{
		confirmDialog = new ConfirmDialog2
		(
			// Text
			"Launch the browser and shut down the application?",
			// Alignment
			65,
			// Button spec
			(byte)6,
			// Icon
			false,
			// Fonts
			Settings.smallFont,
			Settings.buttonFont,
			// Listener
			this,
			// Width
			300
		);
		confirmDialog.show ();
		return true;
	}
	
	
	// State changed
	public final void onDialogShown (ConfirmDialog2 dialog)
	{
	}
	
	
	// State changed with flags
	public final void onDialogClosed (ConfirmDialog2 dialog, byte flags)
	{
		// Any close value other than 2 leaves the app running.
		if (2 == flags)
		{
			// {0} takes the account id, {1} the center's y and {2} its x; a center at (10, 20)
			// puts 20 in {1} and 10 in {2}.
			String urlSpec
				= replacePlaceholder (localInfoUrl, "{0}", app.getProfile ().accountId);
			Point center = mapScreen.getCenter ();
			urlSpec = replacePlaceholder
				(urlSpec, "{1}", String.valueOf (center.y));
			urlSpec = replacePlaceholder
				(urlSpec, "{2}", String.valueOf (center.x));
			SystemTimer.openUrl (urlSpec);
			// Closing happens after the URL request is issued.
			Command.getRoot ().close ();
			Command.setCurrent (null);
			app.exit ();
		}
	}
	
	
	// Replace placeholder
	private static String replacePlaceholder (String spec,
		String placeholder, String replacement)
	{
		// Only the first occurrence is replaced, and a spec without the placeholder comes back
		// unchanged; "a{0}b{0}" with "X" gives "aXb{0}".
		int index = 0;
		if ((index = spec.indexOf (placeholder)) != -1)
		{
			spec = new StringBuffer ()
				.append (spec.substring (0, index))
				.append (replacement)
				.append (spec.substring (index + placeholder.length ()))
				.toString ();
		}
		return spec;
	}
	
	
}
