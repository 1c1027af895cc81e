package unnamed;

/**
 * Receives the value of an activated setting item.
 */
public interface ValueListener {
	void onValueChanged(int value);
}
