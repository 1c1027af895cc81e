package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen metrics and the common drawing of the user interface: the content rectangle, the
 * on-screen close button ("popup") of touch devices, shared images, boxes, buttons and the
 * dimming of modal overlays.
 */
public final class UiPainter
{
	private static final Rect content = new Rect();

	private static Image closeImage;
	private static TileSheet activityImage;

	// on-screen close button: side, margin from the side, top, shown
	private static boolean popupLeft;
	private static boolean popupRight;
	private static int popupMargin;
	private static int popupY;
	private static boolean popupShown;
	private static final Point popupPosition = new Point();

	/** One row of the translucent black drawn over the screen behind a modal overlay. */
	private static Image dim;

	private UiPainter()
	{
	}

	/**
	 * Loads the shared images: the close button and the activity spinner, a strip of square
	 * frames.
	 */
	public static void loadImages() throws IOException
	{
		closeImage = Image.createImage("/close.png");
		Image strip = Image.createImage("/activity-indicator.png");
		int side = strip.getHeight();
		activityImage = new TileSheet(strip, side, side, strip.getWidth() / side);
	}

	public static Image getCloseImage()
	{
		return closeImage;
	}

	public static TileSheet getActivityImage()
	{
		return activityImage;
	}

	//---------------------------------------------------------------
	public static void setContentBounds(int x, int y, int w, int h)
	{
		content.setBounds(x, y, w, h);
		updatePopupLayout();
	}

	/** A copy of the content rectangle, free to change. */
	public static Rect getContentBounds()
	{
		return new Rect(content);
	}

	/** The content rectangle, for full-screen forms. */
	public static Rect getBaseBounds()
	{
		return new Rect(content);
	}

	/** The content rectangle with a margin of 8, for boxes floating over the screen. */
	public static Rect getPaddedBounds()
	{
		Rect r = new Rect(content);
		r.inset(8, 8);
		return r;
	}

	//---------------------------------------------------------------
	/**
	 * Places the on-screen close button at the left and/or right side, margin from that side,
	 * with its top at y. The last argument is not used.
	 */
	public static void setPopupVisible(boolean left, boolean right, int margin, int y, boolean shown, int unused)
	{
		popupLeft = left;
		popupRight = right;
		popupMargin = margin;
		popupY = y;
		popupShown = shown && (left || right);
		updatePopupLayout();
	}

	public static boolean isPopupVisible()
	{
		return popupShown;
	}

	/** Recomputes the close button position from the content rectangle. */
	public static void updatePopupLayout()
	{
		int w = null == closeImage ? 0 : closeImage.getWidth();
		// The right side wins when both are set, matching the right soft key that closes.
		if (popupRight)
			popupPosition.x = content.x + content.width - popupMargin - w;
		else
			popupPosition.x = content.x + popupMargin;
		popupPosition.y = popupY;
	}

	public static Point getPopupPosition()
	{
		return new Point(popupPosition);
	}

	//---------------------------------------------------------------
	/**
	 * Box of w x h next to the point (x, y) on the side given by mode (a Graphics anchor of the
	 * point: LEFT 4, RIGHT 8, TOP 16, BOTTOM 32), step away from it and kept inside the content.
	 */
	public static void computeAnchor(int x, int y, int w, int h, int step, int mode, Rect out)
	{
		out.width = w;
		out.height = h;
		out.x = x - (w >> 1);
		out.y = y - (h >> 1);
		switch (mode)
		{
			case Graphics.LEFT: out.x = x + step; break;
			case Graphics.RIGHT: out.x = x - w - step; break;
			case Graphics.TOP: out.y = y + step; break;
			case Graphics.BOTTOM: out.y = y - h - step; break;
		}
		if (out.x + w > content.x + content.width)
			out.x = content.x + content.width - w;
		if (out.x < content.x)
			out.x = content.x;
		if (out.y + h > content.y + content.height)
			out.y = content.y + content.height - h;
		if (out.y < content.y)
			out.y = content.y;
	}

	//---------------------------------------------------------------
	/** Dims the content behind a modal overlay with translucent black. */
	public static void drawOverlay(Graphics g)
	{
		// A translucent image, which every device blends (drawRGB with alpha is not blended everywhere)
		if (null == dim || dim.getWidth() != content.width || dim.getHeight() != content.height)
		{
			int[] pixels = new int[content.width * content.height];
			for (int i = 0; i < pixels.length; ++i)
				pixels[i] = 0x80000000;
			dim = Image.createRGBImage(pixels, content.width, content.height, true);
		}
		g.drawImage(dim, content.x, content.y, Graphics.TOP | Graphics.LEFT);
	}

	/** Light box with a border, drawn like drawRect (w + 1 by h + 1). The flag is not used. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, boolean unused)
	{
		fillGradient(g, x, y, w, h, 0xBBEEFF, 0xEBFAFF, true);
		g.setColor(0x55BADB);
		g.drawRect(x, y, w, h);
	}

	/**
	 * Box of w x h placed at the point (x, y) as computeAnchor places it, with a pointer of
	 * size step towards the point. The last argument is not used.
	 */
	public static void drawGradientBox(Graphics g, int x, int y, int w, int h, int step, int mode, boolean border, Object unused)
	{
		Rect r = new Rect();
		computeAnchor(x, y, w, h, step, mode, r);
		fillGradient(g, r.x, r.y, r.width - 1, r.height - 1, 0xBBEEFF, 0xEBFAFF, true);
		// pointer: a triangle from the box edge to the point
		int cx = Math.min(Math.max(x, r.x + step), r.x + r.width - step);
		int cy = Math.min(Math.max(y, r.y + step), r.y + r.height - step);
		g.setColor(0xBBEEFF);
		switch (mode)
		{
			case Graphics.LEFT: g.fillTriangle(r.x, cy - step, r.x, cy + step, r.x - step, cy); break;
			case Graphics.RIGHT: g.fillTriangle(r.x + r.width, cy - step, r.x + r.width, cy + step, r.x + r.width + step, cy); break;
			case Graphics.TOP: g.fillTriangle(cx - step, r.y, cx + step, r.y, cx, r.y - step); break;
			case Graphics.BOTTOM: g.fillTriangle(cx - step, r.y + r.height, cx + step, r.y + r.height, cx, r.y + r.height + step); break;
		}
		if (border)
		{
			g.setColor(0x55BADB);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}

	/**
	 * Fills w + 1 by h + 1 pixels (like drawRect) going from rgbStart to rgbEnd, top to bottom
	 * when vertical, else left to right.
	 */
	public static void fillGradient(Graphics g, int x, int y, int w, int h, int rgbStart, int rgbEnd, boolean vertical)
	{
		int steps = vertical ? h : w;
		for (int i = 0; i <= steps; ++i)
		{
			g.setColor(blend(rgbStart, rgbEnd, i, steps));
			if (vertical)
				g.drawLine(x, y + i, x + w, y + i);
			else
				g.drawLine(x + i, y, x + i, y + h);
		}
	}

	/** Background of a text button. */
	public static void drawButton(Graphics g, int x, int y, int w, int h)
	{
		fillGradient(g, x, y, w - 1, h - 1, 0xEBFAFF, 0x88CCEE, true);
		g.setColor(0x55BADB);
		g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
	}

	/** Draws the image at the rectangle's corner, cut to the rectangle. */
	public static void drawImageClipped(Graphics g, Image image, Rect r)
	{
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(r.x, r.y, r.width, r.height);
		g.drawImage(image, r.x, r.y, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	private static int blend(int a, int b, int i, int n)
	{
		if (0 == n)
			return a;
		int r = ((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * i / n;
		int gr = ((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * i / n;
		int bl = (a & 0xff) + ((b & 0xff) - (a & 0xff)) * i / n;
		return (r << 16) | (gr << 8) | bl;
	}
}
