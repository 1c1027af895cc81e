/*
 * Defines a single call that draws map content around a center, at a scale and size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TileDrawer {
    void drawTile(Graphics graphics, int centerX, int centerY, int scale, int width, int height, StyleConfig styles, int flags);

}
