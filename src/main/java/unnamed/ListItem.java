package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Selectable row showing a bookmark slot: its key and name. Activating it reports the bookmark
 * to the listener.
 */
public final class ListItem extends LayoutContainer {
    private PersistentSetting bookmark;
    private BookmarkListener listener;

    public ListItem(PersistentSetting bookmark, BookmarkListener listener) {
        this.bookmark = bookmark;
        this.listener = listener;
        addChild(new TextLabel(Settings.bodyFont, bookmark.getValue() + " " + bookmark.getName(), 68));
    }

    protected final boolean isSelectable() {
        return true;
    }

    public final boolean handleKey(GameLoop input, int delta) {
        if (super.handleKey(input, delta)) {
            return true;
        }

        TouchTracker touch = input.getTouch();
        // A tap selects the row and activates it in the same event.
        boolean tapped = touch != null && touch.isTap() && contains(touch);
        if (!isSelected() && tapped) {
            setSelected(true);
        }

        if (isSelected() && (input.isKeyPressed(14) || tapped)) {
            if (listener != null) {
                listener.onBookmarkSelected(bookmark);
            }
            return true;
        }
        return false;
    }

    public final void paint(Graphics graphics) {
        PanelUtil.drawBox(graphics, bounds);
        super.paint(graphics);
    }
}
