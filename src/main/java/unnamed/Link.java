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

	public Link(String name, String rootName, int red, int green, int blue, int width,
		int type, String fontName, int haloRed, int haloGreen, int haloBlue)
	{
		this.name = name;
		this.rootName = rootName;
		this.red = red;
		this.green = green;
		this.blue = blue;
		// one byte serves as dot diameter and as pen width step (VectorPainter.setZoom)
		lineWidth = zoom = width;
		this.type = type;
		this.fontName = fontName;
		this.haloRed = haloRed;
		this.haloGreen = haloGreen;
		this.haloBlue = haloBlue;
	}

	public final int getCategory()
	{
		return type;
	}
}
