/*
 * Draws single frames from a sheet image laid out as rows of equal-size frames, and fills an area
 * by repeating one frame. A frame index maps to a column and row of the sheet. Each draw narrows
 * the clip to the frame's rectangle and shifts the whole sheet so the wanted frame lands at the
 * target, then restores the caller's clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet
{
	private Image sheet;
	public int frameWidth, frameHeight, frameCount;
	private int columns;
	
	
	// Construct sprite sheet
	public TileSheet (Image sheet, int frameWidth, int frameHeight,
		int frameCount)
	{
		this.sheet = sheet;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.frameCount = frameCount;
		// Integer division, so frameWidth must be positive; a 100-wide sheet with 32-wide frames
		// gives 3 columns and leaves 4 pixels unused.
		columns = sheet.getWidth () / frameWidth;
	}


	// Accessors
	public final int getFrameCount ()
	{
		return frameCount;
	}
	public final int getFrameHeight ()
	{
		return frameHeight;
	}
	public final int getFrameWidth ()
	{
		return frameWidth;
	}
	
	
	// Draw indexed frame
	public final void drawFrame (Graphics g, int index, int x, int y)
	{
		// Indices outside 0 to frameCount - 1 draw nothing.
		if (0 <= index && index < frameCount)
		{
			int cx = g.getClipX ();
			int cy = g.getClipY ();
			int cw = g.getClipWidth ();
			int ch = g.getClipHeight ();
			// Intersects the frame rectangle with the current clip; if nothing remains, it returns
			// before touching the clip.
			int rx1 = (x > cx ? x : cx);
			int ry1 = (y > cy ? y : cy);
			int rx2 = x + frameWidth;
			int ry2 = y + frameHeight;
			int cx2 = cx + cw;
			int cy2 = cy + ch;
			int rightEdge = (rx2 < cx2 ? rx2 : cx2);
			int bottomEdge = (ry2 < cy2 ? ry2 : cy2);
			if (rx1 >= rightEdge || ry1 >= bottomEdge)
			{
				return;
			}
			g.clipRect (rx1, ry1, rightEdge - rx1, bottomEdge - ry1);
			// With 3 columns, index 7 is column 1, row 2, so the sheet is drawn at x - frameWidth,
			// y - 2 * frameHeight.
			int offsetX = index % columns;
			int offsetY = index / columns;
			int drawX = x - offsetX * frameWidth;
			int drawY = y - offsetY * frameHeight;
			g.drawImage (sheet, drawX, drawY,
				Graphics.LEFT | Graphics.TOP);
			// clipRect only narrows, so the saved clip is set back.
			g.setClip (cx, cy, cw, ch);
		}
	}
	
	
	// Tile frames to fill area
	public final void tileFrames (Graphics g, int frameIndex,
		int posX, int posY, int tileW, int tileH)
	{
		// If tile dimensions are zero, return
		if (0 == tileW || 0 == tileH)
			return;
		// Reflect graphics clipping state
		int cx = g.getClipX ();
		int cy = g.getClipY ();
		int cw = g.getClipWidth ();
		int ch = g.getClipHeight ();
		int rx1 = (posX > cx ? posX : cx);
		int ry1 = (posY > cy ? posY : cy);
		int rx2 = posX + tileW;
		int ry2 = posY + tileH;
		int cx2 = cx + cw;
		int cy2 = cy + ch;
		int rightEdge = (rx2 < cx2 ? rx2 : cx2);
		int bottomEdge = (ry2 < cy2 ? ry2 : cy2);
		if (rx1 >= rightEdge || ry1 >= bottomEdge)
		{
			return;
		}
		g.clipRect (rx1, ry1, rightEdge - rx1, bottomEdge - ry1);
		// Tile frames to fill region
		int rows, cols;
		// Fill width
		if (tileW < frameWidth)
			cols = 1;
		else
		{
			// For tileW 100 and frameWidth 32, cols is 3, and 3 % 100 is not 0, so 4 columns are
			// drawn, covering 128 pixels that the clip trims to 100.
			cols = tileW / frameWidth;
			if (0 != cols % tileW)
				cols += 1;
		}
		// Fill height
		if (tileH < frameHeight)
		{
			rows = 1;
		}
		else
		{
			rows = tileH / frameHeight;
			if (0 != rows % tileH)
				rows += 1;
		}
		// Tiling Loop
		int x2 = posX;
		// Every row starts again at posX while posY moves down one frame height per row.
		for (int i = 0; i < rows; i++)
		{
			int x1 = x2;
			for (int j = 0; j < cols; j++)
			{
				// drawFrame narrows to each tile within the area clip set above and restores that
				// area clip after each frame.
				drawFrame (g, frameIndex, x1, posY);
				x1 += frameWidth;
			}
			posY += frameHeight;
		}
		// Restore graphics clipping state
		g.setClip (cx, cy, cw, ch);
	}
	
	
}
