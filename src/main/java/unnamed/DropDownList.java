package unnamed;

/**
 * List of the bookmark slots opened from a row: it drops from the row's top towards the bottom
 * of the screen. Picking a slot closes the list and reports the slot's bookmark ("[Empty]" for a
 * free slot) to the listener.
 */
public class DropDownList extends MapOverlay implements OverlayListener, BookmarkListener {
	private WidgetListener listener;
	/** Slot selected when the list opens. */
	private int selectedIndex;

	public DropDownList(Rect anchor, WidgetListener listener) {
		super(below(anchor), 0, false, false, true, null, null, 300);
		this.listener = listener;
		setListener(this);
	}

	private static Rect below(Rect anchor) {
		Rect content = UiPainter.getContentBounds();
		return new Rect(anchor.x, anchor.y, anchor.width, content.y + content.height - anchor.y);
	}

	public final void setSelectedIndex(int slot) {
		this.selectedIndex = slot;
	}

	public final void open() {
		show();
	}

	public final void onShown(MapOverlay overlay, boolean build) {
		if (!build)
			return;
		BookmarkRegistry registry = BookmarkRegistry.getInstance();
		for (int i = 0; i < MapScreen.DIGITS.length; ++i) {
			ListItem item = new ListItem(registry.getBookmark(MapScreen.DIGITS[i]), this);
			addChild(item);
			if (MapScreen.DIGITS[i] == selectedIndex) {
				item.setSelected(true);
			}
		}
	}

	public final void onHidden(MapOverlay overlay, boolean closed) {
	}

	public final void onBookmarkSelected(PersistentSetting bookmark) {
		close();
		if (null != listener) {
			listener.onKeyPicked(bookmark);
		}
	}
}
