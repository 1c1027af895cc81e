/*
 * Shows a license dialog at start-up when the config requires acceptance and the session is not
 * yet active. When the overlay is shown, it builds the title, the pricing text and the Accept and
 * Cancel buttons. Accept marks the session active and saves state. Either button closes the
 * dialog, and if the dialog closes while the session is still inactive, the app exits.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class EulaController implements CommandListener, OverlayListener {
	public final TrafficTVApp app;
	public MapOverlay dialog;
	private TargetedView acceptButton;
	private TargetedView cancelButton;

	public EulaController(TrafficTVApp app) {
		this.app = app;
		// The dialog is created only when the userMustAcceptEULA property is exactly "yes" and no
		// session is active yet.
		if ("yes".equals(AppConfig.getProperty("userMustAcceptEULA")) && !app.getSession().active) {
			dialog = new MapOverlay(UiPainter.getPaddedBounds(), 4, true, false, true, null, this, 300);
			dialog.show();
		}
	}

	public final void onShown(MapOverlay overlay, boolean enabled) {
		if (enabled) {
			TextLabel title = new TextLabel(Settings.titleFont, "License Agreement", 1);
			String appName = AppConfig.getProperty("appName");
			// The cancel instruction embeds the platform's tap wording from StartupController.
			TextLabel body = new TextLabel(Settings.bodyFont, new StringBuffer().append(appName).append(" is free for the first month and then charged at \u00a34 per month on a rolling subscription plus connection charges. To cancel subscription ").append(StartupController.getTapLabel()).append(" on the 'My Account' menu option.").toString());
			acceptButton = new TextLabel2(Settings.buttonFont, "Accept", 1, this);
			cancelButton = new TextLabel2(Settings.buttonFont, "Cancel", 1, this);
			Command buttonRow;
			(buttonRow = new LayoutContainer()).addChild(acceptButton);
			buttonRow.addChild(cancelButton);
			overlay.addChild(title);
			overlay.addChild(new Spacer(8));
			overlay.addChild(body);
			overlay.addChild(new Spacer(8));
			overlay.addChild(buttonRow);
		}
	}

	public final void onHidden(MapOverlay overlay, boolean reopen) {
		// Cancel, or any close without Accept, leaves the session inactive, so hiding the dialog
		// quits the app.
		if (!app.getSession().active) {
			((AppConfig) app).exit();
		}
	}

	public final boolean handleCommand(TargetedView command) {
		if (acceptButton == command) {
			// The session flag is set before saving, so the stored state records acceptance.
			app.getSession().active = true;
			try {
				if (false) throw (CommandException) null;
				app.getState().save();
			} catch (CommandException ignored) {
			}
		}
		// Reached for both buttons, so Cancel also closes the dialog and leads to onHidden.
		dialog.close();
		return true;
	}
}
