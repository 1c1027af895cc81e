/*
 * Boxed, selectable item whose label names one polling interval. The value is turned into fixed
 * text in buildLabel, both at construction and in setValue. handleKey selects the item on a tap
 * and, once it is selected, a press of key 14 or a tap passes the current value to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Selectable item that shows the polling interval. Activating it reports the current value to the listener.
 */
public final class PollingIntervalItem extends LayoutContainer {
    private int value;
    private ValueListener listener;
    private TextLabel label;

    public PollingIntervalItem(int value, ValueListener listener) {
        this.value = value;
        this.listener = listener;
        label = new TextLabel(Settings.bodyFont, buildLabel(), 68);
        addChild(label);
    }

    private String buildLabel() {
        StringBuffer buffer = new StringBuffer();

        // Interval values are milliseconds (300000 is five minutes), with 1 for startup and 0 for
        // off.
        switch (value) {
        case 1:
            buffer.append("On Startup");
            break;
        case 0:
            buffer.append("Off");
            break;
        case 300000:
            buffer.append("Every 5 Minutes");
            break;
        case 600000:
            buffer.append("Every 10 Minutes");
            break;
        case 900000:
            buffer.append("Every 15 Minutes");
            break;
        case 1800000:
            buffer.append("Every 30 Minutes");
            break;
        default:
            // Any other value throws, so the constructor and setValue both fail on it.
            throw new RuntimeException(buffer.append("bad polling settings ").append(value).toString());
        }

        return buffer.toString();
    }

    public final void setValue(int value) {
        this.value = value;
        label.setText(buildLabel());
    }

    protected final boolean isSelectable() {
        return true;
    }

    public final boolean handleKey(GameLoop input, int delta) {
        if (super.handleKey(input, delta)) {
            return true;
        }

        TouchTracker touch;
        // A tap counts only if it falls inside this item's bounds.
        int touched = (touch = input.getTouch()) != null && touch.isTap() && contains(touch) ? 1 : 0;

        if (!isSelected() && touched != 0) {
            setSelected(true);
        }

        // A tap on an unselected item selects it and activates it in the same call.
        if (isSelected() && (input.isKeyPressed(14) || touched != 0)) {
            if (listener != null) {
                listener.onValueChanged(value);
            }

            // The key is consumed even when there is no listener.
            return true;
        }

        return false;
    }

    public final void paint(Graphics graphics) {
        PanelUtil.drawBox(graphics, bounds);
        super.paint(graphics);
    }
}
