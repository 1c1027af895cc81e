/*
 * Callback that receives a MultiTapField through its single accept method.
 */
package unnamed;

public interface Consumer {
	public void accept(MultiTapField field);
}
