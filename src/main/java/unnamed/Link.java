package unnamed;

/**
 * One layer of a /mapstyle.bin section: the data root it draws, how (type 1 label, 2 filled
 * polygon, 3 line, 4 dot), its colour, its line width and, for labels, font and halo colour.
 */
public final class Link
{
	public String name;
	public String rootName;
	public int red;
	public int green;
	public int blue;
	public int lineWidth;
	public int zoom;
	public int type;
	public String fontName;
	public int haloRed;
	public int haloGreen;
	public int haloBlue;

	public Link(String text, String target, int alignment, int textSize, int focusRects, int border,
		int pushbutton, String key, int paddingH, int paddingV, int touchRight)
	{
		name = text;
		rootName = target;
		red = alignment;
		green = textSize;
		blue = focusRects;
		// one byte serves as dot diameter and as pen width step (VectorPainter.setZoom)
		lineWidth = zoom = border;
		type = pushbutton;
		fontName = key;
		haloRed = paddingH;
		haloGreen = paddingV;
		haloBlue = touchRight;
	}

	public final int getCategory()
	{
		return type;
	}
}
