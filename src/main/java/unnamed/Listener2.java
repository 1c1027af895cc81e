package unnamed;

/**
 * Listener for update and close events.
 */
public interface Listener2
{
	/*
	 * Called on an update.
	 */
	public void onUpdate();

	/*
	 * Called on closing.
	 */
	public void onClose();
}
