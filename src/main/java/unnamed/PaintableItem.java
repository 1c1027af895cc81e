package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paintable sprite frame. Height is taken from the sprite sheet.
 */
public final class PaintableItem extends Command
{
	private TileSheet painter;
	private int index;

	/**
	 * Creates the paintable item.
	 * @param painter sprite sheet to draw from
	 * @param index frame index
	 */
	public PaintableItem(TileSheet painter, int index)
	{
		this.painter = painter;
		this.index = index;
	}

	/**
	 * Applies the specified width and takes the height from the frame height.
	 * @param newWidth new width
	 */
	protected final void layout(int newWidth)
	{
		bounds.width = newWidth;
		// Height always follows the frame height, whatever size was requested.
		bounds.height = painter.getFrameHeight();
	}

	/**
	 * Draws the sprite.
	 * @param graphics context to draw on
	 */
	public final void paint(Graphics graphics)
	{
		painter.drawFrame(graphics, index, bounds.x, bounds.y);
	}

	/**
	 * Applies the new width; the height is ignored.
	 * @param newWidth new width
	 * @param newHeight ignored
	 */
	public final void onResize(int newWidth, int newHeight)
	{
		// The height argument is ignored; layout takes the height from the frame.
		layout(newWidth);
	}
}
