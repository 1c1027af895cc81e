package unnamed;

/**
 * A map label: its text at a map position, the label index it came from (kind), its rank
 * (importance, lower is placed first) and its box in map units.
 */
public final class LabelItem
{
	public short kind;
	public int importance;
	public char[] text;
	public int x;
	public int y;
	public Rect2 bounds;
	public Link link;

	public LabelItem(short kind, int importance, char[] text, int x, int y, int[] box, Link link)
	{
		this(kind, text, x, y);
		this.importance = importance;
		this.bounds = new Rect2(box);
		this.link = link;
	}

	// Search result: a name and its position only
	public LabelItem(short kind, char[] text, int x, int y)
	{
		this.kind = kind;
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public final Rect2 getBounds()
	{
		return bounds;
	}

	public final int getKey()
	{
		return kind;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final char[] getChars()
	{
		return text;
	}

	public final char[] getName()
	{
		return text;
	}
}
