package unnamed;

/**
 * Listener of a MapOverlay being shown and hidden.
 */
public interface OverlayListener {
	/**
	 * Called when the overlay is shown; build is true when the listener should fill it.
	 */
	void onShown(MapOverlay overlay, boolean build);

	/**
	 * Called after the overlay was closed.
	 */
	void onHidden(MapOverlay overlay, boolean closed);
}
