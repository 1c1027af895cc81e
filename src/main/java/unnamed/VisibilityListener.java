package unnamed;

/**
 * Listener told when the app's canvas is shown or hidden.
 */
public interface VisibilityListener
{
	/*
	 * Called when the canvas is shown.
	 */
	public void onCanvasShown();

	/*
	 * Called when the canvas is hidden.
	 */
	public void onCanvasHidden();
}
