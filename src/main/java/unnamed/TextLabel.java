/*
 * Draws text wrapped to the width given at layout, anchored by its horizontal alignment.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Command {
	private TextFont font;
	private String text;
	private Vector lines;
	private int alignFlags;

	public TextLabel(TextFont font, String s) {
		this(font, s, 4);
	}

	public TextLabel(TextFont font, String s, int alignFlags) {
		// Vertical anchor bits are cleared and TOP is forced: 65, HCENTER with BASELINE, becomes
		// 0x11, TOP with HCENTER, and the default 4 becomes TOP with LEFT.
		this.alignFlags = 0x10 | (alignFlags & 0xFFFFFF9D);
		this.font = font;
		this.text = s;
	}

	protected void layout(int width) {
		this.bounds.width = width;
		if (this.lines == null) {
			this.lines = new Vector();
		} else {
			this.lines.removeAllElements();
		}

		// Height is whatever wrapText returns for the lines it filled.
		this.bounds.height = this.font.wrapText(this.text, this.lines, width);
	}

	public void paint(Graphics graphics) {
		int x;
		// x is the anchor point drawLines aligns against: the center, the right edge or the left
		// edge.
		if (0 != (this.alignFlags & Graphics.HCENTER)) {
			x = this.bounds.x + (this.bounds.width >> 1);
		} else if (0 != (this.alignFlags & Graphics.RIGHT)) {
			x = this.bounds.getRight();
		} else {
			x = this.bounds.x;
		}
		this.font.drawLines(graphics, this.lines, x, this.bounds.y,
				this.alignFlags);
	}

	public void onResize(int width, int height) {
		super.onResize(width, height);
		layout(width);
	}

	public void setText(String s) {
		this.text = s;
		invalidate();
	}
}
