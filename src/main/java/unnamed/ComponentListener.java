package unnamed;

/**
 * Receives the steps and the end of a Tween animation.
 */
public interface ComponentListener {
	/**
	 * Called when the animation from source has finished.
	 */
	void onComponentShown(Positionable source);

	/**
	 * Called on each step with the current values.
	 */
	void onComponentInput(Positionable source, int[] values);
}
