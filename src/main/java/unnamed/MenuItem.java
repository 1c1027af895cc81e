package unnamed;

// Simple selectable menu item model.
public final class MenuItem {
	public String label;
	public int x;
	public int y;
	public int index;
	public boolean selected;

	/**
	 * The canvas argument is not stored; all fields start at their defaults.
	 */
	public MenuItem(final CctvPage canvas) {
	}
}
