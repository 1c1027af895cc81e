/*
 * An overlay form for entering a name and choosing a key slot, with a title, a Name text field, a
 * Key row whose list item opens a drop-down of bookmark slots, and Ok and Cancel buttons. Picking
 * a slot stores its number and, unless the slot is "[Empty]", its name, then rebuilds the whole
 * form so the field shows that text. Ok closes the form and passes the field text and slot number
 * to the KeyListener; Cancel only closes it.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class NameKeyForm extends MapOverlay implements WidgetListener, OverlayListener, BookmarkListener {
    private KeyListener callback;
    private String name;
    private String key;
    /**
     * Bookmark slot number passed to the listener on Ok; the short constructor starts it at the
     * registry's next free id.
     */
    private int keyIndex;
    private MultiTapField nameField;
    private ListItem keyChoice;
    private TargetedView okButton;
    private TargetedView cancelButton;

    public NameKeyForm(TrafficTVApp app, String name, String key, KeyListener keyListener) {
        this(app, name, key, BookmarkRegistry.getInstance().nextFreeId(), keyListener);
    }

    public NameKeyForm(TrafficTVApp app, String name, String key, int bookmarkId, KeyListener keyListener) {
        super(UiPainter.getBaseBounds(), 4, true, false, true, null, null, 100);
        this.callback = keyListener;
        this.name = name;
        this.key = key;
        this.keyIndex = bookmarkId;
        // The form listens to its own show and hide events, and its items are first added in
        // onShown.
        setListener((OverlayListener) this);
    }

    public final void onShown(MapOverlay form, boolean z) {
        addItems();
    }

    /**
     * Adds the title, the two rows and the buttons without clearing existing items. onKeyPicked
     * calls removeAll() before calling this again.
     */
    private void addItems() {
        addChild(new TextLabel(Settings.titleFont, this.name, 65));
        // Shared first-column width, so both fields start at the same x; e.g. label widths 30 and
        // 22 give 34.
        int labelWidth = Math.max(Settings.labelFont.stringWidth("Name"), Settings.labelFont.stringWidth("Key")) + 4;
        LayoutContainer nameRow;
        (nameRow = new LayoutContainer()).addChild(new TextLabel(Settings.labelFont, "Name"));
        this.nameField = new MultiTapField(Settings.labelFont, 20, (byte) (MultiTapField.FLAG_LETTERS | MultiTapField.FLAG_DIGITS), null);
        // The field starts with the key text, not the title.
        this.nameField.setText(this.key);
        nameRow.setChildWeights(new short[]{(short) labelWidth, 0});
        nameRow.addChild(this.nameField);
        addChild(nameRow);
        LayoutContainer keyRow;
        (keyRow = new LayoutContainer()).addChild(new TextLabel(Settings.labelFont, "Key"));
        keyRow.setChildWeights(new short[]{(short) labelWidth, 0});
        // The list item shows the bookmark for the current slot number.
        PersistentSetting bookmark = BookmarkRegistry.getInstance().getBookmark(this.keyIndex);
        this.keyChoice = new ListItem(bookmark, this);
        keyRow.addChild(this.keyChoice);
        addChild(keyRow);
        LayoutContainer buttonRow = new LayoutContainer();
        this.okButton = new TextLabel2(Settings.buttonFont, "Ok", 65, this);
        this.cancelButton = new TextLabel2(Settings.buttonFont, "Cancel", 65, this);
        buttonRow.addChild(this.okButton);
        buttonRow.addChild(this.cancelButton);
        addChild(buttonRow);
    }

    public final void layout(Rect rect, boolean z) {
        super.layout(rect, z);
        String s;
        // Drops two characters per pass (the last one alone) until the text fits the field width
        // minus a 4 px margin, or is empty.
        for (s = new String(this.nameField.getText()); Settings.labelFont.stringWidth(s) > this.nameField.bounds.width - 4 && s.length() > 0; s = s.substring(0, Math.max(0, s.length() - 2))) {}
        this.nameField.setText(s);
    }

    public final void onHidden(MapOverlay form, boolean z) {
    }

    public final boolean handleCommand(TargetedView command) {
        if (!super.handleCommand(command)) {
            if (command == this.okButton) {
                // The form is closed before the listener is called with the text and slot number.
                close();
                if (this.callback != null) {
                    this.callback.onKeyEntered(this.nameField.getText(), keyIndex);
                }
            } else {
                if (command != this.cancelButton) {
                    // Only the two buttons created in addItems are expected here.
                    throw new RuntimeException("invalid button sender in callback");
                }
                close();
            }
        }
        // Returns true in every case, so the command counts as handled.
        return true;
    }

    public final void onBookmarkSelected(PersistentSetting bookmark) {
        // The typed text is saved into key first, because onKeyPicked rebuilds the field from key.
        this.key = this.nameField.getText();
        Rect rect = new Rect(this.keyChoice.bounds);
        DropDownList picker = new DropDownList(rect, this);
        picker.setSelectedIndex(bookmark.getValue());
        picker.open();
    }

    public final void onKeyPicked(PersistentSetting bookmark) {
        if (!bookmark.getName().equals("[Empty]")) {
            this.key = bookmark.getName();
        }
        this.keyIndex = bookmark.getValue();
        // Order matters: the old items are cleared before addItems adds new ones, and
        // layout runs on the new set.
        removeAll();
        clearFocus();
        addItems();
        relayout();
        this.keyChoice.setSelected(true);
    }
}
