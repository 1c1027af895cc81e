package unnamed;

/**
 * Object the AnimationScheduler calls back each time its period has elapsed.
 */
public interface Animatable
{
	public void onTimer();
}
