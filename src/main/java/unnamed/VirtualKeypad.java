package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * VirtualKeypad — on-screen keyboard.
 *
 * Singleton popup placed at the bottom of the screen.
 * Supports: QWERTY layout, 9-key ABC layout.
 */
public final class VirtualKeypad extends Command implements CommandListener {

    /** QWERTY key definitions: row 0. */
    private final static String[][] topRowKeys = {
        {"Q", "40"}, {"W", "46"}, {"E", "28"}, {"R", "41"}, {"T", "43"},
        {"Y", "48"}, {"U", "44"}, {"I", "32"}, {"O", "38"}, {"P", "39"}};
    /** QWERTY key definitions: row 1. */
    private final static String[][] middleRowKeys = {
        {"A", "24"}, {"S", "42"}, {"D", "27"}, {"F", "29"}, {"G", "30"},
        {"H", "31"}, {"J", "33"}, {"K", "34"}, {"L", "35"}, {"\u000B", "75"}};
    /** QWERTY key definitions: row 2. */
    private final static String[][] bottomRowKeys = {
        {null, "77"}, {"Z", "49"}, {"X", "47"}, {"C", "26"}, {"V", "45"},
        {"B", "25"}, {"N", "37"}, {"M", "36"}, {".", "64"}, {null, "76"}};
    private static String[][] firstPageKeys = null;
    private static String[][] secondPageKeys = null;
    private static String[][] thirdPageKeys = null;
    private boolean fullLayout = true;
    /** The multi-tap field that owns this keypad. */
    private MultiTapField owner = null;
    private GameLoop inputState;
    private int keyWidth = 0;
    private int keyHeight = 0;
    private static VirtualKeypad instance;
    private static boolean shown = false;
    private boolean pending;

    private VirtualKeypad() {
        inputState = new GameLoop();
        if (firstPageKeys == null) {
            boolean landscape = GameLoop.isLandscape(LogoScreen.instance);
            firstPageKeys = new String[][]{
                {null, null},
                {"1", "1"},
                {new StringBuffer().append("2").append(landscape ? "" : "abc").toString(), "2"},
                {new StringBuffer().append("3").append(landscape ? "" : "def").toString(), "3"},
                {"\u000B", "75"}};
            secondPageKeys = new String[][]{
                {" ", "50"},
                {new StringBuffer().append("4").append(landscape ? "" : "ghi").toString(), "4"},
                {new StringBuffer().append("5").append(landscape ? "" : "jkl").toString(), "5"},
                {new StringBuffer().append("6").append(landscape ? "" : "mno").toString(), "6"},
                {new StringBuffer().append("0").append("").toString(), "0"}};
            thirdPageKeys = new String[][]{
                {GameLoop.isLandscape(null) ? "ABC" : null, new StringBuffer().append("").append(GameLoop.isLandscape(null) ? -101 : 0).toString()},
                {new StringBuffer().append("7").append(landscape ? "" : "pqrs").toString(), "7"},
                {new StringBuffer().append("8").append(landscape ? "" : "tuv").toString(), "8"},
                {new StringBuffer().append("9").append(landscape ? "" : "wxyz").toString(), "9"},
                {"\f", "20"}};
        }
    }

    /** Show the keypad. */
    public static void show(boolean fullLayout, MultiTapField owner) {
        if (instance == null) instance = new VirtualKeypad();
        instance.fullLayout = fullLayout;
        instance.owner = owner;
        instance.removeAll();
        if (fullLayout) instance.layoutFull();
        else instance.layoutPages();
        if (!shown) {
            getRoot().addChild(instance);
            shown = true;
            instance.repaintOwner();
        }
    }

    /** Hide the keypad. */
    public static void hide() {
        if (instance != null && shown) {
            getRoot().removeChild(instance);
            shown = false;
            instance.repaintOwner();
        }
    }

    /** Check if the keypad is currently visible. */
    public static boolean isShown() {
        return shown;
    }

    /** Get the keypad height; the keypad must have been shown at least once. */
    public static int getHeight() {
        return instance.bounds.height;
    }

    /** Compute full QWERTY layout. */
    private void layoutFull() {
        int wide;
        int size = (wide = getRoot().bounds.width > getRoot().bounds.height ? 1 : 0) != 0 ? getRoot().bounds.height : getRoot().bounds.width;
        bounds.width = size - 8;
        keyWidth = bounds.width / topRowKeys.length - 2;
        bounds.height = (keyWidth + (keyWidth >> 1) + 2 << 2) + 2;
        bounds.y = getRoot().bounds.height - bounds.height - 4;
        keyHeight = bounds.height / 4 - 2;
        int extra = 0;
        if (wide != 0) {
            extra = getRoot().bounds.width - bounds.width >> 4;
            keyWidth += extra;
            bounds.width += extra * topRowKeys.length;
        }
        bounds.x = 4 + (wide != 0 ? (getRoot().bounds.width - bounds.width) / 2 : 0);
        int rowX = bounds.x + 2;
        int rowY = bounds.y + 2;
        for (int index = 0; index < topRowKeys.length; ++index) {
            if (topRowKeys[index][0] != null) {
                KeypadButton button;
                (button = new KeypadButton(this, topRowKeys[index][0], Integer.parseInt(topRowKeys[index][1]), keyWidth, keyHeight)).setPosition(rowX, rowY);
                addChild(button);
            }
            rowX += keyWidth + 2;
        }
        int midX = bounds.x + 2;
        int midY = rowY + (keyHeight + 2);
        for (int index = 0; index < middleRowKeys.length; ++index) {
            if (middleRowKeys[index][0] != null) {
                KeypadButton button;
                (button = new KeypadButton(this, middleRowKeys[index][0], Integer.parseInt(middleRowKeys[index][1]), keyWidth, keyHeight)).setPosition(midX, midY);
                addChild(button);
            }
            midX += keyWidth + 2;
        }
        int lowX = bounds.x + 2;
        int lowY = midY + (keyHeight + 2);
        for (int index = 0; index < bottomRowKeys.length; ++index) {
            if (bottomRowKeys[index][0] != null) {
                KeypadButton button;
                (button = new KeypadButton(this, bottomRowKeys[index][0], Integer.parseInt(bottomRowKeys[index][1]), keyWidth, keyHeight)).setPosition(lowX, lowY);
                addChild(button);
            }
            lowX += keyWidth + 2;
        }
        int lastX = bounds.x + 2;
        int lastY = lowY + (keyHeight + 2);
        KeypadButton button;
        (button = new KeypadButton(this, "123", -101, keyWidth - extra + (keyWidth >> 1), keyHeight)).setPosition(lastX, lastY);
        addChild(button);
        KeypadButton button2;
        (button2 = new KeypadButton(this, "", 50, (keyWidth + 2) * 5 + keyWidth, keyHeight)).setPosition(lastX + (keyWidth + 2 << 1), lastY);
        addChild(button2);
        KeypadButton button3;
        (button3 = new KeypadButton(this, "\f", 20, keyWidth - extra + (keyWidth >> 1), keyHeight)).setPosition(bounds.x + bounds.width - (button3.bounds.width + 2), lastY);
        addChild(button3);
    }

    /** Compute ABC page layout. */
    private void layoutPages() {
        int count = firstPageKeys.length;
        boolean landscape = GameLoop.isLandscape(LogoScreen.instance);
        int start = 0;
        if (!landscape) { --count; start = 1; }
        int wide;
        int size = (wide = getRoot().bounds.width > getRoot().bounds.height ? 1 : 0) != 0 ? getRoot().bounds.height : getRoot().bounds.width;
        bounds.width = size - 8 - (size >> 2) - 2;
        bounds.x = 4 + (getRoot().bounds.width - bounds.width) / 2;
        keyWidth = (bounds.width - 2 - count * 2) / count;
        bounds.height = (keyWidth + 2) * 3 + 2;
        bounds.y = getRoot().bounds.height - bounds.height - 4;
        keyHeight = bounds.height / 3 - 2;
        int rowX = bounds.x + 2;
        int rowY = bounds.y + 2;
        for (int index = start; index < firstPageKeys.length; ++index) {
            if (firstPageKeys[index][0] != null) {
                KeypadButton button;
                (button = new KeypadButton(this, firstPageKeys[index][0], Integer.parseInt(firstPageKeys[index][1]), keyWidth, keyHeight)).setPosition(rowX, rowY);
                addChild(button);
            }
            rowX += keyWidth + 2;
        }
        int midX = bounds.x + 2;
        int midY = rowY + (keyHeight + 2);
        for (int index = start; index < secondPageKeys.length; ++index) {
            if (secondPageKeys[index][0] != null) {
                KeypadButton button;
                (button = new KeypadButton(this, secondPageKeys[index][0], Integer.parseInt(secondPageKeys[index][1]), keyWidth, keyHeight)).setPosition(midX, midY);
                addChild(button);
            }
            midX += keyWidth + 2;
        }
        int lowX = bounds.x + 2;
        int lowY = midY + (keyHeight + 2);
        for (int index = start; index < thirdPageKeys.length; ++index) {
            if (thirdPageKeys[index][0] != null) {
                KeypadButton button;
                (button = new KeypadButton(this, thirdPageKeys[index][0], Integer.parseInt(thirdPageKeys[index][1]), keyWidth, keyHeight)).setPosition(lowX, lowY);
                addChild(button);
            }
            lowX += keyWidth + 2;
        }
    }

    /** Repaint the owner component after keypad show/hide. */
    private void repaintOwner() {
        Command ancestor;
        for (ancestor = owner.parent; ancestor != null && ancestor != getRoot() && !(ancestor instanceof MapOverlay); ancestor = ancestor.parent);
        UiPainter.setContentBounds(getRoot().bounds.x, getRoot().bounds.y, getRoot().bounds.width, getRoot().bounds.height);
        UiPainter.updatePopupLayout();
        if (ancestor != null && ancestor instanceof MapOverlay) {
            MapOverlay form = (MapOverlay) ancestor;
            form.onResize(getRoot().bounds.width, getRoot().bounds.height);
        }
    }

    public final boolean handleKey(GameLoop input, int delta) {
        if (LogoScreen.instance.landscape && input.isKeyPressed(21)) { hide(); return true; }
        if (!LogoScreen.instance.landscape && input.isKeyPressed(22)) { hide(); return true; }
        boolean handled = false;
        for (int index = children.size() - 1; index >= 0 && !handled; --index) {
            Command child = (Command) children.elementAt(index);
            handled = child.handleKey(input, delta);
        }
        if (!contains(input.getTouch()) && !handled) {
            return false;
        }
        return true;
    }

    public final void onResize(int width, int height) {
        removeAll();
        if (fullLayout) layoutFull();
        else layoutPages();
    }

    /** Re-lay out the keypad for the current screen size. */
    public final void relayout() {
        onResize(getRoot().bounds.width, getRoot().bounds.height);
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(13421772);
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        graphics.setColor(0);
        graphics.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
        for (int index = 0; index < children.size(); ++index) {
            Command child;
            if ((child = (Command) children.elementAt(index)) instanceof KeypadButton) {
                ((KeypadButton) child).paint(graphics);
            } else {
                child.paint(graphics);
            }
        }
    }

    /** Any command sent to the keypad closes it. */
    public final boolean handleCommand(TargetedView command) {
        hide();
        return true;
    }

    /** Package accessors for the keypad's private state. */
    static boolean setPending(VirtualKeypad keypad, boolean pending) {
        keypad.pending = pending;
        return pending;
    }

    static boolean setFullLayout(VirtualKeypad keypad, boolean fullLayout) {
        keypad.fullLayout = fullLayout;
        return fullLayout;
    }

    static boolean isFullLayout(VirtualKeypad keypad) {
        return keypad.fullLayout;
    }

    static GameLoop getInputState(VirtualKeypad keypad) {
        return keypad.inputState;
    }

    static MultiTapField getOwner(VirtualKeypad keypad) {
        return keypad.owner;
    }

    static boolean isPending(VirtualKeypad keypad) {
        return keypad.pending;
    }
}
