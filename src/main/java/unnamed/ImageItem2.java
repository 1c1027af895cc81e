package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image item that is told the height of its row and draws itself centred in it.
 */
public class ImageItem2 extends ImageItem {
	/** Height of the row, set by AlignedContainer. */
	public int contentHeight;

	public ImageItem2(Image image) {
		super(image);
	}

	public void paint(Graphics graphics) {
		int shift = contentHeight > bounds.height ? contentHeight - bounds.height >> 1 : 0;
		bounds.y += shift;
		super.paint(graphics);
		bounds.y -= shift;
	}
}
