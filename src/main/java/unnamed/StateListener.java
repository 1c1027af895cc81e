package unnamed;

/**
 * Callback of a ConfirmDialog2.
 */
public interface StateListener {
	/**
	 * Called once the dialog has built its buttons and is shown.
	 */
	void onDialogShown(ConfirmDialog2 dialog);

	/**
	 * Called when the dialog hides, with the pressed button: 1 Ok, 2 Yes, 4 No, 8 Cancel, 0 none.
	 */
	void onDialogClosed(ConfirmDialog2 dialog, byte pressed);
}
