package unnamed;

/*
This class implements the upgrade checking procedure
*/

public final class UpgradeChecker implements Callback, CommandListener, OverlayListener, StateListener
{	
	// Configuration manager
	private AppConfig manager;

	// Modeless Progress Dialog/Alert
	private ConfirmDialog2 progress;
	
	// Modal Progress Dialog/Alert
	public ConfirmDialog2 checkingAlert;
	
	// Upgrade selection dialog
	private MapOverlay dialog;
	
	// No upgrade dialog
	private ConfirmDialog2 message;
	
	// Request queue
	private HttpRequestQueue parent;

	// Fonts
	private TextFont font;
	
	// Title font
	private TextFont titleFont;
	
	// Dialog width
	private int width;
	
	// Upgrade notice (from server) the checker is processing now
	private UpdateNotice upgradeInfo;

	// Download button in the middle
	private TargetedView downloadYesButton, downloadNoButton, downloadButton,
				 continueButton;

	// True indicates that downloading upgrade
	private boolean downloadChosen;
	
	// Indicates if the download prompt should be shown
	private boolean showDownloadPrompt = true;
	
	// Startup controller
	private StartupController listener;
							
	// Hidden constructor
	private UpgradeChecker(String message,
							boolean modeless,
							TextFont font,
							TextFont titleFont,
							int width,
							HttpRequestQueue listener)
    {
		this.parent = listener;
		this.font = font;		
		this.titleFont = titleFont;
		this.width = width;

		this.manager = AppConfig.getInstance();
		// Only a modeless checker builds the extra progress dialog.
		if(modeless) progress = new ConfirmDialog2(message, (byte) 0,
								    font, titleFont, this, width);
		checkingAlert = new ConfirmDialog2(message,
						   		(byte) 0, 
						   		font, titleFont, this, width);
		// The checking alert is shown as soon as the object is constructed.
		checkingAlert.show();
	}

	// Public constructor
	public UpgradeChecker(boolean modeless, boolean unused, TextFont font, TextFont titleFont,
						   int width, HttpRequestQueue listener)
	{
		// This always uses the modal flow with a 300 px dialog.
		this("Checking for upgrades", false, font, titleFont, 300, listener);
		// Without the prompt, showNoUpgrade() dismisses the alert and finishes without showing a
		// message.
		showDownloadPrompt = false;
	}

	// Sets optional startup controller that will be notified when the flow is finished 
	public final void setListener(StartupController listener) {
		this.listener = listener;
	}
	
	// Callback method invoked when user makes selection
	public final void onDialogShown(ConfirmDialog2 dialog)
	{
		// With a modeless progress dialog, that dialog is shown and the check is not started here.
		if(checkingAlert == dialog)
		{
			if(null != progress)
			{
				progress.show();
				return;
			}
			// Start checking
			startCheck();
		} // end if
	}

	// Callback method invoked when dialog is dismissed with additional flags
	public final void onDialogClosed(ConfirmDialog2 dialog, byte flags)
	{
		if(message == dialog)
		{
			checkingAlert.close();			
		} else if(checkingAlert == dialog && this.downloadChosen) {
				// Open the upgrade link
				SystemTimer.openUrl(upgradeInfo.url);				
				// The application exits right after opening the upgrade link.
				this.manager.exit();
		} // end if

		// chain the event to the listener
		if(listener != null) {
			listener.onLoadDone();
			// Clearing the reference makes sure the listener is notified only once.
			listener = null;
		}
	}

	// Initiates check
	public void startCheck()
	{
		// The listener is registered before the request so that onOpened and onRequestDone reach
		// this object.
		this.parent.addListener(this);
		this.manager.checkForUpgrade(this.parent, this, this.manager.getUpgradeUrl());
	}
	
	// Callback invoked when the request is about to start
	public final void onOpened(Object param) {
		// Push the progress indicator
		OverlayScreen.create();
	}
	
	// Callback invoked when the request is finished
	public final void onRequestDone(Object param, Job task) {
		// Detach listener
		this.parent.removeListener(this);
		
		// Destroy the pending progress bar
		OverlayScreen.destroy();
		
		// Show the no-upgrade notice if a job was returned
		if(null != task)
		{
			showNoUpgrade();
		} // end if		
	}

	// Method invoked to process upgrade notice
	public final void setUpgradeInfo(UpdateNotice info) {
		// Store the value
		this.upgradeInfo = info;
		
		// Check boolean flag
		if(info.isAvailable()) {
			// Upgrade is available - alert the user
			dialog = new MapOverlay(UiPainter.getBaseBounds(), 4, true, false, true, null, this, this.width);
	        // Show the dialog
			dialog.show();
			return;
		}
		showNoUpgrade();
	}
	
	/**
	 * Either shows the "no upgrade" message or, when prompting is off, ends the flow at once.
	 */
	private void showNoUpgrade() {
		
		if (showDownloadPrompt) {
			message = new ConfirmDialog2(
					"No upgrade is available.",
					(byte) 1, font, titleFont, this, width);
			message.show();
		} else {
			checkingAlert.close();

			if (listener != null) {
				listener.onLoadDone();
				listener = null;
			}
		}
	}
	
	// Callback invoked when overlay screen is shown
	public final void onShown(MapOverlay command, boolean remaining) {
		// Define text labels
		final TextLabel messageLabel;
		// This local variable hides the field of the same name.
		String message = this.upgradeInfo.message;
		
		// Show yes/no for non-mandatory upgrade 
		boolean qualifyMessage = false;
		
		// The yes/no question is added only to the generic message for an optional upgrade.
		if(null == message || 0 == message.length())
		{
			// Check if there's any upgrade
			if(this.upgradeInfo.isAvailable())
			{
				// Generic message
				message = "An upgrade is available.";
				// Show yes/no options for non-mandatory upgrade
				qualifyMessage = !this.upgradeInfo.mandatory;
			} else {
				// No upgrade is available
				message = "No upgrade is available.";
			} // end if
		} // end if
		
		// Create a label
		messageLabel = new TextLabel(font, message, 65);
    
		// Add labels to the overlay object
		command.addChild(messageLabel);

		// Check flags
		if(qualifyMessage) {
	        final TextLabel qualifierLabel = new TextLabel(font, "Download upgrade?", 65);
	        command.addChild(qualifierLabel);
		}
		
		// Check if the user should be prompted for download
		if(!this.upgradeInfo.isAvailable())
		{
			// With no upgrade, only a Continue button is offered.
			continueButton = new TextLabel2(titleFont, "Continue", 65, this);
			command.addChild(this.continueButton);
		} else {
			// Check if user might select not to download upgrade
			if(!this.upgradeInfo.mandatory)
			{
				// The Yes and No buttons go into one container so they are laid out together.
				LayoutContainer layoutContainer = new LayoutContainer();
				
				downloadYesButton = new TextLabel2(titleFont, "Yes", 65, this);
				downloadNoButton = new TextLabel2(titleFont, "No", 65, this);
				
				layoutContainer.addChild(downloadYesButton);
				layoutContainer.addChild(downloadNoButton);
				
				command.addChild(layoutContainer);
			} else {
				// Push a button: Download Upgrade		
				downloadButton = new TextLabel2(titleFont, "Download upgrade", 65, this);
				command.addChild(this.downloadButton);
			} // end if
		} // end if		
	}

	// Callback invoked when user presses the button
	public final boolean handleCommand(TargetedView command) {
		// Check if it's the extra yes button
		if(downloadButton == command || this.downloadYesButton == command)
		{
			// User requested download
			this.downloadChosen = true;						
		} else if(this.continueButton == command || this.downloadNoButton == command) {
			// Any other command leaves downloadChosen unchanged.
			this.downloadChosen = false;
		} // end if
		
		// Dismiss overlay
		dialog.close();				
		
		// Command was handled
		return true;
	}	
	
	// Callback invoked when the overlay is hidden
	public final void onHidden(MapOverlay command, boolean remaining) {
		if (this.dialog == command) {

			// downloadButton exists only for a mandatory upgrade, so hiding the overlay counts as
			// choosing to download.
			if (null != this.downloadButton) {
				// Set the flag
				this.downloadChosen = true;
			}

			checkingAlert.close();
		}
	}	
}
