package unnamed;

/**
 * An animation, as named to a TweenListener.
 */
public interface Animation
{
}
