package unnamed;

/**
 * Receives the name and the key slot entered in a NameKeyForm when Ok is pressed.
 */
public interface KeyListener {
	void onKeyEntered(String name, int keyIndex);
}
