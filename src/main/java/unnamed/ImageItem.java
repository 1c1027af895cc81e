/*
 * Command item that draws one image centred in the width it is laid out in; layout sets the bounds
 * from the image size, paint draws the image clipped to them, and setImage replaces the image and
 * lays out and redraws again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Command item that shows an image, centred in the available width and no wider than it.
 */
public class ImageItem extends TargetedView {
    protected Image image;

    public ImageItem(Image image) {
        this(image, null);
    }

    public ImageItem(Image image, CommandListener target) {
        super(target);
        this.image = image;
    }

    protected final void layout(int maxWidth) {
        int imageWidth = image.getWidth();
        // Shifts by half the spare width, negative when the image is wider: maxWidth 100 and image
        // 60 gives +20 and width 60, while an image of 120 gives -10 and width 100.
        bounds.x += maxWidth - imageWidth >> 1;
        bounds.width = maxWidth < imageWidth ? maxWidth : imageWidth;
        bounds.height = image.getHeight();
    }

    public void paint(Graphics graphics) {
        UiPainter.drawImageClipped(graphics, image, bounds);
    }

    public void onResize(int width, int height) {
        layout(width);
    }

    public final void setImage(Image image) {
        this.image = image;
        relayout();
        invalidate();
    }
}
