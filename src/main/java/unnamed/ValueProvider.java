/*
 * Interface with one method that computes an int from a GameLoop and a property code.
 */
package unnamed;

public interface ValueProvider {
	public int compute(GameLoop event, int property);
}
