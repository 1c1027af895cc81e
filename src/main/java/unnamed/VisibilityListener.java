package unnamed;

/**
 * Listener for update and close events.
 */
public interface VisibilityListener
{
	/*
	 * Called on an update.
	 */
	public void onCanvasShown();

	/*
	 * Called on closing.
	 */
	public void onCanvasHidden();
}
