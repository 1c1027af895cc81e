/*
 * Command label that word-wraps its text to the given width, sizes itself to the widest wrapped
 * line plus a margin, and paints a button face with the lines centred on it. layout must run
 * before paint, since paint draws the lines it fills.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLabel2 extends TargetedView {
    private TextFont font;
    private String text;
    private int flags;
    private boolean drawsButton = true;
    private Vector lines;

    public TextLabel2(TextFont font, String text, int flags, CommandListener target) {
        super(target);
        // Clears bits 0x02, 0x20 and 0x40 and always sets 0x10; bit 1 is later read to centre the
        // label.
        int adjusted = (flags & ~0x62) | 0x10;
        this.font = font;
        this.text = text;
        this.flags = adjusted;
    }

    protected final void layout(int width) {
        bounds.width = 0;
        bounds.height = 0;
        // The margin is two widths of 'M'; it is taken off the wrap width and added back to the
        // final width.
        int mw = font.charWidth('M') << 1;
        if (lines == null) {
            lines = new Vector();
        } else {
            lines.removeAllElements();
        }
        bounds.height = font.wrapText(text, lines, width - mw);
        // One extra line height gives the half-line padding that paint puts above the text, and
        // the same below.
        bounds.height += font.getHeight();
        for (int index = 0; index < lines.size(); ++index) {
            int w;
            if ((w = font.stringWidth((String) lines.elementAt(index))) > bounds.width) {
                bounds.width = w;
            }
        }
        bounds.width += mw;
        if (0 != (flags & 1)) {
            // Centres within the given width: width 200 and label 120 shifts x by 40.
            bounds.x += width - bounds.width >> 1;
        }
    }

    public final void paint(Graphics graphics) {
        if (null == text) {
            return;
        }
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Intersects the bounds with the current clip; getRight and getBottom are treated as
        // inclusive, hence the +1.
        int left = bounds.x > clipX ? bounds.x : clipX;
        int top = bounds.y > clipY ? bounds.y : clipY;
        int boundsRight = 1 + bounds.getRight();
        int boundsBottom = 1 + bounds.getBottom();
        int clipRight = clipX + clipWidth;
        int clipBottom = clipY + clipHeight;
        int right = boundsRight < clipRight ? boundsRight : clipRight;
        int bottom = boundsBottom < clipBottom ? boundsBottom : clipBottom;
        if (left < right && top < bottom) {
            graphics.clipRect(left, top, right - left, bottom - top);
            if (drawsButton) {
                UiPainter.drawButton(graphics, bounds.x, bounds.y, bounds.width, bounds.height);
            }
            // Anchor 17 is HCENTER | TOP, so lines centre on the label's midline.
            font.drawLines(graphics, lines, bounds.x + (bounds.width >> 1), bounds.y + (font.getHeight() >> 1), 17);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final void onResize(int width, int height) {
        layout(width);
    }
}
