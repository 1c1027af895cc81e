/*
 * Word-wrapped text item that acts as a link: layout wraps the text to the full width, paint marks
 * each line in blue, filled when selected and underlined otherwise, and then draws the text over
 * it. When selected, key 14 or a tap passes link to the action, whose result is returned as
 * whether the key was handled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends Command {
    private String text;
    private String link;
    private Vector lines;
    private TextFont plainFont;
    private TextFont focusFont;
    private int align;
    private StringPredicate action;

    public WrappedTextItem(TextFont plainFont, TextFont focusFont, String text, String link, int alignFlags, StringPredicate action) {
        this.plainFont = plainFont;
        this.focusFont = focusFont;
        this.text = text;
        this.link = link;
        // Alignment is fixed at 17, Graphics HCENTER | TOP.
        align = 17;
        this.action = action;
    }

    protected final void layout(int width) {
        bounds.width = width;

        if (lines == null) {
            lines = new Vector();
        } else {
            lines.removeAllElements();
        }

        // Only text is wrapped and shown; link is what the action receives.
        bounds.height = plainFont.wrapText(text, lines, width);
    }

    public final boolean handleKey(GameLoop input, int delta) {
        boolean handled;

        if (handled = super.handleKey(input, delta)) {
            return handled;
        }

        TouchTracker touch;
        // Only a tap inside this item's bounds counts.
        int touched = (touch = input.getTouch()) != null && touch.isTap() && contains(touch) ? 1 : 0;

        if (!selected && touched != 0) {
            setSelected(true);
        }

        if (null != action) {
            if (selected) {
                if (!input.isKeyPressed(14) && touched == 0) {
                    return false;
                }

                // The action's answer becomes the handled flag, so false lets the key go on to
                // others.
                return action.matches(link);
            }
        }

        return false;
    }

    public final void paint(Graphics graphics) {
        TextFont font = selected ? focusFont : plainFont;
        int x = 0;

        if (null != lines) {
            // Bit 1 anchors on the centre and bit 8 on the right edge; otherwise the left edge.
            if (0 != (align & 1)) {
                x = bounds.x + (bounds.width >> 1);
            } else if (0 != (align & 8)) {
                x = bounds.getRight();
            } else {
                x = bounds.x;
            }
        }

        int color = graphics.getColor();
        // Blue is used only for the marks; the caller's colour is restored before the text is
        // drawn.
        graphics.setColor(0, 0, 255);
        int y = bounds.y;
        short lineHeight = font.getHeight();

        // Highlight each line when selected, underline it otherwise
        for (int index = 0; index < lines.size(); ++index) {
            int lineX = x;

            if (!selected) {
                // Advancing first puts the underline one pixel below the line it marks.
                y += lineHeight + 1;
            }

            int lineWidth = font.stringWidth((String) lines.elementAt(index));

            if (0 != (align & 1)) {
                // Converts the anchor into the line's left edge: centre 100 and width 40 give 80.
                lineX -= lineWidth >> 1;
            } else if (0 != (align & 8)) {
                lineX -= lineWidth;
            }

            if (selected) {
                graphics.fillRect(lineX, y, lineWidth, lineHeight);
                // Selected lines advance after their highlight
                y += lineHeight + 1;
            } else {
                graphics.drawLine(lineX, y, lineX + lineWidth, y);
            }
        }

        graphics.setColor(color);
        // Text is drawn from the top of the bounds with the same anchor, over the marks.
        font.drawLines(graphics, lines, x, bounds.y, align);
    }

    public final void onResize(int width, int height) {
        super.onResize(width, height);
        layout(width);
    }

    protected final boolean isSelectable() {
        return true;
    }

    /**
     * Left empty, since paint already draws the selected state.
     */
    public final void paintFocused(Graphics graphics) {
    }
}
