package unnamed;

// Holds an integer index, -1 until assigned.
public final class Indexed {
	protected int index;

	protected Indexed() {
		// -1 means not yet assigned; code in the same package sets the index.
		index = -1;
	}

	public final int getIndex() {
		return index;
	}
}
