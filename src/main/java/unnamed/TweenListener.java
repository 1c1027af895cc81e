package unnamed;

/**
 * Receives the steps and the end of a Tween animation.
 */
public interface TweenListener {
	/**
	 * Called when the animation from source has finished.
	 */
	void onTweenFinished(Animation source);

	/**
	 * Called on each step with the current values.
	 */
	void onTweenStep(Animation source, int[] values);
}
