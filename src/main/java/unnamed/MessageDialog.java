package unnamed;

// Modal message dialog with optional link items and an Ok button, closed automatically after a timeout.
public final class MessageDialog extends MapOverlay
		implements StringPredicate, CommandListener, OverlayListener, Animatable {
	private boolean dismissed;
	private int timeoutMillis;
	private int titleAlign;
	private String title;
	private WrappedTextItem leftButton;
	private WrappedTextItem rightButton;
	private TargetedView okButton;
	private TextFont textFont;
	private TextFont buttonFont;

	private MessageDialog(String title, String leftText, String leftSubtext, String rightText, String rightSubtext,
			int style, boolean borderFlag, int holdTime, int timeoutMillis) {
		super(UiPainter.getBaseBounds(), 4, true, false, true, null, null, holdTime);
		this.title = title;
		this.titleAlign = 3;
		this.timeoutMillis = timeoutMillis;
		// A link item is created only when both its text and subtext are non-empty; otherwise that
		// side is left out.
		if (leftSubtext != null && leftSubtext.length() > 0 && leftText != null && leftText.length() > 0) {
			leftButton = new WrappedTextItem(Settings.linkFont, Settings.linkFocusFont, leftText, leftSubtext, 17,
					this);
		}

		if (rightSubtext != null && rightSubtext.length() > 0 && rightText != null && rightText.length() > 0) {
			rightButton = new WrappedTextItem(Settings.linkFont, Settings.linkFocusFont, rightText, rightSubtext,
					17, this);
		}

		textFont = Settings.textFont;
		buttonFont = Settings.buttonFont;
		setListener((OverlayListener) this);
	}

	public MessageDialog(String title, String leftText, String leftSubtext, String rightText, String rightSubtext,
			int holdTime, int timeoutMillis) {
		// holdTime and timeoutMillis are not forwarded. Every dialog built here gets style 3, hold
		// time 300 and a 10000 ms timeout.
		this(title, leftText, leftSubtext, rightText, rightSubtext, 3, false, 300, 10000);
	}

	public final void onTimer() {
		// close() is guarded, so calling this after the dialog is gone has no effect.
		close();
	}

	public final void close() {
		// The dismissed flag makes close run its body at most once, even when the timeout and the
		// Ok button both fire.
		if (!dismissed) {
			AnimationScheduler.cancel(this);
			dismissed = true;
			super.close();
		}
	}

	/**
	 * Dials a "tel:" link or opens any other URL; on success the dialog is
	 * dismissed and the application is notified.
	 *
	 * @param url the URL to handle
	 * @return always true
	 */
	public final boolean matches(final String url) {
		boolean result;
		// The match is case-sensitive and strips the 4-character prefix, so "tel:5551234" dials
		// "5551234".
		if (url.startsWith("tel:")) {
			result = SystemTimer.dial(url.substring(4));
		} else {
			result = SystemTimer.openUrl(url);
		}

		if (result) {
			// Marking dismissed without super.close() makes any later close() call a no-op.
			dismissed = true;
			AnimationScheduler.cancel(this);
			Command.getRoot().close();
			Command.setCurrent(null);
			AppConfig.getInstance().exit();
		}

		// Returns true even when dialing or opening fails; in that case the dialog stays open and
		// its timeout keeps running.
		return true;
	}

	public final void onShown(MapOverlay map, boolean flag) {
		// Children are added and the timeout is scheduled only when flag is true, so the countdown
		// starts on show, not on construction.
		if (flag) {
			TextLabel titleLabel = new TextLabel(textFont, title, titleAlign);
			addChild(titleLabel);
			if (leftButton != null) {
				addChild(leftButton);
			}

			if (rightButton != null) {
				addChild(rightButton);
			}

			Command buttonContainer = new LayoutContainer();
			okButton = new TextLabel2(buttonFont, "Ok", 3, this);
			buttonContainer.addChild(okButton);
			addChild(buttonContainer);
			AnimationScheduler.schedule(this, timeoutMillis);
		}
	}

	public final void onHidden(MapOverlay map, boolean flag) {
	}

	public final boolean handleCommand(TargetedView v) {
		// The superclass gets the first chance at the command; Ok is handled only if it declines.
		if (super.handleCommand(v)) {
			return true;
		}
		if (v == okButton) {
			close();
			return true;
		}
		return false;
	}
}
