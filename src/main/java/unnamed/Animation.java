package unnamed;

/**
 * Source of an animation, as named to a ComponentListener.
 */
public interface Animation
{
}
