/*
 * Wraps another TileDrawer and keeps the last frame in an offscreen image. A call whose flags hold
 * both bits of 9 is served from this image: it is fully redrawn when marked dirty, otherwise the
 * old pixels are moved with copyArea and only the exposed strips are asked of the wrapped drawer.
 * Any other flag bits are forwarded to the wrapped drawer straight onto the target graphics. The
 * cached position, size, scale and style are all stored after each draw and compared on the next
 * call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renderer that caches the previously drawn image. When the view scrolls, the cached image is shifted and
 * only the newly exposed strips are redrawn.
 */
public final class ScrollImageCache implements TileDrawer {
    private TileDrawer drawer;
    /**
     * Starts true so the first cached draw is a full one.
     */
    private boolean dirty;
    private int cachedWidth;
    private int cachedHeight;
    private int cachedScale;
    private int cachedX;
    private int cachedY;
    private StyleConfig cachedAlign;
    private Image cachedImage;

    public ScrollImageCache(TileDrawer drawer) {
        this.drawer = drawer;
        dirty = true;
    }

    public final void drawTile(Graphics graphics, int x, int y, int scale, int width, int height, StyleConfig align, int flags) {
        int drawn = 0;
        // Both bits must be set; drawn then stops them from being forwarded again.
        if (9 == (flags & 9)) {
            drawn = 9;

            if (!dirty) {
                if (null != cachedImage) {
                    // Any change of size, scale or style invalidates the cached pixels.
                    if (cachedWidth != width || cachedHeight != height || cachedScale != scale || cachedAlign != align) {
                        dirty = true;
                    } else if (Math.abs(cachedX - x) / scale >= width || Math.abs(cachedY - y) / scale >= height) {
                        dirty = true;
                    }
                } else {
                    dirty = true;
                }
            }

            if (dirty) {
                cachedImage = null;
                cachedImage = Image.createImage(width, height);
                drawer.drawTile(cachedImage.getGraphics(), x, y, scale, width, height, align, 9);
            } else if (cachedX - x != 0 || cachedY - y != 0) {
                Graphics tileGraphics = cachedImage.getGraphics();
                int dx;
                // Offsets are world differences over scale, truncated toward zero: cachedX 1000, x
                // 970, scale 10 gives dx 3.
                int absDx = Math.abs(dx = (cachedX - x) / scale);
                int dy;
                int absDy = Math.abs(dy = (cachedY - y) / scale);
                int dstX = 0;
                int srcX = 0;

                // Positive dx moves the old pixels right, exposing a strip on the left; negative
                // dx moves them left.
                if (dx > 0) {
                    dstX = absDx;
                } else if (dx < 0) {
                    srcX = absDx;
                }

                int dstY = 0;
                int srcY = 0;

                // The vertical sign is the reverse: positive dy moves pixels up and exposes a
                // strip at the bottom.
                if (dy < 0) {
                    dstY = absDy;
                } else if (dy > 0) {
                    srcY = absDy;
                }

                // Anchor 20 is TOP | LEFT; the copied area shrinks by the shift so it stays inside
                // the image.
                tileGraphics.copyArea(srcX, srcY, width - absDx, height - absDy, dstX, dstY, 20);
                int clipX = tileGraphics.getClipX();
                int clipY = tileGraphics.getClipY();
                int clipWidth = tileGraphics.getClipWidth();
                int clipHeight = tileGraphics.getClipHeight();

                if (dx > 0) {
                    // The strip is drawn 6 pixels wider and moved 3 left, so 3 pixels overlap each
                    // side; the clip keeps only the exposed columns. Its world centre is (width -
                    // absDx) / 2 pixels left of the view centre.
                    tileGraphics.setClip(0, 0, absDx, height);
                    tileGraphics.translate(-3, 0);
                    drawer.drawTile(tileGraphics, x - (width - absDx) * scale / 2, y, scale, absDx + 6, height, align, 9);
                    tileGraphics.translate(3, 0);
                } else if (dx < 0) {
                    tileGraphics.setClip(width - absDx, 0, absDx, height);
                    tileGraphics.translate(width - absDx - 3, 0);
                    drawer.drawTile(tileGraphics, x + (width - absDx) * scale / 2, y, scale, absDx + 6, height, align, 9);
                    tileGraphics.translate(-(width - absDx - 3), 0);
                }

                // With no horizontal move the exposed rows span the full width.
                if (dx == 0) {
                    if (dy > 0) {
                        tileGraphics.setClip(0, height - absDy, width, Math.abs(dy));
                        tileGraphics.translate(0, height - absDy - 3);
                        drawer.drawTile(tileGraphics, x, y - (height - absDy) * scale / 2, scale, width, absDy + 6, align, 9);
                        tileGraphics.translate(0, -(height - absDy - 3));
                    } else if (dy < 0) {
                        tileGraphics.setClip(0, 0, width, absDy);
                        tileGraphics.translate(0, -3);
                        drawer.drawTile(tileGraphics, x, y + (height - absDy) * scale / 2, scale, width, absDy + 6, align, 9);
                        tileGraphics.translate(0, 3);
                    }
                } else if (dy > 0) {
                    if (dx > 0) {
                        tileGraphics.setClip(absDx, height - absDy, width - absDx, absDy);
                        tileGraphics.translate(absDx, height - absDy);
                        drawer.drawTile(tileGraphics, x + absDx * scale / 2, y - (height - absDy) * scale / 2, scale, width - absDx, absDy, align, 9);
                        tileGraphics.translate(-absDx, -(height - absDy));
                    } else if (dx < 0) {
                        tileGraphics.setClip(0, height - absDy, width - absDx, absDy);
                        tileGraphics.translate(0, height - Math.abs(dy));
                        drawer.drawTile(tileGraphics, x - absDx * scale / 2, y - (height - absDy) * scale / 2, scale, width - absDx, absDy, align, 9);
                        tileGraphics.translate(0, -(height - absDy));
                    }
                } else if (dy < 0) {
                    if (dx > 0) {
                        tileGraphics.setClip(absDx, 0, width - absDx, absDy);
                        tileGraphics.translate(absDx, 0);
                        drawer.drawTile(tileGraphics, x + absDx * scale / 2, y + (height - absDy) * scale / 2, scale, width - absDx, absDy, align, 9);
                        tileGraphics.translate(-absDx, 0);
                    } else if (dx < 0) {
                        // The strip starts at the image origin, so no translate is needed here.
                        tileGraphics.setClip(0, 0, width - absDx, absDy);
                        drawer.drawTile(tileGraphics, x - absDx * scale / 2, y + (height - absDy) * scale / 2, scale, width - absDx, absDy, align, 9);
                    }
                }

                // Puts back the clip saved before the strips narrowed it.
                tileGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }

            // A shift keeps the part under a pixel, so small moves add up to whole pixels.
            cachedX = dirty ? x : x + (cachedX - x) % scale;
            // Example: cachedY 1005, y 970, scale 10 gives dy 3 and stores 975, keeping the 5 left
            // over.
            cachedY = dirty ? y : y + (cachedY - y) % scale;
            cachedHeight = height;
            cachedWidth = width;
            cachedScale = scale;
            cachedAlign = align;
            dirty = false;
            // The cache is always drawn at the target origin.
            graphics.drawImage(cachedImage, 0, 0, 20);
        }

        // Without both bits of 9, every flag is forwarded unchanged.
        if (0 != (flags & ~drawn)) {
            drawer.drawTile(graphics, x, y, scale, width, height, align, flags & ~drawn);
        }
    }
}
