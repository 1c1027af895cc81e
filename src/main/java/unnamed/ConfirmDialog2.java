/*
 * Shows an overlay dialog with an optional title and up to four buttons chosen by bits of a byte,
 * and reports which button closed it. The constructor registers the dialog as its own listener.
 * onShown builds the title and buttons, handleCommand records a result code and closes, and
 * onHidden passes that result to the StateListener.
 */
package unnamed;

public final class ConfirmDialog2 extends MapOverlay implements CommandListener, OverlayListener {

	/**
	 * Bit mask for the buttons: 1 is Ok, 2 Yes, 4 No and 8 Cancel, and any combination may be set.
	 */
	private byte buttons;
	/**
	 * Holds the bit of the pressed button, for example 4 for No, and stays 0 when the dialog
	 * closes any other way.
	 */
	private byte result;

	private String title;

	private TextFont buttonFont;
	private TextFont titleFont;

	private int titleAlign;
	
	private TextLabel titleLabel;
	private TextLabel2 okButton;
	private TextLabel2 yesButton;
	private TextLabel2 noButton;
	private TextLabel2 cancelButton;

	private StateListener callback;

	public ConfirmDialog2(String title, int titleAlign, byte options,
			boolean isFixedSize, TextFont fontText, TextFont fontLabels,
			StateListener procedure, int holdTime) {
		// A fixed-size dialog uses the padded bounds, otherwise the base bounds.
		super((isFixedSize ? UiPainter.getPaddedBounds() : UiPainter
				.getBaseBounds()), 4, true, false, true, null,
				null, holdTime);

		this.title = title;

		this.buttons = options;

		this.callback = procedure;

		this.titleAlign = titleAlign;

		this.result = 0;

		this.buttonFont = fontLabels;
		this.titleFont = fontText;

		// Makes the overlay call onShown and onHidden on this same object.
		setListener(this);
	}

	public ConfirmDialog2(String text, byte buttonType, TextFont fontText,
			TextFont fontLabels, StateListener listener, int holdTime) {
		// Uses title alignment 3 and base bounds, not fixed size.
		this(text, 3, buttonType, false, fontText,
				fontLabels, listener, holdTime);
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * Children are built only when build is true, so a call with false adds nothing and does not
	 * notify the callback.
	 */
	public final void onShown(MapOverlay source, boolean build) {
		if (!build)
			return;

		// A null or empty title adds no title label.
		if (null != this.title) {
			if (0 < this.title.length()) {
				this.titleLabel = new TextLabel(this.titleFont,
						this.title, this.titleAlign);

				addChild(this.titleLabel);
			}
		}

		LayoutContainer buttonArea = new LayoutContainer();

		if (0 != (this.buttons & 1)) {
			this.okButton = new TextLabel2(this.buttonFont, "Ok",
					3, this);

			buttonArea.addChild(this.okButton);
		}

		if (0 != (this.buttons & 2)) {
			this.yesButton = new TextLabel2(this.buttonFont, "Yes",
					3, this);

			buttonArea.addChild(this.yesButton);
		}

		if (0 != (this.buttons & 4)) {
			this.noButton = new TextLabel2(this.buttonFont, "No",
					3, this);

			buttonArea.addChild(this.noButton);
		}

		if (0 != (this.buttons & 8)) {
			this.cancelButton = new TextLabel2(this.buttonFont,
					"Cancel", 3, this);

			buttonArea.addChild(this.cancelButton);
		}

		// The button row is added even when no bit is set, and then it stays empty.
		addChild(buttonArea);

		if (null != this.callback) {
			this.callback.onDialogShown(this);
		}
	}

	/**
	 * Runs on every hide, so a dialog closed without a button reports 0.
	 */
	public final void onHidden(MapOverlay source, boolean closed) {
		if (null != this.callback) {
			this.callback.onDialogClosed(this, this.result);
		}
	}

	public final boolean handleCommand(TargetedView menuSource) {
		// The superclass gets the first chance, and if it takes the command the result is left
		// unchanged.
		if (super.handleCommand(menuSource))
			return true;

		if (this.okButton == menuSource) {
			this.result = 1;
			close();
			return true;
		}

		if (this.yesButton == menuSource) {
			this.result = 2;
			close();
			return true;
		}

		if (this.noButton == menuSource) {
			this.result = 4;
			close();
			return true;
		}

		if (this.cancelButton == menuSource) {
			this.result = 8;
			close();
			return true;
		}

		return false;
	}
}
