package unnamed;

import javax.microedition.lcdui.Graphics;

// This utility class helps with drawing panels

public final class PanelUtil
{

	
	// Create padded bounds rect for panel
	public static Rect createBox ()
	{
		Rect b = UiPainter.getPaddedBounds ();
		b.inset (8, 24);
		return b;
	}
	
	public static void drawBox (Graphics g, Rect b)
	{
		// drawRect covers width + 1 by height + 1 pixels, so the -1 keeps the border inside the
		// box.
		UiPainter.fillGradient (g,
			b.x, b.y, b.width - 1, b.height - 1,
			0x00BBEEFF, 0x00EBFAFF, true);
		// Draw border
		g.setColor (0x0055BADB);
		g.drawRect (b.x, b.y, b.width - 1, b.height - 1);
	}
	
	
}
